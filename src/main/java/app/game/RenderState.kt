/*
 * Keeps size and frame state and passes itself to its drawer and updater.
 */
package app.game

class RenderState(val owner: MenuScreen?, myRenderer: BaseRenderer) {
    var ready = false
    var lastFrame = 0
    var width = 0f
    var height = 0f
    val drawer = PickerController(this, myRenderer)
    val updater = PageWindow(this, myRenderer)


}
