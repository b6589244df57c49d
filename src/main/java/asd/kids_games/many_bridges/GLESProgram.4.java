package asd.kids_games.many_bridges;

import android.opengl.GLES20;
import android.util.SparseArray;

import asd.kids_games.many_bridges.GLESProgramFactory.Fields;
import asd.kids_games.many_bridges.GLESProgramFactory.Fields.*;

@SuppressWarnings("ALL")
public class GLESProgram extends GLESProgramAbstract {
    public ColoredPlugin coloredPlugin;
    public String blikPosition = "";
    public String coloredPosition = "";
    public String vertexAttributes = "";
    public String vertexUniforms = "";
    public String normalNormalizedCreate = "";
    public String normalModification = "";
    public String normal_vec4Create = "";
    public String normal_normalizedToMatrix = "";
    public String normalNormalizing = "";
    public String ambilightCalc = "";
    public String colorCreate = "";
    public String passVarings = "";
    public String fragmentUniforms = "";
    public String allVarings = "";
    public String createTextureCoordVarings = "";
    public String colorModificationAmbilight = "";
    public String blikPositionVertex = "";


    public String allVertexConctants = "";
    public String allFragmentConstants = "";

    public String textureCreateString = "";
    public String textureModif = "";

    public SparseArray<PassNormalsPlugin> passNormalsPlugins = new SparseArray<>();


    public abstract class Plugin {
        public void vertexShaderModify() {

        }

        public void fragmentShaderModify() {

        }

        public void afterCompile() {
        }

        public void loadDataForAll() {
        }

        public void loadData(DrawableMesh[] meshesLoaded, Node node) {

        }
    }


    /**
     * Shifts hue by rotating each pixel's RGB around the grey axis (1,1,1), so greys and overall
     * brightness stay put while the colours cycle.
     */
    public class ColorMove extends Plugin {
        public int u_ColorMoveMatrix_UniformId;
        public float[] matrix = new float[9];
        /**
         * The axis must be unit length for the rotation formula below, which is why the
         * constructor normalizes it.
         */
        public Vector3f whiteVector = new Vector3f(1, 1, 1);

        @Override
        public void fragmentShaderModify() {

            // Appends to shared shader strings, so each plugin adds its own lines and none replace
            // another's.
            fragmentUniforms += "\nuniform mat3 " + Fields.u_ColorMoveMatrix.class.getSimpleName() + ";";
            coloredPosition += "\n" + pixelColor.class.getSimpleName() + ".rgb=" + pixelColor.class.getSimpleName() + ".rgb*" + u_ColorMoveMatrix.class.getSimpleName() + ";";


        }

        @Override
        public void afterCompile() {
            // Valid only after the program is linked, which is why this lookup is in afterCompile
            // rather than in the shader hooks.
            u_ColorMoveMatrix_UniformId = GLES20.glGetUniformLocation(mProgramHandle, Fields.u_ColorMoveMatrix.class.getSimpleName());

        }

        public ColorMove() {
            colored();
            whiteVector.normalize();
        }


        @Override
        public void loadData(DrawableMesh[] meshesLoaded, Node node) {
            // The angle is in degrees. Without this extra the previous matrix is sent again
            // unchanged.
            Float colorMove = (Float) node.getExtra(Node.ExtraValues.ColorMove_float);
            if (colorMove != null) {

                // Example: 120 degrees maps pure red to pure green (cos = -0.5, sin ≈ 0.866, each
                // axis component ≈ 0.577).
                float sin = (float) Math.sin(Math.toRadians(colorMove));
                float cos = (float) Math.cos(Math.toRadians(colorMove));

                // rotation matrix around the normalized grey axis (1,1,1): shifts the hue
                matrix[0] = cos + (1 - cos) * whiteVector.getX() * whiteVector.getX();
                matrix[1] = (1 - cos) * whiteVector.getX() * whiteVector.getY() - sin * whiteVector.getZ();
                matrix[2] = (1 - cos) * whiteVector.getX() * whiteVector.getZ() + sin * whiteVector.getY();

                matrix[3] = (1 - cos) * whiteVector.getY() * whiteVector.getX() + sin * whiteVector.getZ();
                matrix[4] = cos + (1 - cos) * whiteVector.getY() * whiteVector.getY();
                matrix[5] = (1 - cos) * whiteVector.getY() * whiteVector.getZ() - sin * whiteVector.getX();

                matrix[6] = (1 - cos) * whiteVector.getZ() * whiteVector.getX() - sin * whiteVector.getY();
                matrix[7] = (1 - cos) * whiteVector.getZ() * whiteVector.getY() + sin * whiteVector.getX();
                matrix[8] = cos + (1 - cos) * whiteVector.getZ() * whiteVector.getZ();

            }
            // Sent for every node, even when the node has no ColorMove extra.
            GLES20.glUniformMatrix3fv(u_ColorMoveMatrix_UniformId, 1, false, matrix, 0);

        }
    }

    /**
     * Per-pixel highlight: brightens a pixel whose interpolated normal lies close to blickVector.
     */
    public class BlikPlugin extends Plugin {
        public Vector3f blickVector;

        @Override
        public void vertexShaderModify() {
            allVarings += "\n  varying vec3 " + Fields.v_NormalNormalized.class.getSimpleName() + ";";
            // The normal is passed to the fragment stage so the highlight is computed per pixel
            // rather than per vertex.
            passVarings += "\n" + Fields.v_NormalNormalized.class.getSimpleName() + "=" + Fields.normal_normalized.class.getSimpleName() + ";";

        }

        @Override
        public void fragmentShaderModify() {
            allFragmentConstants += "const vec3 " + Fields.blickVector.class.getSimpleName() + "=vec3(" + blickVector.getX() + "," + blickVector.getY() + "," + blickVector.getZ() + ");";
            // blick = max(0, 0.5 - distance) * 2. It is 1 when the normal equals blickVector and
            // fades to 0 at distance 0.5. Example: distance 0.25 gives 0.5. Each channel is
            // clamped to 1.
            blikPosition += "\n vec3 " + lightMinusNormal.class.getSimpleName() + "="   +
                    Fields.blickVector.class.getSimpleName() + "-" + v_NormalNormalized.class.getSimpleName() + ";\n"   +
                    "float " + blick.class.getSimpleName() + "=max(0.0,0.5-length(" + lightMinusNormal.class.getSimpleName() + "))*2.0;\n" +
                    pixelColor.class.getSimpleName() + ".r=min(1.0," + "" + pixelColor.class.getSimpleName() + ".r+" + blick.class.getSimpleName() + ");\n" +
                    pixelColor.class.getSimpleName() + ".g=min(1.0," + "" + pixelColor.class.getSimpleName() + ".g+" + blick.class.getSimpleName() + ");\n" +
                    pixelColor.class.getSimpleName() + ".b=min(1.0," + "" + pixelColor.class.getSimpleName() + ".b+" + blick.class.getSimpleName() + ");\n";
        }

        public BlikPlugin(Vector3f blickVector) {
            // Key 0 in the SparseArray, so every plugin that needs normals shares one base-normal
            // plugin instead of adding a duplicate attribute.
            passNormalsPlugins.put(0, new PassNormalsPlugin(0));
            this.blickVector = blickVector;
            // Normalizes the caller's vector in place, since the same object is stored.
            blickVector.normalize();
            // Avoids setting up colour handling twice when a ColoredPlugin already exists.
            if (coloredPlugin == null)
                colored();
        }
    }

    /**
     * Per-vertex version of the highlight. It is cheaper, but the highlight is only as smooth as
     * the mesh.
     */
    public class BlikVertexPlugin extends Plugin {
        public final Vector3f blickVector;
        public final float oslablenie;


        @Override
        public void vertexShaderModify() {
            allVertexConctants+="const vec3 "+Fields.blickVector.class.getSimpleName()+"=vec3("+blickVector.getX()+","+blickVector.getY()+","+blickVector.getZ()+");";
            blikPositionVertex += "\n vec3 " + lightMinusNormal.class.getSimpleName() + "=" +
                    Fields.blickVector.class.getSimpleName() + "-" + normal_normalized.class.getSimpleName() + ";\n" +
                    "float " + blick.class.getSimpleName() + "=max(0.0,"+1.0f/oslablenie+"-length(" + lightMinusNormal.class.getSimpleName() + "))*"+oslablenie+";\n" +
                    vertexColor.class.getSimpleName() + ".r=min(1.0," + "" + vertexColor.class.getSimpleName() + ".r+" + blick.class.getSimpleName() + ");\n" +
                    vertexColor.class.getSimpleName() + ".g=min(1.0," + "" + vertexColor.class.getSimpleName() + ".g+" + blick.class.getSimpleName() + ");\n" +
                    vertexColor.class.getSimpleName() + ".b=min(1.0," + "" + vertexColor.class.getSimpleName() + ".b+" + blick.class.getSimpleName() + ");\n";


        }

        public BlikVertexPlugin(Vector3f blickVector) {
            this(blickVector, 2);
        }

        public BlikVertexPlugin(Vector3f blickVector, float oslablenie) {


            passNormalsPlugins.put(0, new PassNormalsPlugin(0));
            this.blickVector = blickVector;
            blickVector.normalize();
            this.oslablenie = oslablenie;
        }
    }

    public class ColoredPlugin extends Plugin {

        public float loadedColor[] = null;


        @Override
        public void vertexShaderModify() {
            vertexUniforms += "\nuniform vec4 " + u_MeshColor.class.getSimpleName() + ";";
            allVarings += "\nvarying vec4 " + v_VertexColor.class.getSimpleName() + ";";
            // Assigned with =, not +=, because the colour variable may be declared only once in
            // the shader.
            colorCreate = "\nvec4 " + vertexColor.class.getSimpleName() + " = " + u_MeshColor.class.getSimpleName() + ";";
            passVarings += "\n" + v_VertexColor.class.getSimpleName() + " = " + vertexColor.class.getSimpleName() + ";";

        }

        @Override
        public void afterCompile() {
            mColorUniform = GLES20.glGetUniformLocation(mProgramHandle, Fields.u_MeshColor.class.getSimpleName());
        }

        @Override
        public void fragmentShaderModify() {
            coloredPosition += "\n" + pixelColor.class.getSimpleName() + "*=" + Fields.v_VertexColor.class.getSimpleName() + ";";
        }

        public int mColorUniform;

        @Override
        public void loadData(DrawableMesh[] meshesLoaded, Node node) {
            // This is a reference comparison: the upload is skipped only when the node holds the
            // same array object as last time, so changing an array's contents in place won't
            // re-upload it.
            if (node.color != loadedColor) {

                // A node with no colour is drawn white.
                if (node.color == null) {
                    GLES20.glUniform4fv(mColorUniform, 1, white, 0);
                } else {
                    GLES20.glUniform4fv(mColorUniform, 1, node.color, 0);
                }
                loadedColor = node.color;
            }
        }

        @Override
        public void loadDataForAll() {
            // Resets to white and clears the cache. After that, a node with null colour needs no
            // upload, and any coloured node triggers one.
            GLES20.glUniform4fv(mColorUniform, 1, white, 0);
            loadedColor = null;
        }
    }

    /**
     * Diffuse lighting in the vertex stage, scaling the vertex colour by how closely the normal
     * faces against u_AmbientLightVector.
     */
    public class AmbilightPlugin extends Plugin {

        public int ambientLightPositionUniform;
        public float avgLight, deltaLight;
        public int loadedFrame = -1;

        public AmbilightPlugin(float avgLight, float deltaLight) {
            super();
            this.avgLight = avgLight;


            this.deltaLight = deltaLight;
            passNormalsPlugins.put(0, new PassNormalsPlugin(0));
            colored();
        }

        public AmbilightPlugin() {
            // With the defaults, light ranges from 1.0 (normal opposite the light vector) down to
            // 0.2 (normal along it), for unit vectors.
            this(0.6f, 0.4f);
        }


        @Override
        public void afterCompile() {
            ambientLightPositionUniform = GLES20.glGetUniformLocation(mProgramHandle, Fields.u_AmbientLightVector.class.getSimpleName());
        }

        @Override
        public void loadDataForAll() {


            GLES20.glUniform3fv(ambientLightPositionUniform, 1, glesProgramFactory.ambiLightVector.toArray(), 0);


        }

        @Override
        public void vertexShaderModify() {
            vertexUniforms += "\nuniform vec3 " + u_AmbientLightVector.class.getSimpleName() + ";";
            // light = (avg + delta) - |n + L| * delta. For unit vectors |n + L| lies in 0..2, so
            // the result lies in avg - delta .. avg + delta.
            ambilightCalc += " float " + light_diffuse.class.getSimpleName() + " =" + (avgLight+deltaLight) + "- length(" +
                    normal_normalized.class.getSimpleName() + " + " + u_AmbientLightVector.class.getSimpleName() + ")*" + deltaLight + ";";
            colorModificationAmbilight += "\n " + vertexColor.class.getSimpleName() + ".rgb *= " + light_diffuse.class.getSimpleName() + " ;\n";
        }


    }

    /**
     * Normal attribute for one morph target. id 0 is the base normal; higher ids blend toward
     * their own normal by u_Progress<id>.
     */
    public class PassNormalsPlugin extends Plugin {
        public int id;

        public final String normalCreateString, normalvec4CreateString, normalToMatrixString,normalNormalizeString;
        public int normalAttribute;

        public PassNormalsPlugin(int id) {
            normalCreateString = "vec3 " + Fields.normal_normalized.class.getSimpleName() + " = " + Fields.a_Normal.class.getSimpleName() + this.id  + ";";
            normalvec4CreateString = "vec4 " + Fields.normal_vec4.class.getSimpleName() + " = vec4(" + Fields.normal_normalized.class.getSimpleName() + ", 0.0);";

            normalToMatrixString = Fields.normal_normalized.class.getSimpleName() + "=(" + u_ModelMatrix.class.getSimpleName() + "*" + Fields.normal_vec4.class.getSimpleName() + ").xyz;";
            normalNormalizeString=Fields.normal_normalized.class.getSimpleName()+"="+Fields.normal_normalized.class.getSimpleName()+"/length("+Fields.normal_normalized.class.getSimpleName()+");";
            this.id = id;
        }

        @Override
        public void vertexShaderModify() {
            vertexAttributes += "\nattribute vec3 " + Fields.a_Normal.class.getSimpleName() + id + ";";
            // Only the base normal declares and transforms normal_normalized; the other ids just
            // add their blend terms to it.
            if (id == 0) {
                normalNormalizedCreate += "\n " + normalCreateString;
                normal_vec4Create += "\n " + normalvec4CreateString;
                normal_normalizedToMatrix += "\n " + normalToMatrixString;
                normalNormalizing +="\n "+normalNormalizeString;
            } else {
                // Example: u_Progress1 = 0.5 moves the normal halfway toward a_Normal1.
                normalModification += Fields.normal_normalized.class.getSimpleName() + "+=" + Fields.u_Progress.class.getSimpleName() + id + "*(" +
                        Fields.a_Normal.class.getSimpleName() + id + "-" + Fields.normal_normalized.class.getSimpleName() + ");\n";
            }
        }

        @Override
        public void afterCompile() {
            normalAttribute = GLES20.glGetAttribLocation(mProgramHandle, Fields.a_Normal.class.getSimpleName() + id);
        }

        @Override
        public void loadData(DrawableMesh[] meshs, Node node) {
            if (meshs[id].haveNormals) {
                // Skips rebinding the buffer when this slot holds the same mesh object that was
                // loaded last time.
                if (meshesLoaded == null || meshs[id] != meshesLoaded[id]) {
                    meshs[id].passNBO(GLESProgram.this, normalAttribute);
                }
            } else {
                // A mesh without normals borrows the normals of mesh 0 of model3D_0, so the
                // attribute is always bound.
                node.model3D_0.drawebleMeshs.get(0).passNBO(GLESProgram.this, normalAttribute);
            }

        }
    }
   /**
    * Texture coordinates per morph target, following the same scheme as PassNormalsPlugin: id 0 is
    * the base, higher ids blend by u_Progress<id>.
    */
   public class PassModelTextureCoordinatesPlugin extends Plugin {
       public int id;
       public int attribute;

       public PassModelTextureCoordinatesPlugin(int id) {
           this.id = id;
       }

       @Override
       public void vertexShaderModify() {
           vertexAttributes += "\nattribute vec2 " + a_TexCoordinate.class.getSimpleName() + id + ";";
           if (id == 0) {
               createTextureCoordVarings += "\n varying vec2 " + v_TexCoordinate.class.getSimpleName() + "; ";
               // Assigned, not appended, so only the base coordinate set is used as the starting
               // value.
               textureCreateString=a_TexCoordinate.class.getSimpleName()+id+"; ";
          } else {


               textureModif+="\n"+textureCoordVec2.class.getSimpleName() + "+=" + Fields.u_Progress.class.getSimpleName()
                       + id + "*(" + a_TexCoordinate.class.getSimpleName()
                       + id + "-" + textureCoordVec2.class.getSimpleName() + ");";

           }
       }

       @Override
       public void afterCompile() {
           attribute = GLES20.glGetAttribLocation(mProgramHandle, "" + Fields.a_TexCoordinate.class.getSimpleName() + id);
       }

       @Override
       public void loadData(DrawableMesh[] meshs, Node node) {
           if (meshs[id].haveTextures) {
               // Same caching as the normals: the buffer is rebound only when the mesh object in
               // this slot changes.
               if (meshesLoaded == null || meshs[id] != meshesLoaded[id]) {
                   meshs[id].passTCBO(GLESProgram.this, attribute);
               }
           } else {
               // Falls back to mesh 0's texture coordinates so the attribute is never left
               // unbound.
               node.model3D_0.drawebleMeshs.get(0).passTCBO(GLESProgram.this, attribute);
           }
       }
   }
}
