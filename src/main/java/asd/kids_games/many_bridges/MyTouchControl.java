/*
 * Turns touch gestures into game actions. Taps, presses, moves and releases go to the renderer's
 * 3D interface and are dropped while it is null. Swipes drive the current level's girl hero:
 * horizontal swipes move her lane X within -1..1, an upward swipe makes her jump, and a downward
 * swipe makes her slide. Drags, second pointers and zoom are ignored.
 */
package asd.kids_games.many_bridges;

public class MyTouchControl extends TouchControlAbstract {

    /**
     * Time in milliseconds of the last accepted horizontal swipe, used to debounce them.
     */
    public long lastSwipe = 0;

    @Override
    public void click(float x, float y) {
        if (MyApplication.getMainActivity().getGlesView().myRenderer.interface3D == null) return;
        MyApplication.getMainActivity().getGlesView().myRenderer.interface3D.click(x, y);
    }

    @Override
    public void drag(float startX, float startY, float stopX, float stopY) {

    }

    @Override
    public void diagonalSwipe(boolean horizontal, boolean vertical) {
        // The vertical action runs first, so one diagonal gesture both jumps or slides and changes
        // lane.
        verticalSwipe(vertical);
        horizontalSwipe(horizontal);
    }

    @Override
    public void drag(float x, float y) {
    }

    @Override
    public void down(float x, float y) {
        // A press is handled like a move: the pointer position is updated and then the item under
        // it is selected.
        if (MyApplication.getMainActivity().getGlesView().myRenderer.interface3D == null) return;
        MyApplication.getMainActivity().getGlesView().myRenderer.interface3D.move(x, y);
        MyApplication.getMainActivity().getGlesView().myRenderer.interface3D.select(x, y);
    }

    @Override
    public void horizontalSwipe(boolean right) {
        // Swipes less than 100 ms apart are ignored. E.g. swipes at 0, 50 and 150 ms give two lane
        // changes, because only an accepted swipe resets lastSwipe.
        if (System.currentTimeMillis()-lastSwipe>100) {
            MyLog.e("TTT", "swipe");
            // The casts assume the level is a Level and its hero a Level.Girl. Anything else
            // throws ClassCastException.
            Level level = (Level) MyApplication.getMainActivity().getLevel();
            if (!level.isGameOver) {
                // The lane changes only while the girl is running. The swipe still counts for the
                // debounce.
                if (((Level.Girl) level.gameHero).girlAction == Level.GirlAction.Run) {
                    // Clamped to -1..1, e.g. X=1 stays 1 on a right swipe, and X=0 becomes -1 on a
                    // left swipe.
                    if (right) {
                        ((Level.Girl) level.gameHero).X = Math.min(1, ((Level.Girl) level.gameHero).X+1);
                    } else {
                        ((Level.Girl) level.gameHero).X = Math.max(-1, ((Level.Girl) level.gameHero).X-1);
                    }
                }
            }
        lastSwipe = System.currentTimeMillis();
        }
    }

    @Override
    public void move(float x, float y) {
        if (MyApplication.getMainActivity().getGlesView().myRenderer.interface3D == null) return;
        MyApplication.getMainActivity().getGlesView().myRenderer.interface3D.move(x, y);
        MyApplication.getMainActivity().getGlesView().myRenderer.interface3D.select(x, y);
    }

    @Override
    public void pointerDown(float x, float y) {

    }

    @Override
    public void up(float x, float y) {
        if (MyApplication.getMainActivity().getGlesView().myRenderer.interface3D == null) return;
        // Releasing the finger clears every selection in the 3D interface.
        MyApplication.getMainActivity().getGlesView().myRenderer.interface3D.deselectAll();
    }

    @Override
    public void verticalSwipe(boolean up) {
        // Vertical swipes have no debounce and no running check, unlike horizontal ones.
        Level level = (Level) MyApplication.getMainActivity().getLevel();
        if (!level.isGameOver) {
            if (up) ((Level.Girl) level.gameHero).jump();
            else ((Level.Girl) level.gameHero).slide();
        }
    }

    @Override
    public void zoom(float multiplier) {

    }
}
