/*
 * Base for GLES2 shader programs. Subclasses supply the GLSL sources, uniform lookups and per-node
 * draw counts, while this class links them, tracks enabled vertex attributes and issues the draw
 * call. Every instance registers with its renderer, whose currentRenderer records the program in
 * use. Switching programs therefore disables the previous one's attributes and reapplies uniforms
 * only when the program changes.
 */
package app.game

import android.opengl.GLES20
import gl.GlResource
import shader.ShaderLoader

abstract class ShaderProgram(val myRenderer: BaseRenderer): GlResource<IntArray?>(type = 3) {

    override fun link(): IntArray? {
        var program = 0
        val vertexShader: Int = ShaderLoader.loadShader(
            GLES20.GL_VERTEX_SHADER, vertexSource
        )
        val fragmentShader: Int = ShaderLoader.loadShader(
            GLES20.GL_FRAGMENT_SHADER,
            fragmentSource
        )
        var error: String? = null
        program = GLES20.glCreateProgram()
        if (program != 0) {
            GLES20.glAttachShader(program, vertexShader)
            GLES20.glAttachShader(program, fragmentShader)
            GLES20.glLinkProgram(program)
            val linkStatus = IntArray(1)
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0)
            // A failed link logs the info log, deletes the program and throws with that text, so a
            // bad shader stops here.
            if (linkStatus[0] == 0) {
                error = "Error creating program:" + GLES20.glGetProgramInfoLog(program)
                println(error)
                GLES20.glDeleteProgram(program)
                program = 0
            }
            if (program == 0) {
                throw RuntimeException(error)
            }
            GLES20.glUseProgram(program)
        }
        // fetchLocations runs only after the handle is stored, because subclasses read handle[0]
        // to query locations.
        this.handle = intArrayOf(program)
        fetchLocations()
        return handle
    }

    private var attribCount = 0
    open protected var fragmentName: String? = null
    open protected val drawMode = GLES20.GL_TRIANGLES

    /**
     * Holds up to 50 distinct attribute indices. enableAttrib adds each index once, and
     * disableAttribs walks the list back down to zero.
     */
    private val enabledAttribs = IntArray(50)

    init {
        myRenderer.programs.add(this)
    }

    protected abstract fun fetchLocations()

    protected abstract val fragmentSource: String

    protected abstract val vertexSource: String

    fun disableAttribs(renderer: BaseRenderer) {
        while (attribCount > 0) {
            --attribCount
            GLES20.glDisableVertexAttribArray(enabledAttribs[attribCount])
        }
        renderer.currentRenderer = null
    }

    fun draw(node: SceneNode, viewProjectionControl: ViewMatrixHolder): Boolean {

        useProgram(viewProjectionControl)
        val drawCount = getDrawCount(node)
        // A null count skips the node and makes draw return false, though the program stays
        // current either way. A true model.cullFace turns GL_CULL_FACE off and false turns it on.
        if (drawCount != null) {

            if (node.model.cullFace) {
                GLES20.glDisable(GLES20.GL_CULL_FACE)
            } else {
                GLES20.glEnable(GLES20.GL_CULL_FACE)
            }

            GLES20.glDrawArrays(drawMode, 0, drawCount.toInt())
            return true
        }
        return false
    }

    fun enableAttrib(attrib: Int) {
        GLES20.glEnableVertexAttribArray(attrib)
        for (i in 0 until attribCount) {
            if (enabledAttribs[i] == attrib) {
                return
            }
        }
        enabledAttribs[attribCount] = attrib
        ++attribCount
    }

    protected abstract fun applyUniforms(viewProjectionControl: ViewMatrixHolder)

    protected abstract fun getDrawCount(node: SceneNode): Int?

    private fun useProgram(viewProjectionControl: ViewMatrixHolder) {
        val currRenderer = myRenderer.currentRenderer
        if (currRenderer !== this) {
            currRenderer?.disableAttribs(myRenderer)
            val p = obtain()
            GLES20.glUseProgram(p!![0])
            applyUniforms(viewProjectionControl)
            myRenderer.currentRenderer = this
        }
    }
}
