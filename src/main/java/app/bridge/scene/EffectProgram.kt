/*
 * Builds one of three shader programs picked by variant. Variant 1 fades and brightens a texture
 * through a mask texture, variant 2 tints a texture by node color, and any other value scales
 * texture alpha by a blue-minus-red term. Every vertex shader applies only the model matrix, so
 * that matrix maps straight to clip space. Variants 0 and 1 draw through applyUniforms and
 * getDrawCount, which cache the last texture and listener. Variant 2 draws through drawNodes,
 * using its own view holder and one shared geometry listener for all nodes.
 */
package app.bridge.scene

import android.opengl.GLES20
import app.game.AbstractListener
import app.game.BaseRenderer
import app.game.BaseTexture
import game.Logger2
import app.game.SceneNode
import app.game.ShaderProgram
import app.game.ShaderTestKind
import app.game.ViewMatrixHolder

/**
 * init groups variants as 1, 2 and the rest, while the other methods group them as 0, 1 and the
 * rest. As a result, variant 2 takes the else branch of fetchLocations and getDrawCount.
 */
class EffectProgram(myRenderer: BaseRenderer, val variant: Int) : ShaderProgram(myRenderer) {

    private val vertexShaderSource: String

    private val fragmentShaderSource: String
    /**
     * Locations stay -1 until fetchLocations runs. texOffset2 holds texture0's location in variant
     * 0 but texture1's in variant 1, and colorOffset is fetched only outside variants 0 and 1.
     */
    private var matOffset = -1
    private var texOffset = -1
    private var texOffset2 = -1
    private var posOffset = -1
    private var texCoordOffset = -1
    private var colorOffset = -1
    /**
     * -1 means no texture is cached, so the next variant 0 node always binds its texture.
     */
    private var lastTex = -1
    /**
     * The listener that last received attribute locations.
     */
    private var lastVbo: AbstractListener? = null
    /**
     * Set only for variant 2; drawNodes hands it to useProgram.
     */
    private var viewControl: ViewMatrixHolder? = null

    override fun getFragmentSource() = fragmentShaderSource

    override fun getVertexSource() = vertexShaderSource

    init {
        when (variant) {
            1 -> {
                vertexShaderSource = "\n" +
                        "            precision highp float;\n\n" +
                        "            attribute  vec4 aVertexCoord0;\n" +
                        "            attribute mediump vec2 aTextureCoord0;\n" +
                        " uniform  mat4 u_modelMatrix;\n" +
                        " varying  vec2 v_TexCoordinate0;\n" +
                        "void main(){\n" +
                        "\n" +
                        "  vec4 vertexPosition=aVertexCoord0;\n" +
                        "vertexPosition=u_modelMatrix*vertexPosition;\n" +
                        "v_TexCoordinate0=aTextureCoord0;\n" +
                        "gl_Position = vertexPosition;\n" +
                        "}\n" +
                        "\n        "
                // With mask red m, alpha becomes alpha * (1 - m) and m is added to rgb. m = 0
                // leaves the texel unchanged, m = 0.5 halves alpha and adds 0.5 to each channel,
                // and m = 1 makes the texel fully transparent.
                fragmentShaderSource = "\n" +
                        "precision mediump float;\n" +
                        "\n" +
                        "\n" +
                        " uniform  sampler2D texture0;\n" +
                        " uniform  sampler2D texture1;\n" +
                        " varying  vec2 v_TexCoordinate0;\n" +
                        "void main(){\n" +
                        "\n" +
                        " lowp vec4 pixelColor=texture2D(texture0, v_TexCoordinate0);\n" +
                        " lowp vec4 maskPixel_1=texture2D(texture1, v_TexCoordinate0);\n" +
                        "pixelColor.a=mix(pixelColor.a,0.0,maskPixel_1.r);\n" +
                        "pixelColor.rgb+=maskPixel_1.r;\n" +
                        "gl_FragColor = pixelColor;\n" +
                        "}\n" +
                        "\n" +
                        "            \n" +
                        "\n        "
            }

            2 -> {
                vertexShaderSource = "precision highp float;\n" +
                        "\n" +
                        " attribute  vec4 aVertexCoord0;\n" +
                        " attribute mediump vec2 aTextureCoord0;\n" +
                        " uniform  mat4 u_modelMatrix;\n" +
                        " varying  vec2 v_TexCoordinate0;\n" +
                        "void main(){\n" +
                        "\n" +
                        "v_TexCoordinate0=aTextureCoord0;\n" +
                        "gl_Position = u_modelMatrix*aVertexCoord0;\n" +
                        "}\n"
                fragmentShaderSource = "#ifdef GL_FRAGMENT_PRECISION_HIGH\n" +
                        "precision highp float;\n" +
                        "#else\n" +
                        "precision mediump float;\n" +
                        "#endif\n" +
                        "\n" +
                        " uniform  sampler2D texture0;\n" +
                        " uniform lowp vec4 u_NodeColor;\n" +
                        " varying  vec2 v_TexCoordinate0;\n" +
                        "void main(){\n" +
                        "\n" +
                        "vec4 pixelColor=texture2D(texture0, v_TexCoordinate0);\n" +
                        "pixelColor*=u_NodeColor;\n" +
                        "gl_FragColor = pixelColor;\n" +
                        "}\n"
                viewControl = ViewMatrixHolder()
            }

            else -> {
                vertexShaderSource = "precision highp float;\n" +
                        "\n" +
                        "            attribute  vec4 aVertexCoord0;\n" +
                        "            attribute mediump vec2 aTextureCoord0;\n" +
                        " uniform  mat4 u_modelMatrix;\n" +
                        " varying  vec2 v_TexCoordinate0;\n" +
                        "void main(){\n" +
                        "\n" +
                        "  vec4 vertexPosition=aVertexCoord0;\n" +
                        "vertexPosition=u_modelMatrix*vertexPosition;\n" +
                        "v_TexCoordinate0=aTextureCoord0;\n" +
                        "gl_Position = vertexPosition;\n" +
                        "}\n"
                // Alpha is multiplied by 3 - 10 * (b - r). A texel with b - r = 0.2 keeps its
                // alpha, b - r = 0.3 gives 0, equal blue and red triples it, and a larger gap
                // makes the factor negative.
                fragmentShaderSource = "#ifdef GL_FRAGMENT_PRECISION_HIGH\n" +
                        "precision highp float;\n" +
                        "#else\n" +
                        "precision mediump float;\n" +
                        "#endif\n" +
                        "\n" +
                        " uniform  sampler2D texture0;\n" +
                        " varying  vec2 v_TexCoordinate0;\n" +
                        "void main(){\n" +
                        "\n" +
                        "  vec4 pixelColor=texture2D(texture0, v_TexCoordinate0);\n" +
                        "pixelColor.a*=3.0-(pixelColor.b-pixelColor.r)*10.0;" +
                        "gl_FragColor = pixelColor;\n" +
                        "}\n"
            }
        }
    }

    override fun applyUniforms(viewProjectionControl: ViewMatrixHolder) {
        when (variant) {
            // In variant 0, texOffset2 is texture0's location, so this points texture0 at unit 0.
            // Both caches are cleared so the first node of the pass rebinds.
            0 -> {
                GLES20.glUniform1i(texOffset2, 0)
                lastTex = -1
                lastVbo = null
            }
            // Points texture0 at unit 0 and texture1 at unit 1, matching the glActiveTexture calls
            // in getDrawCount. lastTex is left alone because variant 1 rebinds both textures for
            // every node.
            1 -> {
                GLES20.glUniform1i(texOffset, 0)
                GLES20.glUniform1i(texOffset2, 1)
                lastVbo = null
            }
        }
    }

    /**
     * Returns null, so the node is skipped, when a texture or listener lookup fails, and always
     * for variants other than 0 and 1.
     */
    override fun getDrawCount(node: SceneNode): Int? {
        // Binds the node's buffers and returns the vertex count to draw.
        when (variant) {
            0 -> {
                val textureId = node.texture?.getTextureId()?.toInt() ?: return null
                val listener = node.model.listeners.getOrNull(node.frame0) ?: return null
                GLES20.glUniformMatrix4fv(matOffset, 1, false, node.modelMatrix, 0)
                // Skips the bind while consecutive nodes share a texture id. This relies on
                // nothing else rebinding unit 0 between draws in the pass.
                if (lastTex != textureId) {
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
                    lastTex = textureId
                }
                // Compares with equals rather than identity. On a match, the position and
                // texture-coordinate locations are not handed over again.
                if (lastVbo != listener) {
                    listener.onMove(this, posOffset)
                    listener.onRelease(this, texCoordOffset)
                    lastVbo = listener
                }
                return listener.state
            }
            1 -> {
                val textureId0 = node.texture?.getTextureId()?.toInt() ?: return null
                val listener = node.model.listeners.getOrNull(node.frame0) ?: return null
                // The mask is the first entry of the node's ExtraTextures property. The node is
                // skipped if the property is not such an array, or if that entry or its id is
                // null.
                val textureId1 = (node.getProperty(ShaderTestKind.ExtraTextures) as? Array<BaseTexture?>)?.get(0)?.getTextureId()?.toInt() ?: return null
                GLES20.glUniformMatrix4fv(matOffset, 1, false, node.modelMatrix, 0)
                // Both units are bound for every node, so this variant keeps no texture cache, and
                // unit 1 is left active afterwards.
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId0)
                GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId1)
                if (lastVbo != listener) {
                    listener.onMove(this, posOffset)
                    listener.onRelease(this, texCoordOffset)
                    lastVbo = listener
                }
                return listener.state
            }
            else -> {
                return null
            }
        }
    }

    /**
     * Each variant fetches only the names its own shader declares. The else branch reads
     * u_NodeColor, which only the variant 2 shader declares.
     */
    override fun fetchLocations() {
        when (variant) {
            0 -> {
                matOffset = GLES20.glGetUniformLocation(programIds!![0], "u_modelMatrix")
                texOffset2 = GLES20.glGetUniformLocation(programIds!![0], "texture0")
                posOffset = GLES20.glGetAttribLocation(programIds!![0], "aVertexCoord0")
                texCoordOffset = GLES20.glGetAttribLocation(programIds!![0], "aTextureCoord0")
            }
            1 -> {
                matOffset = GLES20.glGetUniformLocation(programIds!![0], "u_modelMatrix")
                texOffset = GLES20.glGetUniformLocation(programIds!![0], "texture0")
                texOffset2 = GLES20.glGetUniformLocation(programIds!![0], "texture1")
                posOffset = GLES20.glGetAttribLocation(programIds!![0], "aVertexCoord0")
                texCoordOffset = GLES20.glGetAttribLocation(programIds!![0], "aTextureCoord0")
            }
            else -> {
                matOffset = GLES20.glGetUniformLocation(programIds!![0], "u_modelMatrix")
                texOffset = GLES20.glGetUniformLocation(programIds!![0], "texture0")
                posOffset = GLES20.glGetAttribLocation(programIds!![0], "aVertexCoord0")
                texCoordOffset = GLES20.glGetAttribLocation(programIds!![0], "aTextureCoord0")
                colorOffset = GLES20.glGetUniformLocation(programIds!![0], "u_NodeColor")
            }
        }
    }

    /**
     * Draws every node with the first listener of the renderer's sceneState as shared geometry,
     * giving each node its own matrix, texture and color. Depth testing and culling are turned off
     * for the loop and turned back on afterwards, whatever their state was before. An empty list
     * returns before touching GL state. With no listener, nothing is drawn but the toggles still
     * happen.
     */
    fun drawNodes(nodes: ArrayList<SceneNode>) {
        if (nodes.isEmpty()) {
            return
        }
        useProgram(viewControl!!)
        val myRenderer = renderer
        GLES20.glDisable(GLES20.GL_DEPTH_TEST)
        GLES20.glDisable(GLES20.GL_CULL_FACE)
        val pkg = myRenderer.sceneState.listeners.firstOrNull()
        if (pkg != null) {
            // Unit 0 is selected once, so every bind in the loop targets it.
            GLES20.glUniform1i(texOffset, 0)
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
            pkg.onMove(this, posOffset)
            pkg.onRelease(this, texCoordOffset)
            for (node in nodes) {
                try {
                    val textureId = node.texture?.getTextureId()?.toInt() ?: continue
                    GLES20.glUniformMatrix4fv(matOffset, 1, false, node.modelMatrix, 0)
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
                    GLES20.glUniform4fv(colorOffset, 1, node.color, 0)
                    // Each node draws pkg.state vertices from index 0 using drawMode.
                    GLES20.glDrawArrays(drawMode, 0, pkg.state)
                } catch (e: Throwable) {
                    Logger2.logException(myRenderer.application.logContext(), e)
                }
            }
        }
        GLES20.glEnable(GLES20.GL_CULL_FACE)
        GLES20.glEnable(GLES20.GL_DEPTH_TEST)
    }
}
