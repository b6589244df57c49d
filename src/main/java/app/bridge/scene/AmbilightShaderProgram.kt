/*
 * Draws textured nodes with a GLSL ES program that bends vertices with their distance from the
 * eye, shades them by how their normal lines up with a fixed ambilight vector, and fades them out
 * past pelenaDist. fetchLocations must run on the linked program before drawing. After that,
 * applyUniforms sets the per-frame eye position, fade distance and view-projection matrix, and
 * getDrawCount sets the per-node uniforms and attributes. boundVertexBuffer carries state between
 * those two calls so attributes are rebound only when the vertex buffer changes.
 */
package app.bridge.scene

import android.opengl.GLES20
import app.game.AbstractListener
import app.game.BaseRenderer
import app.game.ObservedVector3
import game.RenderNode
import app.game.ShaderProgram
import app.game.Vector3
import app.game.ViewMatrixHolder

class AmbilightShaderProgram(
    myRenderer: BaseRenderer,
    ambilightVector: Vector3,
    val pelenaDist: FloatArray,
) : ShaderProgram(myRenderer) {

    /**
     * The ambilight vector is written into the source as a constant when this string is built, so
     * later changes to ambilightVector don't reach the shader. For eye distance d, z drops by
     * (d/150)²·20, which is 20 at d=150 and 80 at d=300, and x shifts by (d/100)²·20 scaled by
     * sin(eyeY/50). Brightness is 1.7 − 0.7·|A+n|: for a unit A, a normal opposite A gives 1.7 and
     * one along A gives 0.3.
     */
    override val vertexShaderSource = """precision highp float;

            attribute  vec4 aVertexCoord0;
            attribute lowp vec3 aNormal0;
            attribute mediump vec2 aTextureCoord0;
 uniform  mat4 u_modelMatrix;
 uniform  mat4 u_VPM;
 uniform lowp vec4 u_NodeColor;
 uniform  vec3 u_eyePos;
 uniform  float pelenaDist;
 varying  vec2 v_TexCoordinate0;
 varying lowp vec4 vVertexColor;
 const lowp vec3 AmbilightVec3 = vec3(${ambilightVector.values[0]},${ambilightVector.values[1]},${ambilightVector.values[2]});
void main(){

  vec4 vertexPosition=aVertexCoord0;
vertexPosition=u_modelMatrix*vertexPosition;
vertexPosition.z-= pow(length(vertexPosition.xyz-u_eyePos)/150.0,2.0)*20.0;
vertexPosition.x+= pow(length(vertexPosition.xyz-u_eyePos)/100.0,2.0)*20.0*sin(u_eyePos.y/50.0); lowp vec3 normal=aNormal0;
normal=(u_modelMatrix*vec4(normal,0.0)).xyz;
normal=normal/length(normal);
 lowp float ambilightPower=${1.7f} - length(AmbilightVec3+normal)*${1.4f / 2};
 lowp vec4 vertexColor=u_NodeColor;
vertexColor.rgb*=ambilightPower;
vertexColor.a *= clamp(1.0 - (length(vertexPosition.xyz-u_eyePos.xyz)-pelenaDist)/(pelenaDist*0.1),0.0,1.0);
v_TexCoordinate0=aTextureCoord0;
vVertexColor=vertexColor;
gl_Position = u_VPM*vertexPosition;
}
"""

    /**
     * Multiplies the texel by the per-vertex colour, so both the brightness and the distance fade
     * from the vertex shader take effect here.
     */
    override val fragmentShaderSource = """#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif

 uniform  sampler2D texture0;
 varying  vec2 v_TexCoordinate0;
 varying lowp vec4 vVertexColor;
void main(){

 mediump vec2 textureCoordinate0=v_TexCoordinate0;
  vec4 pixelColor=texture2D(texture0, textureCoordinate0);
pixelColor*=vVertexColor;
gl_FragColor = pixelColor;
}
"""

    override fun applyUniforms(viewProjectionControl: ViewMatrixHolder) {
        // The eye position is the touch handler's position, which must be an ObservedVector3; its
        // coords drive both the bend and the fade distance.
        GLES20.glUniform3fv(
            eyePosLocation,
            1,
            (viewProjectionControl.touchHandler.position as ObservedVector3).coords,
            0
        )
        // Only the first element of pelenaDist is read, and it is read on every call, so changing
        // the array's contents moves the fade. Alpha stays 1 until the eye distance reaches
        // pelenaDist and hits 0 at 1.1 times it: with 100, a distance of 105 gives 0.5.
        GLES20.glUniform1fv(pelenaDistLocation, 1, pelenaDist, 0)
        GLES20.glUniformMatrix4fv(
            vpmLocation,
            1,
            false,
            viewProjectionControl.matrix,
            0
        )

        // Forgets the cached buffer so the first getDrawCount after this call always rebinds the
        // vertex attributes.
        boundVertexBuffer = null
    }

    /**
     * Locations stay -1 until fetchLocations runs, and GL ignores uniform calls at location -1.
     */
    var modelMatrixLocation = -1
    var vpmLocation = -1
    var nodeColorLocation = -1
    var eyePosLocation = -1
    var pelenaDistLocation = -1
    var textureLocation = -1
    var vertexCoordLocation = -1
    var normalLocation = -1
    var textureCoordLocation = -1
    var boundVertexBuffer: AbstractListener? = null

    override fun getDrawCount(node: RenderNode): Int? {
        // A node with no texture, or whose frame0 has no vertex buffer, is skipped by returning
        // null.
        val textureId = node.texture?.textureId ?: return null
        val model = node.model

        val attributes = model.vertexBuffers
        val vertexBuffer = attributes.getOrNull(node.frame0) as AbstractListener?
            ?: return null
        GLES20.glUniformMatrix4fv(
            modelMatrixLocation,
            1,
            false,
            node.modelMatrix,
            0
        )

        GLES20.glUniform4fv(nodeColorLocation, 1, node.color, 0)

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        // bind sampler texture unit to our texture
        GLES20.glUniform1i(textureLocation, 0)
        // Consecutive nodes that share a vertex buffer skip the attribute setup; each attribute
        // location goes to the buffer's onMove, onRelease or onPress.
        if (boundVertexBuffer != vertexBuffer) {
            vertexBuffer.onMove(this, vertexCoordLocation)
            vertexBuffer.onRelease(this, normalLocation)
            vertexBuffer.onPress(this, textureCoordLocation)
            boundVertexBuffer = vertexBuffer
        }
        // The buffer's state is returned as the draw count.
        return vertexBuffer.state
    }

    override fun fetchLocations() {
        // The first entry of programIds is the program handle that every location is queried from.
        val sourceLocation = programIds as IntArray
        val source = sourceLocation[0]
        modelMatrixLocation = GLES20.glGetUniformLocation(source, "u_modelMatrix")
        vpmLocation = GLES20.glGetUniformLocation(source, "u_VPM")
        nodeColorLocation = GLES20.glGetUniformLocation(source, "u_NodeColor")
        eyePosLocation = GLES20.glGetUniformLocation(source, "u_eyePos")
        pelenaDistLocation = GLES20.glGetUniformLocation(source, "pelenaDist")
        textureLocation = GLES20.glGetUniformLocation(source, "texture0")
        vertexCoordLocation = GLES20.glGetAttribLocation(source, "aVertexCoord0")
        normalLocation = GLES20.glGetAttribLocation(source, "aNormal0")
        textureCoordLocation = GLES20.glGetAttribLocation(source, "aTextureCoord0")
    }
}
