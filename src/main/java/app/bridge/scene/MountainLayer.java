/*
 * Keeps one mount sprite in a ModelBatchRenderer layer. The constructor builds an EffectProgram
 * with argument 0, which createProgram returns. It also stores a SceneNode holding the renderer's
 * plane mesh and the R.drawable.mount texture in opaqueBatches under key 0. At each frame end the
 * node's model matrix is rewritten from the current screen size.
 */
package app.bridge.scene;

import asd.kids_games.many_bridges.R;

import app.game.BaseRenderer;
import app.game.ModelBatchRenderer;
import app.game.SceneNode;
import app.game.ShaderProgram;
import math.MatrixUtil;
import textures.SpriteFactory;

public final class MountainLayer extends ModelBatchRenderer {

    public final BaseRenderer game;

    public final EffectProgram scrollLayer;

    public final SceneNode mountSprite;

    public MountainLayer(BaseRenderer baseRenderer, LevelScene levelScene) {
        super(levelScene);
        game = baseRenderer;

        scrollLayer = new EffectProgram(baseRenderer, 0);

        mountSprite = new SceneNode(game.planeMesh, SpriteFactory.loadTexture(game.sceneBuilder, R.drawable.mount, 0, 0, 33071, 33071, 14), new float[16]);

        opaqueBatches.put(0, mountSprite);
    }

    @Override
    public final void clearBatches() {
    }

    @Override
    public final void bindProgram(int i) {
    }

    @Override
    public final ShaderProgram createProgram() {
        return scrollLayer;
    }

    @Override
    public final void removeBatch(int i) {
    }

    @Override
    public final void onFrameEnd() {
        // f follows the screen's aspect ratio and is recomputed every frame. A 1920 by 1080 screen
        // gives 5 / 1920 * 1080 = 2.8125, and a 1080 by 1920 screen about 8.89.
        float f = (5f / (float) game.getScreenWidth()) * (float) game.getScreenHeight();
        MatrixUtil.setTransform(mountSprite.modelMatrix, 0.0F, 0.3F, 0.9995F, 0.0F, f, 0.5F, 1.0F);
    }
}
