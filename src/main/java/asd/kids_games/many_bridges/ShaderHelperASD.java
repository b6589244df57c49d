/*
 * Compiles vertex and fragment shader sources and links them into an OpenGL ES 2.0 program on the
 * thread that holds the current GL context. compileShader is called once for each stage, and its
 * handles then go to createAndLinkProgram, which binds attribute names to fixed locations, links,
 * and leaves the new program in use. Compile and link failures are logged and turned into a
 * RuntimeException that carries the driver's info log.
 */
package asd.kids_games.many_bridges;

import static android.opengl.GLES20.*;

public class ShaderHelperASD {
    private static final String TAG = "ShaderHelper";

    /**
     * Returns a nonzero handle on success. A zero handle from glCreateShader also ends in the
     * exception, and that exception's message is then null.
     */
    public static int compileShader(int type, String shaderSource){
        int shaderHandle = glCreateShader(type);

        String ErrorInfo = null;

        if      (shaderHandle != 0) {
            // Pass in the shader source.
            glShaderSource(shaderHandle, shaderSource);

            // Compile the shader.
            glCompileShader(shaderHandle);

            // Get the compilation status.
            final int[] compileStatus = new int[1];
            glGetShaderiv(shaderHandle, GL_COMPILE_STATUS, compileStatus, 0);

            // If the compilation failed, delete the shader.
            if (compileStatus[0] == 0) {

                ErrorInfo = "Error compiling shader "+type+":" + glGetShaderInfoLog(shaderHandle);
                MyLog.d(TAG,ErrorInfo);
                glDeleteShader(shaderHandle);
                shaderHandle = 0;
            }
        }

        if (shaderHandle == 0)
        {
            throw new RuntimeException(ErrorInfo);
        }

        return shaderHandle;
    }

    public static int createAndLinkProgram(int vertexShaderHandle, int fragmentShaderHandle, String[] attributes) {
        int programHandle = glCreateProgram();

        if      (programHandle != 0)
        {
            glAttachShader(programHandle, vertexShaderHandle);
            glAttachShader(programHandle, fragmentShaderHandle);

            if (attributes != null)
            {
                final int size = attributes.length;
                for (int i = 0; i < size; i++)
                {
                    // Attribute i in the array gets location i, so the first name is bound to 0.
                    // The bindings only take effect because they are made before the link.
                    glBindAttribLocation(programHandle, i, attributes[i]);
                }
            }

            linkProgram(programHandle);
        }

        // Returns 0 without throwing when glCreateProgram fails, so callers must check for zero
        // here, unlike with compileShader.
        return programHandle;
    }

    private static void linkProgram(int programHandle){
        glLinkProgram(programHandle);

        String ErrorInfo = null;

        final int[] linkStatus = new int[1];
        glGetProgramiv(programHandle, GL_LINK_STATUS, linkStatus, 0);

        if (linkStatus[0] == 0)
        {
            ErrorInfo = "Error creating program:"+glGetProgramInfoLog(programHandle);
            MyLog.d(TAG,ErrorInfo);
            glDeleteProgram(programHandle);
            programHandle = 0;
        }

        if (programHandle == 0)
        {
            throw new RuntimeException(ErrorInfo);
        }

        // Reached only after a successful link, and makes the program current for the draw calls
        // that follow.
        glUseProgram(programHandle);
    }
}
