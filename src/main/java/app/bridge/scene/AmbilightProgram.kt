/*
 * Draws textured scene nodes with an OpenGL ES 2.0 program that blends each vertex between two
 * keyframes, bends geometry with distance from the eye, shades by how each normal faces a fixed
 * vector and fades alpha past a distance. fetchLocations must run on the linked program first.
 * applyUniforms then makes the program current and sets per-pass values, and getDrawCount sets
 * per-node state and returns the count to draw.
 */
package app.bridge.scene

import android.opengl.GLES20
import app.game.AbstractListener
import app.game.BaseRenderer
import app.game.SceneNode
import app.game.ShaderProgram
import app.game.ViewMatrixHolder
import app.game.Vector3

/**
 * ambilightVec is written into the vertex source as a constant, where brightness is 1.7 -
 * |ambilightVec + normal| * 0.7: for a unit vector, a normal equal to it gives 0.3 and an opposite
 * one gives 1.7.
 */
class AmbilightProgram(
        myRenderer: BaseRenderer,
        ambilightVec: Vector3,
        private val pelenaDistances: FloatArray
) : ShaderProgram(myRenderer) {

    /**
     * Position is interpolated as frame0 + (frame1 - frame0) * subframe1Progress, so 0.25 lies a
     * quarter of the way. After the model matrix, z drops by 20 * (eye distance / 150)^2, so a
     * vertex 150 units away drops 20 and one 300 away drops 80. x shifts by 20 * (distance /
     * 100)^2 * sin(eyePos.y / 50).
     */
    private val vertexShaderSource: String =
            "precision highp float;\n" +
            "\n" +
            "            attribute  vec4 aVertexCoord0;\n" +
            "            attribute  vec4 aVertexCoord1;\n" +
            "            attribute lowp vec3 aNormal0;\n" +
            "            attribute mediump vec2 aTextureCoord0;\n" +
            " uniform  mat4 u_modelMatrix;\n" +
            " uniform  mat4 u_VPM;\n" +
            " uniform lowp vec4 u_NodeColor;\n" +
            " uniform  vec3 u_eyePos;\n" +
            " uniform  float pelenaDist;\n" +
            " uniform lowp float subframe1Progress;\n" +
            " varying  vec2 v_TexCoordinate0;\n" +
            " varying lowp vec4 vVertexColor;\n" +
            " const lowp vec3 AmbilightVec3 = vec3(${ambilightVec.values[0]},${ambilightVec.values[1]},${ambilightVec.values[2]});\n" +
            "void main(){\n" +
            "\n" +
            "  vec4 vertexPosition=aVertexCoord0;\n" +
            "vertexPosition+=(aVertexCoord1-vertexPosition)*subframe1Progress;\n" +
            "vertexPosition=u_modelMatrix*vertexPosition;\n" +
            "vertexPosition.z-= pow(length(vertexPosition.xyz-u_eyePos)/150.0,2.0)*20.0;\n" +
            "vertexPosition.x+= pow(length(vertexPosition.xyz-u_eyePos)/100.0,2.0)*20.0*sin(u_eyePos.y/50.0);" +
                    " lowp vec3 normal=aNormal0;\n" +
            "normal=(u_modelMatrix*vec4(normal,0.0)).xyz;\n" +
            "normal=normal/length(normal);\n" +
            " lowp float ambilightPower=${1.7f} - length(AmbilightVec3+normal)*${1.4f / 2};\n" +
            " lowp vec4 vertexColor=u_NodeColor;\n" +
            "vertexColor.rgb*=ambilightPower;\n" +
            "vertexColor.a *= clamp(1.0 - (length(vertexPosition.xyz-u_eyePos.xyz)-pelenaDist)/(pelenaDist*0.1),0.0,1.0);\n" +
            "v_TexCoordinate0=aTextureCoord0;\n" +
            "vVertexColor=vertexColor;\n" +
            "gl_Position = u_VPM*vertexPosition;\n" +
            "}\n"

    /**
     * Multiplies the texel by the vertex color, so the shading and the distance fade both scale
     * it.
     */
    private val fragmentShaderSource =
            "#ifdef GL_FRAGMENT_PRECISION_HIGH\n" +
            "precision highp float;\n" +
            "#else\n" +
            "precision mediump float;\n" +
            "#endif\n" +
            "\n" +
            " uniform  sampler2D texture0;\n" +
            " varying  vec2 v_TexCoordinate0;\n" +
            " varying lowp vec4 vVertexColor;\n" +
            "void main(){\n" +
            "\n" +
            " mediump vec2 textureCoordinate0=v_TexCoordinate0;\n" +
            "  vec4 pixelColor=texture2D(texture0, textureCoordinate0);\n" +
            "pixelColor*=vVertexColor;\n" +
            "gl_FragColor = pixelColor;\n" +
            "}\n"

    /**
     * Locations stay -1 until fetchLocations runs, and GL ignores uniform uploads to location -1.
     */
    private var modelMatrixLocation = -1
    private var vpmLocation = -1
    private var nodeColorLocation = -1
    private var eyePosLocation = -1
    private var pelenaDistLocation = -1
    private var texture0Location = -1
    private var vertexCoordLocation = -1
    private var normalLocation = -1
    private var texCoordLocation = -1
    private var subframeProgressLocation = -1
    private var vertexCoord1Location = -1
    /**
     * The frame0 and frame1 listeners that last received attribute locations, compared by identity
     * in getDrawCount.
     */
    private var lastTexture: AbstractListener? = null
    private var lastMaskTexture: AbstractListener? = null

    override fun getFragmentSource() = fragmentShaderSource

    override fun getVertexSource() = vertexShaderSource

    override fun applyUniforms(viewProjectionControl: ViewMatrixHolder) {
        GLES20.glUseProgram(programIds!![0])
        GLES20.glUniform3fv(eyePosLocation, 1, viewProjectionControl.touchHandler.eyePosition.values, 0)
        // Only the first element is uploaded. The shader scales alpha by clamp(1 - (d - p) / (0.1
        // * p), 0, 1) for eye distance d: with p = 100, d up to 100 keeps full alpha, 105 halves
        // it and 110 or more gives 0.
        GLES20.glUniform1fv(pelenaDistLocation, 1, pelenaDistances, 0)
        GLES20.glUniformMatrix4fv(vpmLocation, 1, false, viewProjectionControl.getMatrix(), 0)
        // Cleared so the first node of each pass hands over its attribute locations again, rather
        // than relying on state left by an earlier pass.
        lastTexture = null
        lastMaskTexture = null
    }

    /**
     * Returns null, so nothing is drawn, when the node has no texture or its model lacks a
     * listener at frame0 or frame1.
     */
    override fun getDrawCount(node: SceneNode): Int? {
        //binds and returns the vertex count to be drawn.
        val textureId = node.texture?.getTextureId()?.toInt() ?: return null
        val listener = node.model.listeners.getOrNull(node.frame0) ?: return null
        GLES20.glUniformMatrix4fv(modelMatrixLocation, 1, false, node.modelMatrix, 0)
        GLES20.glUniform4fv(nodeColorLocation, 1, node.color, 0)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        GLES20.glUniform1i(texture0Location, 0)
        // Nodes that share the previous node's frame0 listener skip these three calls.
        if (lastTexture !== listener) {
            listener.onMove(this, vertexCoordLocation)
            listener.onPress(this, normalLocation)
            listener.onRelease(this, texCoordLocation)
            lastTexture = listener
        }
        GLES20.glUniform1f(subframeProgressLocation, node.progress)
        // When frame1 is missing the node is skipped, although its uniforms and frame0 attributes
        // have already been set.
        val vboToUse = node.model.listeners.getOrNull(node.frame1) ?: return null
        if (lastMaskTexture !== vboToUse) {
            vboToUse.onMove(this, vertexCoord1Location)
            lastMaskTexture = vboToUse
        }
        return listener.state
    }

    /**
     * Each name must match the shader sources, and a declaration that the compiler drops as unused
     * returns -1.
     */
    override fun fetchLocations() {
        modelMatrixLocation = GLES20.glGetUniformLocation(programIds!![0], "u_modelMatrix")
        vpmLocation = GLES20.glGetUniformLocation(programIds!![0], "u_VPM")
        nodeColorLocation = GLES20.glGetUniformLocation(programIds!![0], "u_NodeColor")
        eyePosLocation = GLES20.glGetUniformLocation(programIds!![0], "u_eyePos")
        pelenaDistLocation = GLES20.glGetUniformLocation(programIds!![0], "pelenaDist")
        texture0Location = GLES20.glGetUniformLocation(programIds!![0], "texture0")
        vertexCoordLocation = GLES20.glGetAttribLocation(programIds!![0], "aVertexCoord0")
        normalLocation = GLES20.glGetAttribLocation(programIds!![0], "aNormal0")
        texCoordLocation = GLES20.glGetAttribLocation(programIds!![0], "aTextureCoord0")
        subframeProgressLocation = GLES20.glGetUniformLocation(programIds!![0], "subframe1Progress")
        vertexCoord1Location = GLES20.glGetAttribLocation(programIds!![0], "aVertexCoord1")
    }
}
