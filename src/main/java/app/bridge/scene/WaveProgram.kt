/*
 * Renders textured water: the vertex shader bends and fades the surface around the eye, and the
 * fragment shader ripples texture lookups with one decaying wave per drop. fetchLocations must run
 * on the linked program before applyUniforms sets per-frame uniforms and clears the bind caches,
 * after which getDrawCount prepares each node.
 */
package app.bridge.scene

import android.opengl.GLES20.*
import app.game.AbstractListener
import app.game.BaseRenderer
import app.game.ObservedVector3
import app.game.SceneNode
import app.game.ShaderProgram
import app.game.ViewMatrixHolder
import kotlin.math.floor
import kotlin.math.min
import kotlin.math.roundToInt

class WaveProgram(
    renderer: BaseRenderer,
    val pelenaDistances: FloatArray,
    val waveParams: FloatArray,
    val waveAmplitudes: Array<List<FloatArray>>
) : ShaderProgram(renderer) {
    /**
     * Holds the last listener and texture bound; applyUniforms resets both so the first node of
     * each frame rebinds.
     */
    var currentTexture: AbstractListener? = null
    var boundTextureId = -1
    var modelMatrixLocation = -1
    var viewProjectionLocation = -1
    var textureLocation = -1
    var vertexCoordLocation = -1
    var moveVecLocation = -1
    var timeLocation = -1
    /**
     * 20/(2π) ≈ 3.18 rounds to 3, giving 6π ≈ 18.85, which is a whole number of periods of the
     * shader's sin(vPosition.x) wobble, so snapping by it leaves that wobble unchanged.
     */
    val gridStepCopy = (20F / (2 * Math.PI.toFloat())).roundToInt() * (2 * Math.PI.toFloat())
    val gridStep = gridStepCopy
    val moveOffset = floatArrayOf(0f, 0f)
    var pelenaDistLocation = -1
    var eyePosLocation = -1
    /**
     * Holds one slot per waveAmplitudes element; this count also sets how many drop uniforms and
     * wave terms the fragment shader declares.
     */
    val dropLocations = IntArray(min(waveAmplitudes.size, waveAmplitudes.size))

    /**
     * Alpha is 1 out to pelenaDist from the eye in xy and falls to 0 at 1.5 times that distance;
     * vertices sink by (distance/150)² × 20, and vPosition is taken relative to moveVec.
     */
    override val vertexSource =
        """precision highp float;

 attribute  vec4 aVertexCoord0;
 uniform  mat4 u_modelMatrix;
 uniform  mat4 u_VPM;
 uniform  vec2 moveVec;
 uniform  float pelenaDist;
 uniform  vec3 u_eyePos;
 varying  vec2 vPosition;
 varying  float vAlpha;
void main(){
 vec4 vertexPosition=u_modelMatrix*aVertexCoord0;
vAlpha = clamp(1.0 - (length(vertexPosition.xy-u_eyePos.xy)-pelenaDist)/(pelenaDist*0.5),0.0,1.0);
vertexPosition.z-= pow(length(vertexPosition.xyz-u_eyePos)/150.0,2.0)*20.0;
vertexPosition.x+= pow(length(vertexPosition.xyz-u_eyePos)/100.0,2.0)*20.0*sin(u_eyePos.y/50.0);vPosition=vertexPosition.xy-moveVec;
gl_Position = u_VPM*vertexPosition;
}
"""
    /**
     * Each wave pushes the lookup away from its drop, fading to zero at distance 12, scaled by
     * power × 0.02, with a sine of wavelength 0.5 that travels over time.
     */
    override val fragmentSource =
        """#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif

 uniform  sampler2D texture0;
 uniform  float time;
${dropLocations.indices.joinToString(separator = "", prefix = "", postfix = "") { " uniform  vec3 drop_xy_power$it;\n" }} varying  vec2 vPosition;
 varying  float vAlpha;
vec2 wave(vec2 vPosition,vec3 xy_power){vec2 drop = vPosition-xy_power.xy;
float dropLength=length(drop);
return drop/dropLength*max(0.0,${12f}-dropLength)*xy_power.z*0.02*sin(time*5.0-dropLength*${(2 * Math.PI / 0.5f)});
}
void main(){
vec4 pixelColor = texture2D(texture0, vPosition/$gridStepCopy +(${0.01f}*sin(time+vPosition.x/${1f}))${
    dropLocations.indices.joinToString(separator = "", prefix = "", postfix = "") { "+ wave(vPosition, drop_xy_power${it})" }
});
pixelColor.a*=vAlpha;gl_FragColor=pixelColor;
}
"""

    /**
     * A camera x of 40 snaps to floor(40/18.85) × 18.85 ≈ 37.70; drop centers are sent relative to
     * this same offset so they match vPosition. Only the first values of waveParams and
     * pelenaDistances are read.
     */
    override fun applyUniforms(viewProjectionHolder: ViewMatrixHolder) {
        glUniform1i(textureLocation, 0)
        glUniformMatrix4fv(viewProjectionLocation, 1, false, viewProjectionHolder.matrix, 0)
        currentTexture = null
        boundTextureId = -1
        val camera = viewProjectionHolder.camera
        val vector = camera.position as ObservedVector3
        moveOffset[0] = floor(vector.values[0] / gridStep) * gridStep
        moveOffset[1] = floor(vector.values[1] / gridStep) * gridStep
        glUniform2fv(moveVecLocation, 1, moveOffset, 0)
        glUniform1fv(timeLocation, 1, waveParams, 0)
        glUniform3fv(eyePosLocation, 1, vector.values, 0)
        glUniform1fv(pelenaDistLocation, 1, pelenaDistances, 0)
        dropLocations.withIndex().forEach { mapIndexed ->
            // each drop's ripple power fades a little every frame
            waveAmplitudes[0][mapIndexed.index][2] *= 0.99f
            glUniform3fv(
                mapIndexed.value,
                1,
                floatArrayOf(
                    waveAmplitudes[0][mapIndexed.index][0] - moveOffset[0],
                    waveAmplitudes[0][mapIndexed.index][1] - moveOffset[1],
                    waveAmplitudes[0][mapIndexed.index][2]
                ),
                0
            )
        }
    }

    /**
     * Returns null when the node lacks a texture or a listener at frame0; otherwise it returns
     * that listener's state after rebinding the texture and vertex data only when they have
     * changed.
     */
    override fun getDrawCount(node: SceneNode): Int? {
        val texture = node.texture?.textureId ?: return null
        return node.model.listeners.getOrNull(node.frame0)?.apply {
            glUniformMatrix4fv(
                modelMatrixLocation,
                1,
                false,
                node.modelMatrix,
                0
            )
            if (boundTextureId != texture) {
                glActiveTexture(GL_TEXTURE0)
                glBindTexture(GL_TEXTURE_2D, texture)
                boundTextureId = texture
            }
            if (currentTexture != this) {
                onMove(this@WaveProgram, vertexCoordLocation)
                currentTexture = this
            }
        }?.state
    }

    /**
     * Requires programHandle to be set; uniforms that the shader compiler drops get -1, and
     * glUniform calls ignore that location.
     */
    override fun fetchLocations() {
        modelMatrixLocation = glGetUniformLocation(programHandle!![0], "u_modelMatrix")
        viewProjectionLocation = glGetUniformLocation(programHandle!![0], "u_VPM")
        textureLocation = glGetUniformLocation(programHandle!![0], "texture0")
        vertexCoordLocation = glGetAttribLocation(programHandle!![0], "aVertexCoord0")
        moveVecLocation = glGetUniformLocation(programHandle!![0], "moveVec")
        timeLocation = glGetUniformLocation(programHandle!![0], "time")
        pelenaDistLocation = glGetUniformLocation(programHandle!![0], "pelenaDist")
        eyePosLocation = glGetUniformLocation(programHandle!![0], "u_eyePos")
        dropLocations.indices.forEach { dropLocations[it] = glGetUniformLocation(programHandle!![0], "drop_xy_power$it") }
    }
}
