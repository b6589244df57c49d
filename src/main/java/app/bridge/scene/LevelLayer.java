/*
 * A ModelBatchRenderer layer for a level scene that draws with the scene's groundProgram. Every
 * layerType value, including values other than 0 and 1, picks that same program in the
 * constructor, and createProgram returns it.
 */
package app.bridge.scene;

import app.game.ModelBatchRenderer;
import app.game.ShaderProgram;

public final class LevelLayer extends ModelBatchRenderer {

    /**
     * Set once from levelScene.groundProgram; createProgram hands this same object back on each
     * call.
     */
    public final AmbilightShaderProgram scene;

    public final int layerType;

    public LevelLayer(LevelScene levelScene, int i) {
        super(levelScene);
        layerType = i;
        int i2 = layerType;
        if (i2 == 0) {
            scene = levelScene.groundProgram;
        } else if (i2 == 1) {
            scene = levelScene.groundProgram;
        } else {
            scene = levelScene.groundProgram;
        }
    }

    private final void resetCount(int i) {
    }

    private final void resetTimer(int i) {
    }

    private final void resetOffset(int i) {
    }

    @Override
    public final void bindProgram(int i) {
        int i2 = layerType;
        if (i2 == 0) {
        } else if (i2 == 1) {
        } else if (i2 == 2) {
        }
    }

    @Override
    public final ShaderProgram createProgram() {
        int i = layerType;
        return (i == 0) ?
                scene :
                (i == 1) ?
                        scene :
                        scene;
    }
}
