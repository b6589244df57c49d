/*
 * A drawable entry that pairs a physics body and an optional texture with a 4x4 model matrix,
 * frame indices, a blend progress and an RGBA color. Extra per-node values live in a property map
 * that is created on first write. The text form is built once and then cached.
 */
package app.game

import math.MatrixUtils
import java.util.Arrays
import java.util.HashMap

open class SceneNode(var model3D_0: PhysicsBody, var texture: BaseTexture?, val modelMatrix: FloatArray) {
    var cachedText: String? = null
    /**
     * Copies the default color so that changing one node's color does not alter the shared
     * default.
     */
    var color: FloatArray = Arrays.copyOf(RenderDefaults.defaultColor, 4)
    var frame1 = 0
    var progressFrom_0_to_1: Float = 0f
    var position: Vector3? = null
    var properties: HashMap<NodeProperty, Any?>? = null
    var frame0 = 0

    constructor(
        model3D_0: PhysicsBody,
        texture: BaseTexture?,
        x: Float,
        y: Float,
        z: Float,
        angleX: Float,
        angleY: Float,
        angleZ: Float,
        scale: Float
    ) : this(model3D_0, texture, FloatArray(16)) {
        // Fills the fresh 16-float matrix from the position, the three angles and a uniform scale.
        MatrixUtils.setTransform(modelMatrix, x, y, z, scale, angleX, angleY, angleZ)
    }

    fun getProperty(key: NodeProperty): Any? = this.properties?.get(key)
    fun setProperty(key: NodeProperty, value: Any?){
        // The map is created only on the first write; getProperty returns null until then.
        if (this.properties==null) this.properties= HashMap()
        this.properties!![key] = value
    }

    final override fun toString():String {
        // Cached after the first call, so later changes to frames, color or texture do not show in
        // the text.
        if (cachedText == null) {
            val model = "${model3D_0.name}, ${model3D_0.id}"
            cachedText = "Node:\nframe0=$frame0\nframe1=$frame1\nprogressFrom_0_to_1=$progressFrom_0_to_1" +
                "\nmodel3D_0=$model\ntexture=$texture\ncolor=${color[0]},${color[1]},${color[2]},${color[3]}"
        }
        return cachedText!!
    }
}
