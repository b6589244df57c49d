package asd.kids_games.many_bridges;

import android.opengl.GLES20;
import android.util.SparseArray;

/**
 * used for render some mesh
 */

public class GLESProgram extends GLESProgramAbstract {

    public VertexPositionTransformationPlugin vertexPositionTransformationPlugin;
    public class RotatedAround extends Plugin {
        public float[] turnSpeed;
        public float[] matrix;
        public int rotationUniform;

        /**
         * Default: rotation about z with a turn speed of 1.
         */
        public RotatedAround(){
            this(1.f);
        }

        /**
         * Only the z component of the turn speed is set; x and y stay 0.
         */
        public RotatedAround(float turnSpeedZ){
            matrix = new float[16];
            GLESProgramFactory.resetModelMatrix(matrix);
            turnSpeed = new float[]{0,0,turnSpeedZ};
        }

        public RotatedAround(float[] turnSpeed ){
            matrix = new float[16];
            GLESProgramFactory.resetModelMatrix(matrix);
            // The array is kept by reference, so later changes to the caller's array change the
            // rotation. It needs at least 3 elements.
            this.turnSpeed = turnSpeed;
        }


        @Override
        public void loadDataForAll(){
            // The rotation matrix is recomputed from turnSpeed on every loadDataForAll call,
            // before it is uploaded.
            GLESProgramFactory.rotateMatrix(turnSpeed[0], turnSpeed[1], turnSpeed[2], matrix);
            GLES20.glUniformMatrix4fv(
                    rotationUniform,
                    1,
                    false,
                    matrix,
                    0);
        }

        @Override
        public void afterCompile(){
            // Must run after the program is linked; it returns -1 if the shader does not use the
            // uniform.
            rotationUniform = GLES20.glGetUniformLocation(mProgramHandle, GLESProgramFactory.Fields.vertexRotationMatrix.class.getSimpleName());
        }

        @Override
        public void vertexShaderModify() {
            // The uniform declaration and its use must both be added. afterCompile looks the
            // uniform up by the same name.
            vertexUniforms += "\nuniform mat4 " + GLESProgramFactory.Fields.vertexRotationMatrix.class.getSimpleName() + ";";

            vertexPositionTransformation += "\n" + GLESProgramFactory.Fields.vertexPosition.class.getSimpleName()
                    + "*=" + GLESProgramFactory.Fields.vertexRotationMatrix.class.getSimpleName() + ";";

            //normalRotation
            if(passNormalsPlugins.get(0)!=null) normalRotation +=  "\n"+GLESProgramFactory.Fields.normal_normalized.class.getSimpleName()
                    + "= (vec4("+GLESProgramFactory.Fields.normal_normalized.class.getSimpleName()
                    + ",0.0) * "+GLESProgramFactory.Fields.vertexRotationMatrix.class.getSimpleName()+").xyz;";
        }
    }

    public class Wave3D extends Plugin {
        public Wave3D(float[] afterTranslateOrder, float[] powerXYZAddPeriod, float[] changeDirectionXYZ){
            this.powerXYZAddPeriod = powerXYZAddPeriod;
            this.changeDirectionXYZ = changeDirectionXYZ;
            // The position transformation plugin is shared by all plugins of this program. It is
            // created only if no earlier plugin made one, so terms added before are kept.
            if(vertexPositionTransformationPlugin==null) vertexPositionTransformationPlugin = new VertexPositionTransformationPlugin(afterTranslateOrder);
        }

        public float[] powerXYZAddPeriod;
        public float[] changeDirectionXYZ;
        public int powerXYZAddPeriodUniform;
        public int changeDirectionXYZUniform;

        @Override
        public void loadDataForAll(){
            // powerXYZAddPeriod needs 4 elements and changeDirectionXYZ needs 3.
            GLES20.glUniform4fv(powerXYZAddPeriodUniform, 1, powerXYZAddPeriod, 0);
            GLES20.glUniform3fv(changeDirectionXYZUniform, 1, changeDirectionXYZ, 0);
        }

        @Override
        public void afterCompile(){
            powerXYZAddPeriodUniform = GLES20.glGetUniformLocation(mProgramHandle, GLESProgramFactory.Fields.u_powerXYZAddPeriodUniform.class.getSimpleName());
            changeDirectionXYZUniform = GLES20.glGetUniformLocation(mProgramHandle, GLESProgramFactory.Fields.u_changeDirectionXYZUniform.class.getSimpleName());
        }

        @Override
        public void vertexShaderModify() {
            vertexUniforms += "\nuniform vec4 " + GLESProgramFactory.Fields.u_powerXYZAddPeriodUniform.class.getSimpleName() + ";";
            vertexUniforms += "\nuniform vec3 " + GLESProgramFactory.Fields.u_changeDirectionXYZUniform.class.getSimpleName() + ";";

            allVertexConctants += "\nconst float twoPi=3.141592653589793 * 2.0 ;";
            // wave3dVal is 2π·|dir·(pos − center)| / period, with period taken from the w of
            // powerXYZAddPeriod. For example, with dir (1,0,0), an x offset of 0.5 and period 2,
            // the value is π/2. Its cosine is then 0, so the vertex does not move. The w component
            // must not be zero.
            psyhodelic0+= "\n float wave3dVal="+
                    "twoPi * length(" +
                    GLESProgramFactory.Fields.u_changeDirectionXYZUniform.class.getSimpleName()+" * ("+
                    GLESProgramFactory.Fields.vertexPosition.class.getSimpleName()+".xyz - "+
                    GLESProgramFactory.Fields.modificationCenter.class.getSimpleName()+"))" +
                    " / " + GLESProgramFactory.Fields.u_powerXYZAddPeriodUniform.class.getSimpleName()+
                    ".w;";

            psyhodelic0+= "\n vec3 "+ GLESProgramFactory.Fields.wave3DMove.class.getSimpleName() + " = " +
                    GLESProgramFactory.Fields.u_powerXYZAddPeriodUniform.class.getSimpleName()+".xyz *"+
                    " cos( wave3dVal );";

            // Entries 3, 7 and 11 of the 4x4 expression matrix are the x, y and z translation
            // terms. Appending "+wave3DMove.x" and the rest adds the wave offset to the
            // translation. Other plugins append to the same entries, so their offsets add up.
            vertexPositionTransformationPlugin.matrixVertexPositionTransformation[3]+=
                    "+" + GLESProgramFactory.Fields.wave3DMove.class.getSimpleName()+".x";

            vertexPositionTransformationPlugin.matrixVertexPositionTransformation[7]+=
                    "+" + GLESProgramFactory.Fields.wave3DMove.class.getSimpleName()+".y";

            vertexPositionTransformationPlugin.matrixVertexPositionTransformation[11]+=
                    "+" + GLESProgramFactory.Fields.wave3DMove.class.getSimpleName()+".z";

            if(passNormalsPlugins.get(0)!=null){
                // Each colour channel is scaled by a factor between 0.7 and 1.3 that follows
                // sin(wave3dVal). This runs only when normals are passed.
                colorModificationAmbilight += GLESProgramFactory.Fields.vertexColor.class.getSimpleName()+".r*=(1.0+0.3*sin(  wave3dVal ));";
                colorModificationAmbilight += GLESProgramFactory.Fields.vertexColor.class.getSimpleName()+".g*=(1.0+0.3*sin(  wave3dVal ));";
                colorModificationAmbilight += GLESProgramFactory.Fields.vertexColor.class.getSimpleName()+".b*=(1.0+0.3*sin(  wave3dVal ));";
            }
        }
    }

    public class Rotated3D extends Plugin {
        public Rotated3D(float[] afterTranslateOrder, float[] powerXYZAddPeriod, float[] changeDirectionXYZ){
            this.powerXYZAddPeriod = powerXYZAddPeriod;
            this.changeDirectionXYZ = changeDirectionXYZ;
            if(vertexPositionTransformationPlugin==null) vertexPositionTransformationPlugin = new VertexPositionTransformationPlugin(afterTranslateOrder);
        }

        public float[] powerXYZAddPeriod;
        public float[] changeDirectionXYZ;
        public int powerXYZAddPeriodUniform;
        public int changeDirectionXYZUniform;

        @Override
        public void afterCompile(){
            powerXYZAddPeriodUniform = GLES20.glGetUniformLocation(mProgramHandle, GLESProgramFactory.Fields.u_powerXYZAddPeriodUniformRotated3D.class.getSimpleName());
            changeDirectionXYZUniform = GLES20.glGetUniformLocation(mProgramHandle, GLESProgramFactory.Fields.u_changeDirectionXYZUniformRotated3D.class.getSimpleName());
        }

        @Override
        public void vertexShaderModify() {
            vertexUniforms += "\nuniform vec4 " + GLESProgramFactory.Fields.u_powerXYZAddPeriodUniformRotated3D.class.getSimpleName() + ";";
            vertexUniforms += "\nuniform vec3 " + GLESProgramFactory.Fields.u_changeDirectionXYZUniformRotated3D.class.getSimpleName() + ";";

            allVertexConctants += "\nconst float twoPi=6.283185307179586 ;";

            //x
            psyhodelic0 += "\n float  rotated3D_argX = (Fields.vertexPosition.class.getSimpleName())/"
                    + GLESProgramFactory.Fields.u_powerXYZAddPeriodUniformRotated3D.class.getSimpleName()
                    + ".wtwoPi * ;";

            psyhodelic0 += "\n float  rotated3D_SinX = sin( rotation3dVal );";

            vertexPositionTransformationPlugin.matrixVertexPositionTransformation[3]+=
                    "+" + GLESProgramFactory.Fields.rotated3D_Power.class.getSimpleName()+".x";

            vertexPositionTransformationPlugin.matrixVertexPositionTransformation[7]+=
                    "+" + GLESProgramFactory.Fields.rotated3D_Power.class.getSimpleName()+".y";

            vertexPositionTransformationPlugin.matrixVertexPositionTransformation[11]+=
                    "+" + GLESProgramFactory.Fields.rotated3D_Power.class.getSimpleName()+".z";
        }
    }

    public class Wave_Psyhodelic extends Plugin {
        public Wave_Psyhodelic(float[] afterTranslateOrder, float[] waveParams){
            // A new transformation plugin is created here every time, replacing any one set
            // earlier.
            vertexPositionTransformationPlugin = new VertexPositionTransformationPlugin(afterTranslateOrder);
            this.waweParams = waveParams;
        }

        public float[] waweParams;
        public int waweParamUniform;

        @Override
        public void loadDataForAll(){
            // waweParams needs 4 elements: xyz is the amplitude and w scales dist inside the sine.
            GLES20.glUniform4fv(waweParamUniform, 1, waweParams, 0);
        }

        @Override
        public void afterCompile(){
            waweParamUniform = GLES20.glGetUniformLocation(mProgramHandle, GLESProgramFactory.Fields.u_waveParamsUniform.class.getSimpleName());
        }

        @Override
        public void vertexShaderModify() {
            vertexUniforms+= "\nuniform vec4 " +
                    GLESProgramFactory.Fields.u_waveParamsUniform.class.getSimpleName()+
                    ";";

            // Each vertex is shifted by the xyz amplitude times sin(dist × w), so vertices at
            // equal dist move alike.
            psyhodelic0+= "\n vec3 "+ GLESProgramFactory.Fields.waveMove.class.getSimpleName() + " = " +
                    GLESProgramFactory.Fields.u_waveParamsUniform.class.getSimpleName()+".xyz *"+
                    " sin("+GLESProgramFactory.Fields.dist.class.getSimpleName()+" * "+
                    GLESProgramFactory.Fields.u_waveParamsUniform.class.getSimpleName()+".w);";

            vertexPositionTransformationPlugin.matrixVertexPositionTransformation[3]+= "+" + GLESProgramFactory.Fields.waveMove.class.getSimpleName()+".x";
            vertexPositionTransformationPlugin.matrixVertexPositionTransformation[7]+= "+" + GLESProgramFactory.Fields.waveMove.class.getSimpleName()+".y";
            vertexPositionTransformationPlugin.matrixVertexPositionTransformation[11]+= "+" + GLESProgramFactory.Fields.waveMove.class.getSimpleName()+".z";
        }
    }

    public class MoveFromSide_Psyhodelic extends Plugin {
        public MoveFromSide_Psyhodelic(float[] afterTranslateOrder, float[] move){
            // A new transformation plugin is created here every time, replacing any one set
            // earlier.
            vertexPositionTransformationPlugin = new VertexPositionTransformationPlugin(afterTranslateOrder);
            this.move = move;
        }

        public float[] move;
        public int moveKoefUniform;

        @Override
        public void afterCompile(){
            moveKoefUniform = GLES20.glGetUniformLocation(mProgramHandle, GLESProgramFactory.Fields.u_moveKoefUniform.class.getSimpleName());
        }

        @Override
        public void loadDataForAll(){
            // move needs at least 3 elements.
            GLES20.glUniform3f(moveKoefUniform, move[0], move[1], move[2]);
        }

        @Override
        public void vertexShaderModify() {
            vertexUniforms+= "\nuniform vec3 " +
                    GLESProgramFactory.Fields.u_moveKoefUniform.class.getSimpleName()+
                    ";";

            // The shift grows with the square of dist. For example, dist 2 gives 4 × the
            // u_moveKoefUniform vector.
            psyhodelic0+= "\n vec3 move = " + GLESProgramFactory.Fields.u_moveKoefUniform.class.getSimpleName()+"*"+"("+GLESProgramFactory.Fields.dist.class.getSimpleName() + "*" + GLESProgramFactory.Fields.dist.class.getSimpleName()+");\n";

            vertexPositionTransformationPlugin.matrixVertexPositionTransformation[3]+= " + move.x";
            vertexPositionTransformationPlugin.matrixVertexPositionTransformation[7]+= " + move.y";
            vertexPositionTransformationPlugin.matrixVertexPositionTransformation[11]+= " + move.z";
        }
    }

    public class ViewProjectionMatrixPlugin extends Plugin {

        public ViewProjectionMatrixPlugin(){
        }

        @Override
        public void vertexShaderModify() {
            vertexUniforms += "uniform mat4 " + GLESProgramFactory.Fields.u_mViewProectionMatrix.class.getSimpleName() + ";\n";
            // This prefix ends in " * " so it can be placed directly in front of the position
            // expression when the shader is assembled. It stays empty when this plugin is absent.
            u_mViewProectionMatrixMultiply = GLESProgramFactory.Fields.u_mViewProectionMatrix.class.getSimpleName() + " * ";
        }

        @Override
        public void afterCompile(){
            viewProjectionMatrixUniform = GLES20.glGetUniformLocation(mProgramHandle, GLESProgramFactory.Fields.u_mViewProectionMatrix.class.getSimpleName());
        }

        @Override
        public void loadDataForAll(){
            GLES20.glUniformMatrix4fv(mViewProectionMatrixUniform, 1, false, glesProgramFactory.mViewProectionMatrix, 0);
        }

        public int viewProjectionMatrixUniform;
    }

    public class PassPositionsPlugin extends Plugin{
        public int id;
        public int attribute;

        public PassPositionsPlugin(int id){
            this.id = id;
        }

        @Override
        public void afterCompile(){
            // The attribute name carries the id as a suffix, for example a_Position0 or
            // a_Position1. It must match the declaration built in vertexShaderModify, or the
            // lookup returns -1.
            attribute = GLES20.glGetAttribLocation(mProgramHandle, GLESProgramFactory.Fields.a_Position.class.getSimpleName() + id);
        }

        @Override
        public void vertexShaderModify() {
            // The declared name must equal the one looked up in afterCompile.
            vertexAttributes += "attribute vec4 " + GLESProgramFactory.Fields.a_Position.class.getSimpleName()+id+";\n" ;
        }

        // skips re-passing the buffer when this mesh is already loaded
        @Override
        public void loadData(DrawableMesh[] meshs, Node model){
            // Passes this mesh's vertex buffer only when it differs from the instance already
            // recorded in meshesLoaded at the same id. A null meshesLoaded means nothing is
            // recorded yet, so the buffer is always passed. The check compares references, so an
            // equal but separate mesh is passed again.
            if( !(meshesLoaded != null && meshesLoaded[id] == meshs[id]) )meshs[id].passVBO(GLESProgram.this, attribute);
        }
    }

    // base for the parts that build the shader source and feed its inputs
    public abstract class Plugin{
        public void loadData(DrawableMesh[] mesh, Node model){};
        public void loadDataForAll(){};
        public void vertexShaderModify(){};
        public void fragmentShaderModify(){};
        public void afterCompile(){};
    }

    /**
     * These strings are filled in by the plugins' vertexShaderModify and start empty, so a program
     * with no plugins adds nothing.
     */
    public String vertexAttributes = "";
    public String vertexUniforms = "";
    public String vertexPositionTransformation = "";
    public String normalRotation = "";
    public String colorModificationAmbilight = "";

    public int mViewProectionMatrixUniform;
    public String u_mViewProectionMatrixMultiply = "";

    public String allVertexConctants = "";
    public String psyhodelic0 = "";

    /**
     * Keyed by id. Plugins test key 0 to decide whether normal-related code is generated.
     */
    public SparseArray<PassNormalsPlugin> passNormalsPlugins = new SparseArray<>();


}
