/*
 * Holds rendering state shared by the shader programs, such as view, projection and combined
 * view-projection matrices, the active program and ambient light, together with static helpers
 * that build model matrices. FBORenderer temporarily replaces mViewProectionMatrix and clears
 * currentProgram, so this object acts as global state for every render pass.
 */
package asd.kids_games.many_bridges;

import android.opengl.Matrix;

public class GLESProgramFactory {


    /**
     * Static, so it affects every factory instance.
     */
    public static boolean logShaders = false;

    /**
     * Shared view-projection matrix (16 floats, column-major as android.opengl.Matrix uses);
     * FBORenderer swaps its own matrix in and out of it.
     */
    public float[]mViewProectionMatrix = new float[16];
    public float[]defPelenaColor = {0.5f, 0.5f, 0.5f, 0};
    public float[]mViewMatrix = new float[16];
    public float[]mProjectionMatrix = new float[16];

    /**
     * Null means no program is active; FBORenderer disables and clears it before and after an
     * off-screen pass.
     */
    public GLESProgramAbstract currentProgram;

    public Vector3f ambiLightVector = new Vector3f(0, 0, 0);

    public int maxWaterDrops = 0;

    public GLESProgramFactory() {

    }

    public static int hashCode(String source) {
        // Uses the same 31-based polynomial as String.hashCode, with overflow wrapping silently;
        // for example, "ab" gives 97 * 31 + 98 = 3105.
        int h = 0;
        for (int i = 0, length = source.length(); i < length; ++i) {
            h = 31 * h + source.charAt(i);
        }
        return h;
    }

    public static void moveMatrix(float moveX, float moveY, float moveZ, float[] modelMatrix){
        Matrix.translateM(modelMatrix, 0, moveX, moveY, moveZ);
    }

    /**
     * Contains only empty inner classes whose names read like shader variable names; they have no
     * members or behaviour.
     */
    public class Fields {
        public class u_changeDirectionXYZUniformRotated3D{}
        public class u_powerXYZAddPeriodUniformRotated3D{}
        public class u_changeDirectionXYZUniform{}
        public class u_powerXYZAddPeriodUniform{}
        public class u_eyePosFarUniform{}
        public class u_ColorMoveMatrix{}
        public class pixelsSpeed{}
        public class moveDirection{}
        public class u_rainParams{}
        public class ugolRotatedAroundYWaves{}
        public class wave3DNormalsTurn{}
        public class rotated3D_Power{}
        public class wave3DMove{}
        public class waveMove{}
        public class dist{}
        public class u_turnPowerPeriodUniform{}
        public class u_rotationXYZPeriod{}
        public class u_rotationUniform{}
        public class u_turnKUniform{}
        public class u_moveKoefUniform{}
        public class modificationCenter{}
        public class u_waveParamsUniform{}
        public class textureCoordVec2{}
        public class u_pointSize{}
        public class pelenaPower{}
        public class const_pelenaColor{}
        public class a_groundVertex{}
        public class blickVector{}
        public class blick{}
        public class lightMinusNormal{}
        public class v_NormalNormalized{}
        public class light_diffuse{}
        public class u_AmbientLightVector{}
        public class lightVector_normalized{}
        public class a_Normal{}
        public class normal_vec4{}
        public class positionTransformationMatrix{}
        public class textureRotationMatrix{}
        public class normal_normalized{}
        public class u_PelenaColor{}
        public class u_Progress{}
        public class lightPower{}
        public class lightVector{}
        public class u_SpotLight{}
        public class fonTextureMoveCos{}
        public class u_Fon_Params{}
        public class TextureMove{}
        public class sinusVal{}
        public class v_Position{}
        public class sinArg{}
        public class oneMinusdroplength{}
        public class drop0Vector{}
        public class u_Drop{}
        public class pixelColor{}
        public class u_randomValues{}
        public class u_Texture{}
        public class vertexColor{}
        public class v_TexCoordinate{}
        public class v_VertexColor{}
        public class u_ModelMatrix2{}
        public class u_ModelMatrix1{}
        public class u_ModelMatrix{}
        public class u_MeshColor{}
        public class a_Position{}
        public class a_TexCoordinate{}
        public class u_mViewProectionMatrix{}
        public class vertexPosition{}
        public class vertexRotationMatrix{}
        public class textureCoordinate{}
    }

    public static void createModelMatrix(float[]modelMatrix, float moveX,
                                         float moveY, float moveZ, float rotateX, float rotateY, float rotateZ,
                                         float scaleX, float scaleY, float scaleZ){
        // Each android.opengl.Matrix call post-multiplies, so the result is T * Rz * Ry * Rx * S.
        // Applied to a vertex, scaling happens first, then the X, Y and Z rotations, then the
        // translation; for example, a scale of 2 followed by a move of (1, 0, 0) sends the point
        // (1, 0, 0) to (3, 0, 0).
        resetModelMatrix(modelMatrix);

        moveMatrix(moveX, moveY, moveZ, modelMatrix);

        rotateMatrix(rotateX, rotateY, rotateZ, modelMatrix);

        scaleMatrix(scaleX, scaleY, scaleZ, modelMatrix);

    }

    public static void resetModelMatrix(float[]modelMatrix){
        Matrix.setIdentityM(modelMatrix, 0);
    }

    public static void scaleMatrix(float scaleX, float scaleY, float scaleZ, float[] modelMatrix){
        // Skipping a scale of exactly 1 on all axes avoids a multiplication that would leave the
        // matrix unchanged.
        if(scaleX != 1 || scaleY != 1 || scaleZ != 1) {
            Matrix.scaleM(modelMatrix, 0, scaleX, scaleY, scaleZ);
        }
    }
    public static void rotateMatrix(float rotateX, float rotateY, float rotateZ, float[] modelMatrix){
        // Rotates around the Z, Y and X axes in this order; zero angles are skipped

        if(rotateZ != 0)
            Matrix.rotateM(modelMatrix, 0, rotateZ, 0, 0, 1);

        if(rotateY != 0)
            Matrix.rotateM(modelMatrix, 0, rotateY, 0, 1, 0);

        // Angles are in degrees, as Matrix.rotateM expects.
        if(rotateX != 0)
            Matrix.rotateM(modelMatrix, 0, rotateX, 1, 0, 0);
    }
}
