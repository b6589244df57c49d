package asd.kids_games.many_bridges;

import android.opengl.GLES20;
import android.util.SparseArray;

import c.a.a.a.ShaderTextHelper;
import java.util.ArrayList;

public class GLESProgram extends GLESProgramAbstract {

    public String modelMatrix1 = GLESProgramFactory.Fields.u_ModelMatrix.class.getSimpleName();


    public abstract class Plugin {
        public void vertexShaderModify() {
        }

        public void fragmentShaderModify() {

        }

        public void afterCompile() {
        }

        public void loadData(DrawableMesh[] lastDmesshes, Node node) {

        }

        public void loadDataForAll() {
        }
    }

    public String vertexUniforms = "";

    public VertexPositionTransformationPlugin vertexPositionTransformationPlugin;

    public String vertexSubFrameModification = "";

    public String allVertexConctants = "";

    public String psyhodelic0 = "";
    public String psyhodelic1 = "";
    public String createModelMatrix = "";

    public ArrayList<SubFrames> subFrames = new ArrayList<>();

    public SparseArray<PassPositionsPlugin> passPositionsPlugins = new SparseArray<PassPositionsPlugin>();
    public SparseArray<PassNormalsPlugin> passNormalsPlugins = new SparseArray<PassNormalsPlugin>();
    public SparseArray<PassModelTextureCoordinatesPlugin> passModelTexturecoordinatesPlugins = new SparseArray<PassModelTextureCoordinatesPlugin>();


    public class VertexPositionTransformationPlugin extends Plugin {
        public String[] matrixVertexPositionTransformation = new String[16];
        public float[] modificationCenter;
        public int cameraYUniform;


        public VertexPositionTransformationPlugin(float[] modificationCenter) {
            super();
            // every matrix entry starts as the shader text of the identity value
            float modelMatrix[] = new float[matrixVertexPositionTransformation.length];
            GLESProgramFactory.resetModelMatrix(modelMatrix);
            for (int i = 0; i < modelMatrix.length; i++) {
                matrixVertexPositionTransformation[i] = "" + modelMatrix[i];
            }
            this.modificationCenter = modificationCenter;
        }

        @Override
        public void loadDataForAll() {
            GLES20.glUniform3fv(cameraYUniform, 1, modificationCenter, 0);
        }

        @Override
        public void afterCompile() {
            // The location is read after linking, so this must run after the program is compiled;
            // loadDataForAll relies on it.
            cameraYUniform = ShaderTextHelper.uniformLocation(GLESProgramFactory.Fields.modificationCenter.class, new StringBuilder(""), "", mProgramHandle);
        }

        @Override
        public void vertexShaderModify() {
            vertexUniforms = ShaderTextHelper.appendDeclaration(new StringBuilder(), vertexUniforms, "\nuniform vec3 "
                    , GLESProgramFactory.Fields.modificationCenter.class,
                    ";");

            StringBuilder distBuilder = new StringBuilder();
            // dist is the vertex's height above the modification center, the input for the wave
            // plugins; it is added to psyhodelic0 before their angle lines so the shader declares
            // it first.
            ShaderTextHelper.appendPrefix(distBuilder, psyhodelic0, "\n float ", GLESProgramFactory.Fields.dist.class, "=");
            psyhodelic0 = distBuilder
                    .append(GLESProgramFactory.Fields.vertexPosition.class.getSimpleName()).append(".y - ").append(GLESProgramFactory.Fields.modificationCenter.class.getSimpleName()).append(".y;")
                    .toString();

            // The vertex position is multiplied by the assembled matrix; psyhodelic1 runs after
            // psyhodelic0, so the sin and cos values are already defined.
            StringBuilder transformBuilder = new StringBuilder();
            ShaderTextHelper.appendPrefix(
                    transformBuilder, psyhodelic1, "\n", GLESProgramFactory.Fields.vertexPosition.class, "*=");
            psyhodelic1 = ShaderTextHelper.closeWith(GLESProgramFactory.Fields.positionTransformationMatrix.class, transformBuilder, ";");

            // The normal is rotated by the same matrix only when sub-frame 0 passes normals;
            // multiplying the vec4 on the left applies the transpose, which is the inverse for a
            // pure rotation.
            if (passNormalsPlugins.get(0) != null) {
                psyhodelic1 +=                     "\n"+GLESProgramFactory.Fields.normal_normalized.class.getSimpleName() + "= (vec4("+
                        GLESProgramFactory.Fields.normal_normalized.class.getSimpleName() + ",0.0) * "
                        + GLESProgramFactory.Fields.positionTransformationMatrix.class.getSimpleName()
                        + ").xyz;";
            }

        }

    }

    public class SubFrames extends Plugin {
        public int positionsId;
        public int progressUniform;

        public SubFrames() {
            super();


                // The id is the current count of position plugins, so the first SubFrames gets 0,
                // the next 1, and so on; this id suffixes u_Progress and a_Position in the shader
                // and indexes node progresses.
                positionsId = passPositionsPlugins.size();

                passNormalsPlugins.put(positionsId, new PassNormalsPlugin(positionsId));
                passPositionsPlugins.put(positionsId, new PassPositionsPlugin(positionsId));
                passModelTexturecoordinatesPlugins.put(positionsId, new PassModelTextureCoordinatesPlugin(positionsId));
        }

        // positions are always passed; normals and texture coordinates only on request
        public SubFrames(boolean passNormals, boolean passModelTextureCoordinates) {
            super();

                positionsId = passPositionsPlugins.size();
                passPositionsPlugins.put(positionsId, new PassPositionsPlugin(positionsId));
                if (passNormals) passNormalsPlugins.put(positionsId, new PassNormalsPlugin(positionsId));
                if (passModelTextureCoordinates)
                    passModelTexturecoordinatesPlugins.put(positionsId, new PassModelTextureCoordinatesPlugin(positionsId));
        }

        @Override
        public void afterCompile() {
            progressUniform = GLES20.glGetUniformLocation(mProgramHandle, (new StringBuilder("")).append(GLESProgramFactory.Fields.u_Progress.class.getSimpleName()).append(positionsId).toString());

        }

        @Override
        public void loadData(DrawableMesh[] lastDmesshes, Node node) {
            // A Node_Subframes supplies one progress per sub-frame id; any other node shares its
            // single progress across all sub-frames.
            if (node instanceof Node_Subframes)
                GLES20.glUniform1f(progressUniform, ((Node_Subframes) node).progresses.get(positionsId).floatValue());
            else
                GLES20.glUniform1f(progressUniform, node.progressFrom_0_to_1);
        }

        @Override
        public void vertexShaderModify() {
            vertexUniforms = ShaderTextHelper.appendIndexed(new StringBuilder().append(vertexUniforms).append("\n uniform float ").append(GLESProgramFactory.Fields.u_Progress.class.getSimpleName()),
                    positionsId, ";");

            StringBuilder modificationBuilder = new StringBuilder();
            ShaderTextHelper.appendPrefix(
                    modificationBuilder, vertexSubFrameModification, "\n ", GLESProgramFactory.Fields.vertexPosition.class, "+=");
            // Each sub-frame moves the position toward its own a_Position by its progress: with
            // progress 0.25, a position of 0 and a target of 8 gives 2. Sub-frames apply in
            // sequence, each starting from the previous result.
            vertexSubFrameModification = modificationBuilder
                    .append(GLESProgramFactory.Fields.u_Progress.class.getSimpleName()).append(positionsId).append("*(")
                    .append(GLESProgramFactory.Fields.a_Position.class.getSimpleName()).append(positionsId).append("-")
                    .append(GLESProgramFactory.Fields.vertexPosition.class.getSimpleName()).append(");")
                    .toString();
        }


    }


    public class SubPosition extends Plugin {

        public int modelmatrixUniform2;
        public int progressUniform;

        @Override
        public void loadData(DrawableMesh[] lastDmesshes, Node node) {
            // With no SubFrames, u_Progress has no suffixed copies, so this plugin declares and
            // loads the plain u_Progress itself; otherwise the SubFrames plugins supply progress.
            if (subFrames.isEmpty()) {
                GLES20.glUniform1f(progressUniform, node.progressFrom_0_to_1);
            }
            try {
                // A node without a second model matrix leaves the last uploaded u_ModelMatrix2 in
                // place; any failure here is reported and drawing continues.
                float[] modelMatrix2 = (float[]) node.getExtra(Node.ExtraValues.ModelMatrix2);
                if (modelMatrix2 != null) {

                    GLES20.glUniformMatrix4fv(modelmatrixUniform2, 1, false, modelMatrix2, 0);
                }
            } catch (Throwable t) {
                MyApplication.getMainActivity().getMyAnalitics().sendError(t, "error in subPosition");
            }
        }

        @Override
        public void vertexShaderModify() {

            if (subFrames.isEmpty()) {
                vertexUniforms = ShaderTextHelper.appendDeclaration(new StringBuilder(), vertexUniforms, "\n uniform float ",
                        GLESProgramFactory.Fields.u_Progress.class, ";");

            }
            vertexUniforms = ShaderTextHelper.appendDeclaration(new StringBuilder(), vertexUniforms, "\n uniform mat4 "
                    , GLESProgramFactory.Fields.u_ModelMatrix2.class,
                    ";");

            // The vertex shader switches its base model matrix to u_ModelMatrix1, and the
            // interpolated result is stored under the u_ModelMatrix name.
            modelMatrix1 = GLESProgramFactory.Fields.u_ModelMatrix1.class.getSimpleName();

            // model matrix interpolated between the two matrices by progress
            createModelMatrix = ShaderTextHelper.closeWith(GLESProgramFactory.Fields.u_Progress.class,
                    new StringBuilder("mat4 ").append(GLESProgramFactory.Fields.u_ModelMatrix.class.getSimpleName()).append("=").append(
                            GLESProgramFactory.Fields.u_ModelMatrix1.class.getSimpleName()).append("+(").append(
                            GLESProgramFactory.Fields.u_ModelMatrix2.class.getSimpleName()).append("-")
                            .append(GLESProgramFactory.Fields.u_ModelMatrix1.class.getSimpleName()).append(")*"),
                    ";\n");

        }

        @Override
        public void afterCompile() {
            progressUniform = ShaderTextHelper.uniformLocation(GLESProgramFactory.Fields.u_Progress.class, new StringBuilder(""), "", mProgramHandle);


            modelmatrixUniform2 = ShaderTextHelper.uniformLocation(GLESProgramFactory.Fields.u_ModelMatrix2.class, new StringBuilder(""), "", mProgramHandle);

        }
    }

    public class RotatedAroundYWaves_Psyhodelic extends Plugin {
        public float[] turnPowerPeriod;
        public int u_turnKUniform;

        public RotatedAroundYWaves_Psyhodelic(float[] modificationCenter, float[] turnKPowerAroundYWaves) {
            super();

            // Each rotation plugin replaces vertexPositionTransformationPlugin with a fresh one,
            // dropping matrix text built by a previous plugin; the last constructed plugin's
            // center is the one that gets uploaded.
            vertexPositionTransformationPlugin = new VertexPositionTransformationPlugin(modificationCenter);
            turnPowerPeriod = turnKPowerAroundYWaves;
        }

        @Override
        public void loadDataForAll() {
            // turnPowerPeriod must hold at least two floats, power then period, matching the vec2
            // uniform.
            GLES20.glUniform2fv(u_turnKUniform, 1, turnPowerPeriod, 0);
        }

        @Override
        public void afterCompile() {
            u_turnKUniform = ShaderTextHelper.uniformLocation(GLESProgramFactory.Fields.u_turnPowerPeriodUniform.class, new StringBuilder(""), "", mProgramHandle);

        }

        @Override
        public void vertexShaderModify() {
            vertexUniforms = ShaderTextHelper.appendDeclaration(new StringBuilder(), vertexUniforms, "\n uniform vec2 ",
                    GLESProgramFactory.Fields.u_turnPowerPeriodUniform.class, ";");

            StringBuilder angleBuilder = new StringBuilder();
            ShaderTextHelper.appendPrefix(angleBuilder, psyhodelic0, "\n float ",
                    GLESProgramFactory.Fields.ugolRotatedAroundYWaves.class, "= sin(");
            // Angle = sin(dist * period) * power, where .x holds the power and .y the period; with
            // power 0.5 and period 2, at dist 0.25 the angle is sin(0.5) * 0.5, about 0.24.
            psyhodelic0 = angleBuilder
                    .append(GLESProgramFactory.Fields.dist.class.getSimpleName()).append("*").append(GLESProgramFactory.Fields.u_turnPowerPeriodUniform.class.getSimpleName()).append(".y)*").append(
                            GLESProgramFactory.Fields.u_turnPowerPeriodUniform.class.getSimpleName()).append(".x;")
                    .toString();

            psyhodelic0 = ShaderTextHelper.appendDeclaration(new StringBuilder(), psyhodelic0, "\n float sinB= sin(",
                    GLESProgramFactory.Fields.ugolRotatedAroundYWaves.class, ");");
            psyhodelic0 = ShaderTextHelper.appendDeclaration(new StringBuilder(), psyhodelic0, "\n float cosB= cos(",
                    GLESProgramFactory.Fields.ugolRotatedAroundYWaves.class, ");");

            // Indices 0, 2, 8 and 10 of the column-major 4x4 matrix form a rotation about Y:
            // entries 0 and 10 are scaled by cosB, entry 2 gets -sinB and entry 8 gets +sinB.
            // Applying this to an identity entry turns "1.0" into "(1.0)*cosB" and "0.0" into
            // "0.0-sinB".
            vertexPositionTransformationPlugin.matrixVertexPositionTransformation[0] = ShaderTextHelper.appendText(
                    new StringBuilder("("), vertexPositionTransformationPlugin.matrixVertexPositionTransformation[0], ")*cosB");
            vertexPositionTransformationPlugin.matrixVertexPositionTransformation[10] = ShaderTextHelper.appendText(
                    new StringBuilder("("), vertexPositionTransformationPlugin.matrixVertexPositionTransformation[10], ")*cosB");

            vertexPositionTransformationPlugin.matrixVertexPositionTransformation[2] = ShaderTextHelper.appendText(
                    new StringBuilder(), vertexPositionTransformationPlugin.matrixVertexPositionTransformation[2], "-sinB");
            vertexPositionTransformationPlugin.matrixVertexPositionTransformation[8] = ShaderTextHelper.appendText(
                    new StringBuilder(), vertexPositionTransformationPlugin.matrixVertexPositionTransformation[8], "+sinB");
        }
    }

    public class RotatedAroundY_Psyhodelic extends Plugin {
        public float[] k;
        public int u_turnKUniform;

        public RotatedAroundY_Psyhodelic(float[] modificationCenter, float[] turnKPowerAroundYWaves) {

            super();

            vertexPositionTransformationPlugin = new VertexPositionTransformationPlugin(modificationCenter);
            this.k = turnKPowerAroundYWaves;
        }

        @Override
        public void loadDataForAll() {
            // Only k[0] is used, as a rotation of dist * k radians.
            GLES20.glUniform1f(u_turnKUniform, k[0]);
        }

        @Override
        public void afterCompile() {
            u_turnKUniform = ShaderTextHelper.uniformLocation(GLESProgramFactory.Fields.u_turnKUniform.class, new StringBuilder(""), "", mProgramHandle);

        }

        @Override
        public void vertexShaderModify() {
            vertexUniforms = ShaderTextHelper.appendDeclaration(new StringBuilder(), vertexUniforms, "\n uniform float "
                    , GLESProgramFactory.Fields.u_turnKUniform.class,
                    ";");

            StringBuilder sinBuilder = new StringBuilder();
            ShaderTextHelper.appendPrefix(sinBuilder, psyhodelic0, "\n float sinA= sin(", GLESProgramFactory.Fields.dist.class, "*");

            psyhodelic0 = ShaderTextHelper.closeWith(GLESProgramFactory.Fields.u_turnKUniform.class, sinBuilder, ");");

            StringBuilder cosBuilder = new StringBuilder();
            ShaderTextHelper.appendPrefix(cosBuilder, psyhodelic0, "\n float cosA= cos(", GLESProgramFactory.Fields.dist.class, "*");

            psyhodelic0 = ShaderTextHelper.closeWith(GLESProgramFactory.Fields.u_turnKUniform.class, cosBuilder, ");");

            // Same Y-rotation pattern as the waves plugin, but driven by cosA and sinA, so two
            // plugins sharing vertexPositionTransformationPlugin stack their factors onto the same
            // matrix strings.
            vertexPositionTransformationPlugin.matrixVertexPositionTransformation[0] = ShaderTextHelper.appendText(
                    new StringBuilder("("), vertexPositionTransformationPlugin.matrixVertexPositionTransformation[0], ")*cosA");
            vertexPositionTransformationPlugin.matrixVertexPositionTransformation[10] = ShaderTextHelper.appendText(
                    new StringBuilder("("), vertexPositionTransformationPlugin.matrixVertexPositionTransformation[10], ")*cosA");

            vertexPositionTransformationPlugin.matrixVertexPositionTransformation[2] = ShaderTextHelper.appendText(
                    new StringBuilder(), vertexPositionTransformationPlugin.matrixVertexPositionTransformation[2], "-sinA");
            vertexPositionTransformationPlugin.matrixVertexPositionTransformation[8] = ShaderTextHelper.appendText(
                    new StringBuilder(), vertexPositionTransformationPlugin.matrixVertexPositionTransformation[8], "+sinA");
        }
    }

    public class RotatedAroundY extends Plugin {
        public float[] power;
        public float[] changeDirectionXYZPeriod;
        public int powerXYZAddPeriodUniform;
        public int changeDirectionXYZUniform;

        public RotatedAroundY(float[] modificationCenter, float power[], float[] changeDirectionXYZPeriod) {
            super();

            this.power = power;
            this.changeDirectionXYZPeriod = changeDirectionXYZPeriod;
            vertexPositionTransformationPlugin = new VertexPositionTransformationPlugin(modificationCenter);
        }

        @Override
        public void loadData(DrawableMesh[] lastDmesshes, Node node) {
            // Uniforms are uploaded only while meshesLoaded is null; otherwise the previously
            // uploaded values stay in the program.
            if (meshesLoaded==null){
                GLES20.glUniform1fv(powerXYZAddPeriodUniform, 1, power, 0);
                // changeDirectionXYZPeriod must hold four floats, xyz scale plus period, for the
                // vec4 uniform; a period of 0 divides by zero in the shader.
                GLES20.glUniform4fv(changeDirectionXYZUniform, 1, changeDirectionXYZPeriod, 0);
            }
        }

        @Override
        public void afterCompile() {
            powerXYZAddPeriodUniform = ShaderTextHelper.uniformLocation(GLESProgramFactory.Fields.u_rotationUniform.class, new StringBuilder(""), "", mProgramHandle);
            changeDirectionXYZUniform = ShaderTextHelper.uniformLocation(GLESProgramFactory.Fields.u_rotationXYZPeriod.class, new StringBuilder(""), "", mProgramHandle);
        }

        @Override
        public void vertexShaderModify() {
            vertexUniforms = ShaderTextHelper.appendDeclaration(new StringBuilder(), vertexUniforms, "\n uniform float "
                    , GLESProgramFactory.Fields.u_rotationUniform.class,
                    ";");
            vertexUniforms = ShaderTextHelper.appendDeclaration(new StringBuilder(), vertexUniforms, "\n uniform vec4 "
                    , GLESProgramFactory.Fields.u_rotationXYZPeriod.class,
                    ";");
            // Each RotatedAroundY adds its own twoPi constant, so two such plugins in one program
            // would declare it twice.
            allVertexConctants = ShaderTextHelper.appendText(
                    new StringBuilder(), allVertexConctants, "\nconst float twoPi=3.141592653589793 * 2.0 ;");
            StringBuilder argBuilder = new StringBuilder();
            ShaderTextHelper.appendPrefix(argBuilder, psyhodelic0, "\n float  rotationArg=length((",
                    GLESProgramFactory.Fields.vertexPosition.class, ".xyz - ");
            // The argument grows with the scaled distance from the center, divided by the period
            // in .w and multiplied by 2*pi, so one period of distance makes one full sine cycle.
            psyhodelic0 = argBuilder
                    .append(GLESProgramFactory.Fields.modificationCenter.class.getSimpleName()).append(".xyz)*").append(GLESProgramFactory.Fields.u_rotationXYZPeriod.class.getSimpleName()).append(".xyz)/").append(
                            GLESProgramFactory.Fields.u_rotationXYZPeriod.class.getSimpleName()).
                    append(".w * twoPi;")
                    .toString();

            // The rotation angle swings between -u_rotationUniform and +u_rotationUniform as the
            // sine of rotationArg varies.
            psyhodelic0 = ShaderTextHelper.appendDeclaration(new StringBuilder(), psyhodelic0, "\n float rotationPower="
                    , GLESProgramFactory.Fields.u_rotationUniform.class,
                    " * sin(rotationArg);");


            psyhodelic0 = ShaderTextHelper.appendText(new StringBuilder(), psyhodelic0, "\n float rotationsinA= sin(rotationPower);");
            psyhodelic0 = ShaderTextHelper.appendText(new StringBuilder(), psyhodelic0, "\n float rotationcosA= cos(rotationPower);");

            // Wrapping the previous text in parentheses before multiplying keeps earlier terms
            // grouped, so rotations contributed by several plugins multiply rather than mix with
            // earlier sums.
            vertexPositionTransformationPlugin.matrixVertexPositionTransformation[0] = ShaderTextHelper.appendText(
                    new StringBuilder("("), vertexPositionTransformationPlugin.matrixVertexPositionTransformation[0], ")*rotationcosA");
            vertexPositionTransformationPlugin.matrixVertexPositionTransformation[10] = ShaderTextHelper.appendText(
                    new StringBuilder("("), vertexPositionTransformationPlugin.matrixVertexPositionTransformation[10], ")*rotationcosA");

            vertexPositionTransformationPlugin.matrixVertexPositionTransformation[2] = ShaderTextHelper.appendText(
                    new StringBuilder(), vertexPositionTransformationPlugin.matrixVertexPositionTransformation[2], "-rotationsinA");
            vertexPositionTransformationPlugin.matrixVertexPositionTransformation[8] = ShaderTextHelper.appendText(
                    new StringBuilder(), vertexPositionTransformationPlugin.matrixVertexPositionTransformation[8], "+rotationsinA");
        }

    }


}
