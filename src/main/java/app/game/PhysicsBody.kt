/*
 * Holds a model's mesh list along with its load state and scale values. The SceneBase constructors
 * build meshes at once: each SceneBase is wrapped in MeshBuffers and then BufferedMesh, the body
 * is marked loaded, and convertMeshes runs. The int constructor defers loading instead, either
 * posting a RenderRunnable to the application's cacheStore or passing the body to a_2.J.
 * convertMeshes swaps each BufferedMesh for a VboMesh.
 */
package app.game

internal class PhysicsBody {
    val name: String
    val source: String
    val renderer: BaseRenderer
    /**
     * Only the int constructor changes this; the SceneBase constructors pass their scale to
     * MeshBuffers and leave it at 1.0.
     */
    var preScale = 1.0f
    val textureScale: Float
    var onFinished: ((PhysicsBody) -> Unit)? = null
    var isLoaded = false
    var showBackFaces = false
    private var cachedString: String? = null
    var meshes = ArrayList<AbstractListener>()

    constructor(myRenderer: BaseRenderer) {
        name = ""
        source = ""
        textureScale = 1.0f
        this.renderer = myRenderer
    }

    constructor(myRenderer: BaseRenderer, sceneBase: SceneBase, preScale: Float) : this(myRenderer) {
        val meshBuffers = MeshBuffers(sceneBase, preScale)
        meshes = arrayListOf<AbstractListener>(BufferedMesh(meshBuffers))
        isLoaded = true
        convertMeshes()
    }

    constructor(myRenderer: BaseRenderer, i: Int, f: Float = 1.0f, posted: Boolean = true) : this(myRenderer) {
        preScale = f
        onFinished = null
        val application = myRenderer.application
        // isLoaded is not set by this constructor; it stays false here.
        if (posted) {
            application.cacheStore.post(RenderRunnable(i, this, false, myRenderer))
        } else {
            android.support.v4.media.session.a_2.J(i, this, false, application)
        }
    }

    constructor(myRenderer: BaseRenderer, list: List<SceneBase>, f: Float) : this(myRenderer) {
        meshes = list.map { MeshBuffers(it, f) }
            .map { BufferedMesh(it) }
            .toCollection(ArrayList<AbstractListener>())
        isLoaded = true
        convertMeshes()
    }

    /**
     * Replacing entries by index keeps the list's size and order unchanged.
     */
    fun convertMeshes() {
        for (i in meshes.indices) {
            val mesh = meshes[i]
            if (mesh is BufferedMesh) {
                var vboMesh: VboMesh? = null
                try {
                    vboMesh = VboMesh(mesh)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                // If VboMesh construction throws, the BufferedMesh stays in place, so drawing goes
                // on using client-side arrays.
                if (vboMesh != null) {
                    meshes[i] = vboMesh
                }
            }
        }
    }

    override fun toString(): String {
        // The text is built on the first call only, so later changes to name, isLoaded or the
        // scales do not appear in it.
        if (cachedString == null) {
            cachedString = """
                Model3D  $name  $source
                isLoaded=$isLoaded
                showBackFaces=$showBackFaces
                startIndex=0
                preScale=$preScale
                textureScale=$textureScale
                Meshs:
                """.trimIndent()
        }
        val toString = cachedString.toString()
        return toString
    }
}
