/*
 * Draws sky geometry with a texture whose coordinates slide between two animation frames and whose
 * colour is tinted per node. The vertex shader applies no view-projection matrix, so each node's
 * model matrix places vertices straight into clip space. getDrawCount sets the tint and blend
 * progress, binds frame1's coordinates as a second attribute, then hands the rest of the draw to
 * TexturedNode. applyUniforms clears the bound-state caches so each frame starts with a full
 * rebind.
 */
package app.bridge.scene

import android.opengl.GLES20
import app.game.AbstractListener
import app.game.BaseRenderer
import game.RenderNode
import app.game.TexturedNode
import app.game.ViewMatrixHolder

class SkyShaderProgram(
    myRenderer: BaseRenderer,
) : TexturedNode(myRenderer) {

    /**
     * Texture coordinates blend linearly by subframe1Progress: 0 gives frame0's coordinates, 1
     * gives frame1's, and 0.25 lands a quarter of the way between them.
     */
    override val vertexShaderSource = """precision highp float;

            attribute  vec4 aVertexCoord0;
            attribute mediump vec2 aTextureCoord0;
            attribute  mediump vec2 aTextureCoord1;
 uniform  mat4 u_modelMatrix;
 uniform lowp float subframe1Progress;
 varying lowp vec4 vVertexColor;
 varying  vec2 v_TexCoordinate0;
void main(){

  vec4 vertexPosition=aVertexCoord0;
vertexPosition=u_modelMatrix*vertexPosition;
v_TexCoordinate0 = aTextureCoord0 + (aTextureCoord1-aTextureCoord0)*subframe1Progress;
gl_Position = vertexPosition;
}
"""

    override val fragmentShaderSource = """#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif

 uniform  sampler2D texture0;
 uniform  vec4 u_skyColor;
 varying  vec2 v_TexCoordinate0;
void main(){

 mediump vec2 textureCoordinate0=v_TexCoordinate0;
  vec4 pixelColor=texture2D(texture0, textureCoordinate0)*u_skyColor;
gl_FragColor = pixelColor;
}
"""

    /**
     * The last buffer whose coordinates went to aTextureCoord1, compared per node to skip
     * rebinding.
     */
    var boundTexture2: AbstractListener? = null

    override fun applyUniforms(viewProjectionControl: ViewMatrixHolder) {
        // bind sampler texture unit to our texture
        GLES20.glUniform1i(samplerUniform, 0)
        boundProgram = null
        boundTexture = -1
        boundTexture2 = null
    }

    var subframeProgressLocation = -1
    var skyColorLocation = -1
    var textureCoord1Location = -1

    override fun getDrawCount(node: RenderNode): Int? {
        GLES20.glUniform4fv(skyColorLocation, 1, node.color, 0)
        GLES20.glUniform1f(subframeProgressLocation, node.progress)
        val model = node.model

        val attributes = model.vertexBuffers
        // A missing frame1 buffer makes this return null, so the node is skipped.
        val vertexBuffer = attributes.getOrNull(node.frame1) as AbstractListener?

        vertexBuffer ?: return null

        if (boundTexture2 != vertexBuffer) {
            vertexBuffer.onPress(this, textureCoord1Location)
            boundTexture2 = vertexBuffer
        }

        return super.getDrawCount(node)
    }

    override fun fetchLocations() {
        // The base locations are fetched first, and the sky-specific ones come from the same
        // program handle.
        super.fetchLocations()
        val sourceLocation = programIds as IntArray
        val source = sourceLocation[0]
        subframeProgressLocation = GLES20.glGetUniformLocation(source, "subframe1Progress")
        textureCoord1Location = GLES20.glGetAttribLocation(source, "aTextureCoord1")
        skyColorLocation = GLES20.glGetUniformLocation(source, "u_skyColor")
    }
}
