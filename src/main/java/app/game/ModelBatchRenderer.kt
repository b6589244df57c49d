/*
 * Serves as the base for draw batches of scene nodes sharing one shader program, kept in two
 * id-keyed sparse arrays: single models and lists of models. Each instance registers itself with
 * the scene's batches when constructed. Subclasses decide how ids are added and which program
 * draws them. draw renders singles first and then every node in every group, switching face
 * culling off around each pass when the first node's material is double-sided.
 */
package app.game

import android.opengl.GLES20
import android.util.SparseArray
import app.bridge.scene.LevelScene

abstract class ModelBatchRenderer(val scene: LevelScene) {

    /**
     * Values are stored untyped but draw and toString cast them to SceneNode, so anything else
     * added here throws when drawn.
     */
    val models: SparseArray<Any> = SparseArray()
    /**
     * Each value is expected to be an ArrayList of SceneNode.
     */
    val modelGroups: SparseArray<Any> = SparseArray()

    init {
        // Registration happens during construction, so creating an instance is enough to make the
        // scene hold it.
        scene.batches.add(this)
    }

    open fun update() {
    }

    open fun clear() {
        models.clear()
        modelGroups.clear()
    }

    open fun remove(id: Int) {
        // An id present in only one array is removed where it exists; SparseArray ignores absent
        // keys.
        models.remove(id)
        modelGroups.remove(id)
    }

    abstract fun add(id: Int)

    // 2884 is GL_CULL_FACE; double-sided models are drawn with culling off
    open fun draw(vpc: ViewProjectionCamera) {
        if (models.size() > 0) {
            // Only the first model's material is checked, so the pass assumes all models in it
            // share the doubleSided setting.
            if ((models.valueAt(0) as SceneNode).material.doubleSided) {
                GLES20.glDisable(2884)
            }

            val program = program()
            // A null program skips drawing but culling is still restored below.
            if (program != null) {
                for (i in 0 until models.size()) {
                    program.render(models.valueAt(i) as SceneNode, vpc)
                }
            }

            if ((models.valueAt(0) as SceneNode).material.doubleSided) {
                GLES20.glEnable(2884)
            }
        }

        // Only the first group is checked for emptiness; later empty groups just contribute no
        // iterations.
        if (modelGroups.size() > 0 && !(modelGroups.valueAt(0) as Collection<*>).isEmpty()) {
            if (((modelGroups.valueAt(0) as ArrayList<*>)[0] as SceneNode).material.doubleSided) {
                GLES20.glDisable(2884)
            }

            val program = program()
            if (program != null) {
                for (i in 0 until modelGroups.size()) {
                    val list = modelGroups.valueAt(i) as ArrayList<*>
                    for (j in list.indices) {
                        program.render(list[j] as SceneNode, vpc)
                    }
                }
            }

            // The same first-node check as above decides re-enabling, so culling ends enabled
            // whenever it was disabled.
            if (((modelGroups.valueAt(0) as ArrayList<*>)[0] as SceneNode).material.doubleSided) {
                GLES20.glEnable(2884)
            }
        }
    }

    abstract fun program(): ShaderProgram?

    final override fun toString(): String {
        // Only the program name and the first single model are reported; groups do not appear.
        val sb = StringBuilder()
        sb.append("SameModelsByOne.")

        val program = program()
        if (program != null) {
            sb.append("\nprogram=")
            sb.append(program.name)
        }

        if (models.size() > 0) {
            sb.append("\nnoTransparent=")
            sb.append((models.valueAt(0) as SceneNode).toString())
        }

        return sb.toString()
    }
}
