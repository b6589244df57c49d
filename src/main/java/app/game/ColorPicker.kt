/*
 * Groups swatches, the current selection, a palette loader built during init and a layout
 * controller for a color picker with threshold 0.35.
 */
package app.game

import app.bridge.scene.OverlayScreen

class ColorPicker(val scene: OverlayScreen, paint: OverlayScreen) :
    CollectProgress(IntArray(1), "", paint) {
    val swatches = ArrayList<ColorSwatch>()
    val loader: PalettePicker

    init {
        threshold = 0.35f
        loader = PalettePicker(scene, this)
    }

    var selected: ColorSwatch? = null
    val controller: PickerController = PickerController(this)
}
