package asd.kids_games.many_bridges;

import android.opengl.GLES20;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.SparseArray;

import asd.kids_games.many_bridges.GLESProgramFactory.Fields.*;
import java.util.ArrayList;

public class GLESProgram extends GLESProgramAbstract {
    public String skipPosition = "";

    public String vertexUniforms = "";
    public String normalModification = "";
    public String iskriModification = "";
    public String passVarings = "";
    public String fragmentUniforms = "";
    public String pointCoordCreateString = "";
    public String allVarings = "";

    public String pixelColorInit = "vec4(1.0,1.0,1.0,1.0)";
    public String textureCoordinateVec = "";

    public String perPixelPosition = "";
    public String vertexPositionTransformation2 = "";

    public ViewProjectionMatrixPlugin viewProjectionMatrixPlugin = new ViewProjectionMatrixPlugin();
    public SparseArray<PassNormalsPlugin> passNormalsPlugins = new SparseArray<>();
    public ArrayList<PassExtraTexture> passExtraTextures = new ArrayList<>();


    /**
     * Hooks called by the program: shader text is edited before compile, uniform locations are
     * read after compile, loadDataForAll runs once per draw pass and loadData per node.
     */
    public abstract class Plugin {

        public void loadData(DrawableMesh mesh[], Node node) {

        }

        public void loadDataForAll() {
        }

        public void afterCompile() {
        }

        public void vertexShaderModify() {
        }

        public void fragmentShaderModify() {
        }

    }

    // Plugin Pixel. Параметры: u_pointSize
    public class Pixel extends Plugin {
        public Pixel() {
            super();
            passTexture();
        }

        public int pointSizeUniform;

        @Override
        public void afterCompile() {
            pointSizeUniform = GLES20.glGetUniformLocation(mProgramHandle, u_pointSize.class.getSimpleName());
            // Switching the draw mode makes every mesh drawn by this program render as points.
            drawMode = GLES20.GL_POINTS;
        }

        @Override
        public void loadData(DrawableMesh mesh[], Node node) {
            GLES20.glUniform1f(pointSizeUniform, node.iskriSize);
        }

        @Override
        public void vertexShaderModify() {
            vertexUniforms += "\nuniform float " + u_pointSize.class.getSimpleName() + ";";
            iskriModification += "\ngl_PointSize = " +
                    u_pointSize.class.getSimpleName() + "*" +
                    "(1.0/max( (" + u_mViewProectionMatrix.class.getSimpleName() + " * " + vertexPosition.class.getSimpleName() + ").w,0.001));";
        }

        @Override
        public void fragmentShaderModify() {
            textureCoordinateVec = "\nvec2 " + textureCoordinate.class.getSimpleName() + "=gl_PointCoord;";
            pixelColorInit = "texture2D(" + u_Texture.class.getSimpleName() + ", " + textureCoordinate.class.getSimpleName() + ")";
        }

    }

    // Plugin Пиксель с дождем
    public class PixelRain extends Pixel {
        public int rainParamsUniform;

        @Override
        public void afterCompile() {
            super.afterCompile();
            rainParamsUniform = GLES20.glGetUniformLocation(mProgramHandle, u_rainParams.class.getSimpleName());
        }

        public PixelRain() {
            super();
            // Clearing the view projection plugin means rain points are positioned without that
            // matrix, so the point size below uses z instead of clip w.
            viewProjectionMatrixPlugin = null;
        }

        @Override
        public void loadData(DrawableMesh mesh[], Node node) {
            super.loadData(mesh, node);
            GLES20.glUniform2f(rainParamsUniform, node.direction.getX(), node.direction.getY());
        }

        @Override
        public void vertexShaderModify() {
            super.vertexShaderModify();
            vertexUniforms += "\nuniform vec2 " + u_rainParams.class.getSimpleName() + ";";
            vertexPositionTransformation2 +=
                    "\n" + vertexPosition.class.getSimpleName() + ".xy=fract(" + vertexPosition.class.getSimpleName() + ".xy+" +
                            u_rainParams.class.getSimpleName() + ".xy)*2.1-1.05;";
            // Assignment rather than += replaces the size line added by Pixel, since rain has no
            // clip w to divide by.
            iskriModification = "\ngl_PointSize = " +
                    u_pointSize.class.getSimpleName() + "*" +
                    "(1.0/max( (" + vertexPosition.class.getSimpleName() + ").z,0.001));";
        }

    }

    // Plugin Искры
    public class Iskri extends Plugin {

        public Iskri() {
            super();
            colored();
            passTexture();
        }

        public int pointSizeUniform;
        public int timeUniform;

        @Override
        public void afterCompile() {
            pointSizeUniform = GLES20.glGetUniformLocation(mProgramHandle, u_pointSize.class.getSimpleName());
            timeUniform = GLES20.glGetUniformLocation(mProgramHandle, "uTime");
            drawMode = GLES20.GL_POINTS;
        }

        @Override
        public void loadData(DrawableMesh mesh[], Node node) {
            GLES20.glUniform1f(pointSizeUniform, node.iskriSize);
        }

        @Override
        public void loadDataForAll() {
            // Time cycles through 0..1 once per second; for example 2350 ms gives 0.35.
            GLES20.glUniform1f(timeUniform, (SystemClock.uptimeMillis() % 1000l) / 1000f);
        }

        @Override
        public void vertexShaderModify() {
            vertexUniforms += "\nuniform float " + u_pointSize.class.getSimpleName() + ";";

            vertexUniforms += "\n uniform float uTime;";

            allVarings += "\n varying vec4 " + textureRotationMatrix.class.getSimpleName() + ";";
            // The rotation angle oscillates between 0 and 3.14 per point, phase-shifted by the
            // point position so neighbouring sparks turn differently.
            passVarings += "\nfloat turn = abs(fract(uTime + ("
                    + a_Position.class.getSimpleName() + "0.x+"
                    + a_Position.class.getSimpleName() + "0.y)*10.0) * 2.0 - 1.0)*3.14;\n" +
                    "float sin_factor = sin(turn);\n" +
                    "float cos_factor = cos(turn);\n" +
                    textureRotationMatrix.class.getSimpleName() + " = vec4(" +
                    "cos_factor, sin_factor, " +
                    "-sin_factor, cos_factor);";

            // Phase is a 0..1 triangle wave; above 0.75 the colour is pushed toward white by up to
            // 1.0 at Phase 1, giving a flash at peak size.
            iskriModification += "\nfloat Phase =abs(fract(uTime + "
                    + a_Position.class.getSimpleName() + "0.x*" + a_Position.class.getSimpleName() + "0.x+"
                    + a_Position.class.getSimpleName() + "0.y*" + a_Position.class.getSimpleName() + "0.x*1273.75+"
                    + a_Position.class.getSimpleName() + "0.z*947.25) * 2.0 - 1.0);\n" +
                    "if (Phase > 0.75) {\n" +
                    "    " + vertexColor.class.getSimpleName() + " = vec4(" + vertexColor.class.getSimpleName() + ".rgb+vec3(1.0,1.0,1.0)*((Phase - 0.75) * 4.0)," + vertexColor.class.getSimpleName() + ".a);\n" +
                    "};\n" +
                    "float distKoef =max( (" + u_mViewProectionMatrix.class.getSimpleName() + " * " + vertexPosition.class.getSimpleName() + ").w,0.001)" +
                    ";\ngl_PointSize = " +
                    u_pointSize.class.getSimpleName() + " * Phase * " +
                    "(1.0/distKoef);";
        }

        @Override
        public void fragmentShaderModify() {
            // Samples the uniform with suffix 0, which matches the slot given to the PassTexture
            // created by passTexture() in the constructor only while it is the first extra texture
            // registered.
            pixelColorInit = "texture2D(" + u_Texture.class.getSimpleName() + "0, " + textureCoordinate.class.getSimpleName() + ")";
            // Rotating around the centre requires shifting the point coordinate to -0.5..0.5,
            // applying the matrix, then shifting back.
            pointCoordCreateString += "\n" +
                    " vec2 coord " +
                    " = gl_PointCoord;\n" +
                    "\n" +
                    "coord = (coord - 0.5) * " +
                    "mat2(" + textureRotationMatrix.class.getSimpleName() +
                    ");\ncoord += 0.5;\n";
            textureCoordinateVec = "\nvec2 " + textureCoordinate.class.getSimpleName() + "=coord;";
        }


    }

    // Plugin PixelFire
    public class PixelFire extends Plugin {

        public PixelFire() {
            super();
            colored();
            passTexture();
        }

        public int timeUniform;
        public int firePowerUniform;

        @Override
        public void afterCompile() {
            timeUniform = GLES20.glGetUniformLocation(mProgramHandle, "uTime");
            firePowerUniform = GLES20.glGetUniformLocation(mProgramHandle, "firePowerUniform");
            drawMode = GLES20.GL_POINTS;
        }

        @Override
        public void loadData(DrawableMesh mesh[], Node node) {
            GLES20.glUniform1f(firePowerUniform, node.iskriSize);
        }

        @Override
        public void loadDataForAll() {
            GLES20.glUniform1f(timeUniform, (SystemClock.uptimeMillis() % 1000l) / 1000f);

        }

        @Override
        public void vertexShaderModify() {

            vertexUniforms += "\n uniform float uTime;";
            vertexUniforms += "\n uniform float firePowerUniform;";
            allVarings += "\n varying float v_eachFireProgress;";

            // Each point gets its own progress offset from its y position; fract of y*100 spreads
            // nearby points over the whole 0..1 cycle.
            iskriModification += "\n float eachFireProgress = firePowerUniform * fract(uTime+fract(" + a_Position.class.getSimpleName() + "0.y)*100.0);";
            DisplayMetrics dm = new DisplayMetrics();
            MyApplication.getMainActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Point size scales with screen size: on a 1080x1920 display the factor is 150, so a
            // progress of 1.0 gives a 150 pixel point.
            float koef_radius = (dm.widthPixels + dm.heightPixels) / 20f;
            iskriModification += "\ngl_PointSize = eachFireProgress * " + koef_radius + ";";
            passVarings += "\nv_eachFireProgress=eachFireProgress;";
            iskriModification += "\n" + vertexPosition.class.getSimpleName() + ".z += eachFireProgress;";
        }

        @Override
        public void fragmentShaderModify() {
            pixelColorInit = "texture2D(" + u_Texture.class.getSimpleName() + ", " + textureCoordinate.class.getSimpleName() + ")";
            // pow(p,0.3)*(1-p*p) is 0 at both ends of the progress, so each flame fades in and out
            // instead of popping.
            perPixelPosition += "\n" + pixelColor.class.getSimpleName() + ".a *= pow(v_eachFireProgress,0.3)*(1.0-pow(v_eachFireProgress,2.0));";
            // Only a fifth of the texture height is sampled, scrolled upward by the progress
            // value.
            textureCoordinateVec = "\nvec2 " + textureCoordinate.class.getSimpleName() + "=vec2(gl_PointCoord.x,gl_PointCoord.y/5.0+v_eachFireProgress);";
        }


    }

    // Plugin Пляшущие искры
    public class PixelDance extends Plugin {

        public PixelDance() {
            super();
            colored();
            passTexture();
            // Dance uses normals of set 0 as a per-point random seed, so that normal set must be
            // passed to the shader.
            passNormalsPlugins.put(0, new PassNormalsPlugin(0));
        }

        public int pointSizeUniform;
        public int timeUniform;

        @Override
        public void afterCompile() {
            pointSizeUniform = GLES20.glGetUniformLocation(mProgramHandle, u_pointSize.class.getSimpleName());
            timeUniform = GLES20.glGetUniformLocation(mProgramHandle, "uTime");
            drawMode = GLES20.GL_POINTS;
        }

        @Override
        public void loadData(DrawableMesh mesh[], Node node) {
            GLES20.glUniform1f(pointSizeUniform, 20f);
        }

        @Override
        public void loadDataForAll() {
            // This plugin uses a ten-second cycle instead of one second, so the dance repeats
            // every 10 seconds.
            GLES20.glUniform1f(timeUniform, (SystemClock.uptimeMillis() % 10000l) / 10000f);

        }

        @Override
        public void vertexShaderModify() {

            vertexUniforms += "\nuniform float " + u_pointSize.class.getSimpleName() + ";";

            vertexUniforms += "\n uniform float uTime;";

            normalModification += "\nfloat pixelSdvigFazi= " + normal_normalized.class.getSimpleName() + ".x*20.0;";

            // The squared time makes the motion speed up over each cycle; the constant is two pi.
            normalModification += "\nfloat Phase = " + 6.2831855f + "*pow(uTime,2.0)+pixelSdvigFazi;";

            // Vec4 для пейсания
            normalModification += "\nvec4 dance=vec4(0.0,0.0,0.0,0.0);";

            // Шаг за время жизни
            normalModification += "\ndance.z+=sin(Phase)*0.2;";

            // Радиус круга
            normalModification += "\nfloat  radius=cos(Phase)*0.4;";
            // Нужно потому что радиум проходит 0;
            normalModification += "\nradius=clamp(radius,0.02,0.2);";

            normalModification += "\nfloat ugol = (Phase)*20.0;";
            // Ядум круги
            normalModification += "\ndance.x+=radius*sin(ugol);";
            normalModification += "\ndance.y+=radius*cos(ugol);";

            normalModification += "\n" + vertexPosition.class.getSimpleName() + "+=dance;";

            // The normal doubles as the point colour, so points with different normals get
            // different colours.
            iskriModification += "\n"+vertexColor.class.getSimpleName()+"="+"vec4(" +normal_normalized.class.getSimpleName() + ",1.0);";
            iskriModification += "\ngl_PointSize = " +
                    u_pointSize.class.getSimpleName() + ";";
        }

        @Override
        public void fragmentShaderModify() {
            // Pixels outside the circle inscribed in the point square are discarded, turning
            // square points into round ones.
            skipPosition += "\nvec2 coord = gl_PointCoord-0.5;";
            skipPosition += "\nfloat alfa =1.0-length(coord)*2.0;";
            skipPosition += "\nif(alfa<0.0)discard;";
        }

    }

    // PluginPassExtraTexture
    public abstract class PassExtraTexture extends Plugin {

        public int slot = 0;
        public String uniformName;

        public PassExtraTexture() {
            // The slot is the list position at construction time, so the first texture plugin gets
            // slot 0 and uniform name suffix 0; construction order fixes which texture unit each
            // plugin binds.
            slot = passExtraTextures.size();
            passExtraTextures.add(this);
            // With slot 2 the uniform is named u_Texture2, the same name declared in the fragment
            // shader and looked up after compile.
            uniformName = u_Texture.class.getSimpleName() + String.valueOf(slot);
        }

        public int mTextureUniform;

        @Override
        public void afterCompile() {
            mTextureUniform =
                    GLES20.glGetUniformLocation(mProgramHandle, uniformName);
        }

        @Override
        public void fragmentShaderModify() {

            fragmentUniforms += "\n uniform sampler2D " + uniformName + "; ";

        }

    }

    // PluginPassExtraTexture
    public class PassTexture extends PassExtraTexture {

        public int loadedTexture = -1;

        public PassTexture() {
            super();
        }

        @Override
        public void loadDataForAll() {
            loadedTexture = -1;
        }

        @Override
        public void loadData(DrawableMesh mesh[], Node node) {
            int texture = node.texture.getTexture();
            // Skips rebinding when consecutive nodes share a texture; loadDataForAll resets the
            // cache to -1 each frame so the first node always binds.
            if (loadedTexture != texture) {
                // The active unit must be chosen before binding, otherwise the texture would land
                // on whatever unit was last active.
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + slot);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
                GLES20.glUniform1i(mTextureUniform, slot);
                loadedTexture = texture;
            }
        }

    }

    // Extra texture of Node
    public class PassExtraTexture_EachNode extends PassExtraTexture {

        public int loadedTexture = -1;

        public PassExtraTexture_EachNode() {
            super();
        }

        @Override
        public void loadDataForAll() {
            loadedTexture = -1;
        }

        @Override
        public void loadData(DrawableMesh mesh[], Node node) {
            // The per-node extra texture array is indexed by this plugin's slot, so each node must
            // carry at least slot+1 entries.
            int texture = ((TexturesCash.Texture[]) node.getExtra(Node.ExtraValues.ExtraTextures))[slot].getTexture();
            if (loadedTexture != texture) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + slot);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
                GLES20.glUniform1i(mTextureUniform, slot);
                loadedTexture = texture;
            }
        }

    }

    // Extra texture fixed
    public class PassExtraTexture_Fixed extends PassExtraTexture {

        public PassExtraTexture_Fixed(TexturesCash.Texture texture) {
            this.texture = texture;
        }

        public TexturesCash.Texture texture;

        @Override
        public void loadDataForAll() {
            // Binding happens once for all nodes because the texture is the same for every node;
            // when no id is available the unit is left as it was.
            Integer textureID = this.texture.getTexture();
            if (textureID != null) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + slot);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureID);
                GLES20.glUniform1i(mTextureUniform, slot);
            }
        }

    }

}
