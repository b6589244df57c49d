/*
 * A ModelBatchRenderer layer whose behaviour is chosen by kind. For kind 1 and any kind other than
 * 2, the constructor keeps the scene's girlProgram in drawCache and the scene itself in
 * spriteCache. Kinds 0 and 1 return that program from createProgram, and every other kind returns
 * null. At frame end, kinds 0 and 1 set each node's progress from its batch key relative to the
 * scene's girlY. Kind 2 treats both caches as SparseArrays for clearing and removal, while other
 * kinds use the base class versions.
 */
package app.bridge.scene;

import android.util.SparseArray;

import java.util.ArrayList;

import app.game.ModelBatchRenderer;
import app.game.SceneNode;
import app.game.ShaderProgram;

public final class ParticleLayer extends ModelBatchRenderer {

    public final int kind;

    public Object spriteCache;

    public Object drawCache;

    /**
     * Kind 2 leaves both caches null, so they must hold SparseArrays before clearBatches or
     * removeBatch runs for that kind.
     */
    public ParticleLayer(LevelScene levelScene, int i) {
        super(levelScene);
        kind = i;
        switch (kind) {
            case 1:
                drawCache = levelScene.girlProgram;
                spriteCache = levelScene;
                return;
            case 2:
                return;
            default:
                drawCache = levelScene.girlProgram;
                spriteCache = levelScene;
                return;
        }
    }

    private final void resetCount(int i) {
    }

    private final void resetTimer(int i) {
    }

    private final void resetOffset(int i) {
    }

    @Override
    public void clearBatches() {
        switch (kind) {
            default:
                super.clearBatches();
                return;
            case 2:
                ((SparseArray) spriteCache).clear();
                ((SparseArray) drawCache).clear();
                return;
        }
    }

    @Override
    public final void bindProgram(int i) {
        switch (kind) {
            default:
                return;
            case 0:
                return;
            case 1:
                return;
            case 2:
                return;
        }
    }

    @Override
    public final ShaderProgram createProgram() {
        switch (kind) {
            default:
                return null;
            case 0:
                return (AmbilightProgram) drawCache;
            case 1:
                return (AmbilightProgram) drawCache;
        }
    }

    @Override
    public void removeBatch(int i) {
        switch (kind) {
            default:
                super.removeBatch(i);
                return;
            case 2:
                break;
        }
        // drawCache maps a key to its points array, and spriteCache maps a key to a list holding
        // such arrays. The array stored for i is taken out of the list at i, then that list entry
        // is dropped. If no array is stored for i, only the list entry is removed.
        float[] points = (float[]) ((SparseArray) drawCache).get(i);
        int j = i;
        SparseArray batches = (SparseArray) spriteCache;
        if (points != null) {
            int k = j;
            // The loop visits key i alone, since k starts at i and stops on the first pass.
            do {
                ArrayList list = (ArrayList) batches.get(k);
                if (list != null) {
                    list.remove(points);
                }
                if (k == i) break;
                k++;
            } while (true);
        }
        batches.remove(i);
    }

    @Override
    public void onFrameEnd() {
        switch (kind) {
            default:
                return;
            case 0:
                SparseArray batches = opaqueBatches;
                int i = batches.size();
                for (int j = 0; j < i; j++) {
                    SceneNode node = (SceneNode) batches.valueAt(j);
                    // Keys under girlY + 30 get progress 1 - (key - girlY - 20) / 10, capped at 1.
                    // With girlY 10, key 35 gives 0.5, key 25 gives 1.5 capped to 1, and key 40 or
                    // above is left unchanged.
                    float f = batches.keyAt(j);
                    LevelScene levelScene = (LevelScene) spriteCache;
                    if (f < 30f + levelScene.girlY) {
                        node.progress = Math.min(1.0F, 1.0F - (f - levelScene.girlY - 20f) / 10f);
                    }
                }

                return;
            case 1:
                SparseArray batches2 = opaqueBatches;
                int i2 = batches2.size();
                for (int k = 0; k < i2; k++) {
                    SceneNode node2 = (SceneNode) batches2.valueAt(k);
                    // Uses the same progress rule as kind 0.
                    float f2 = batches2.keyAt(k);
                    LevelScene levelScene2 = (LevelScene) spriteCache;
                    if (f2 < 30f + levelScene2.girlY) {
                        node2.progress = Math.min(1.0F, 1.0F - (f2 - levelScene2.girlY - 20f) / 10f);
                    }
                }

                return;
        }
    }
}
