/*
 * Draws textured nodes through a shader that multiplies each sampled texel by a per-node RGBA
 * colour. fetchLocations first looks up the base locations, then u_VPM and u_NodeColor.
 * applyUniforms binds sampler unit 0, uploads the view-projection matrix and clears the cached
 * colour, so the first node drawn after a program switch always uploads its colour.
 */
package app.game

import android.opengl.GLES20

class NodeColorProgram(myRenderer: BaseRenderer) : TexturedNode(myRenderer) {

    override val vertexSource: String = "precision highp float;\n\n            attribute  vec4 aVertexCoord0;\n            attribute mediump vec2 aTextureCoord0;\n uniform  mat4 u_modelMatrix;\n uniform  mat4 u_VPM;\n varying  vec2 v_TexCoordinate0;\nvoid main(){\n vec4 vertexPosition=aVertexCoord0;\n vertexPosition=u_modelMatrix*vertexPosition;\nv_TexCoordinate0=aTextureCoord0;\ngl_Position = u_VPM*vertexPosition;\n}\n"

    override val fragmentSource: String = "#ifdef GL_FRAGMENT_PRECISION_HIGH\nprecision highp float;\n#else\nprecision mediump float;\n#endif\n\n uniform  sampler2D texture0;\n uniform lowp vec4 u_NodeColor;\n varying  vec2 v_TexCoordinate0;\nvoid main(){\n\n mediump vec2 textureCoordinate0=v_TexCoordinate0;\n  vec4 pixelColor=texture2D(texture0, textureCoordinate0);\npixelColor*=u_NodeColor;\ngl_FragColor = pixelColor;\n}\n"

    private var lastColor: FloatArray? = null
    private var vpmLocation = -1
    private var colorLocation = -1

    private fun initVpmLocation() {
        super.fetchLocations()
        val handle = this.handle

        vpmLocation = GLES20.glGetUniformLocation(handle!![0], "u_VPM")
    }

    override fun applyUniforms(viewProjectionControl: ViewMatrixHolder) {
        setUniforms(viewProjectionControl)
        lastColor = null
    }

    override fun getDrawCount(node: SceneNode): Int? {
        val n = node.color
        // The check is by reference. A different array holding the same values is uploaded again,
        // while an array changed in place after upload is not re-sent.
        if (n !== lastColor) {
            GLES20.glUniform4fv(colorLocation, 1, n, 0)
            lastColor = node.color
        }
        return super.getDrawCount(node)
    }

    override fun fetchLocations() {

        initVpmLocation()
        val handle = this.handle

        colorLocation = GLES20.glGetUniformLocation(handle!![0], "u_NodeColor")
    }

    fun setUniforms(viewProjectionControl: ViewMatrixHolder) {
        GLES20.glUniform1i(textureLocation, 0)
        // Resets the bound-texture fields so that no texture counts as already bound once this
        // program's uniforms are applied.
        boundTexture = null
        boundTextureId = -1

        GLES20.glUniformMatrix4fv(
            vpmLocation,
            1,
            false,
            viewProjectionControl.getMatrix(),
            0
        )
    }
}
