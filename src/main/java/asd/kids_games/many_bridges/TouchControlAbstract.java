/*
 * Turns raw Android touch events into higher-level gestures (press, release, tap, drag, pinch zoom
 * and horizontal, vertical or diagonal swipes) and hands each to a callback that a subclass
 * supplies. onTouch runs a small state machine in mode: ACTION_DOWN sets drag, a second pointer
 * far enough from the first switches to zoom, and lifting any pointer resets it. During a drag, a
 * time-limited history of positions gives the distance moved over the last swipeTime milliseconds,
 * and swipe thresholds scale with the renderer's width plus height. Any Throwable in the handler
 * is reported to the app's analytics, and the event is still consumed.
 */
package asd.kids_games.many_bridges;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public abstract class TouchControlAbstract implements View.OnTouchListener {
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private int mode = NONE;
    /**
     * Time in milliseconds of the last ACTION_DOWN, compared at ACTION_UP to decide whether the
     * press was short enough to count as a click.
     */
    private long dawnTime;
    /**
     * Set once a swipe threshold is crossed and cleared at ACTION_UP; when onlyOnes is true it
     * stops drag and swipe handling for the rest of the gesture after the first swipe.
     */
    private boolean swiped;
    private boolean onlyOnes = false;
    /**
     * Zoom value in the range 0 to 1 captured when a pinch starts; each pinch move is applied
     * relative to it, so successive pinches accumulate.
     */
    private float zoomStart = 0.5f;
    private float zoom = 0.5f;
    /**
     * Timestamped positions; ACTION_MOVE drops entries older than swipeTime from the front, so the
     * first entry is the oldest point still inside the swipe window.
     */
    public ArrayList<StoredTouch> history = new ArrayList<>();
    public long swipeTime = 100;

    public class StoredTouch {
        public PointF point;
        public long time;
        public StoredTouch(PointF point, long time){
            this.point = point;
            this.time = time;
        }
    }

    private PointF start = new PointF();
    private PointF last = new PointF();
    /**
     * Finger spacing when the second pointer went down, used as the divisor of the pinch ratio.
     */
    private float oldDist = 1f;

    // абстрактные методы, которые вы обязаны реализовать
    public abstract void down(float x, float y);
    public abstract void up(float x, float y);
    public abstract void pointerDown(float x, float y);
    public void pointerUp(float x, float y) {}
    public abstract void move(float x, float y);
    public abstract void drag(float x, float y);
    public abstract void drag(float x, float y, float dx, float dy);
    public abstract void click(float x, float y);
    public abstract void zoom(float zoom);
    public abstract void horizontalSwipe(boolean right);
    public void horizontalSwipe(boolean right, float count) {};
    public abstract void verticalSwipe(boolean up);
    public void verticalSwipe(boolean up, float count) {};
    public abstract void diagonalSwipe(boolean right, boolean up);

    /**
     * Straight-line distance between pointer 0 and pointer 1; it needs two pointers on screen,
     * since getX(1) throws otherwise.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        try {
            int unit;
            // Masking strips the pointer-index bits so secondary-pointer down and up events match
            // their cases.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    down(event.getX(), event.getY());
                    start.set(event.getX(), event.getY());
                    history.add(new StoredTouch(new PointF(event.getX(), event.getY()), System.currentTimeMillis()));
                    mode = DRAG;
                    dawnTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    pointerDown(event.getX(), event.getY());
                    oldDist = spacing(event);
                    // A second finger closer than 10 px to the first does not start a zoom, and
                    // the mode stays drag.
                    if (oldDist > 10f) {
                        zoomStart = zoom;
                        mode = ZOOM;
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // Lifting any extra pointer ends both drag and zoom, so later moves are
                    // ignored until the next ACTION_DOWN.
                    mode = NONE;

                    pointerUp(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_UP:
                    up(event.getX(), event.getY());

                    swiped = false;
                    int xDiff = (int) Math.abs(event.getX() - start.x);
                    int yDiff = (int) Math.abs(event.getY() - start.y);
                    long timeDiff = System.currentTimeMillis() - dawnTime;
                    // One percent of width plus height, with integer division: 1080 + 1920 = 3000
                    // allows 30 px of travel for a tap.
                    int maxDiff = (MyApplication.getMainActivity().getGlesView().myRenderer.getWidth() + MyApplication.getMainActivity().getGlesView().myRenderer.getHeight()) / 100;
                    // A click needs a press under 500 ms and movement below maxDiff on each axis,
                    // measured from the ACTION_DOWN point.
                    if (timeDiff < 500 && xDiff < maxDiff && yDiff < maxDiff) {
                        click(event.getX(), event.getY());
                    }
                    mode = NONE;

                    pointerUp(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    move(event.getX(), event.getY());

                    if (mode == DRAG) {
                        if (!history.isEmpty()) {
                            // dx and dy are measured from the last stored point, which is the
                            // previous move or the down point.
                            drag(event.getX(), event.getY(), event.getX() - history.get(history.size() - 1).point.x, event.getY() - history.get(history.size() - 1).point.y);
                            // отбрасываем касания старше swipeTime
                            StoredTouch hst = history.get(0);
                            while (hst != null && System.currentTimeMillis() - hst.time > swipeTime) {
                                history.remove(0);
                                hst = history.isEmpty() ? null : history.get(0);
                            }
                            if (hst != null) {
                                float xOffset = hst.point.x - event.getX();
                                float yOffset = hst.point.y - event.getY();
                                // Swipe unit is 5% of width plus height: 3000 / 20 = 150 px.
                                unit = (MyApplication.getMainActivity().getGlesView().myRenderer.getWidth() + MyApplication.getMainActivity().getGlesView().myRenderer.getHeight()) / 20;
                                // Continuous progress in units for the swipe window: a 75 px
                                // offset gives 0.5. A negative xOffset means the finger moved
                                // right, and a positive yOffset means it moved up.
                                horizontalSwipe(xOffset < 0, Math.abs(xOffset) / unit);
                                verticalSwipe(yOffset > 0, Math.abs(yOffset) / unit);
                                // Returning here skips adding this point to history, so the window
                                // stops advancing after the first swipe.
                                if (onlyOnes && swiped)
                                    return true;

                                // Drag offset over the swipe window, from the oldest retained
                                // point to the current one.
                                drag(event.getX() - hst.point.x, event.getY() - hst.point.y);
                                if (Math.abs(xOffset) > unit) {
                                    swiped = true;
                                    // A perpendicular offset above 70% of the unit turns the swipe
                                    // diagonal: with a unit of 150, x 200 and y 120 (over 105)
                                    // gives diagonalSwipe.
                                    if (Math.abs(yOffset) > unit * 0.7f)
                                        diagonalSwipe(xOffset < 0, yOffset > 0);
                                    else
                                        if (xOffset < 0)
                                            horizontalSwipe(true);
                                        else
                                            horizontalSwipe(false);
                                } else if (Math.abs(yOffset) > unit){
                                    // The vertical branch mirrors the horizontal one and runs only
                                    // when the horizontal offset stayed within the unit.
                                    swiped = true;
                                    if (Math.abs(xOffset) > unit * 0.7f)
                                        diagonalSwipe(xOffset < 0, yOffset > 0);
                                    else
                                        if (yOffset < 0)
                                            verticalSwipe(false);
                                        else
                                            verticalSwipe(true);
                                }
                            }
                        }
                        // Appending the current point gives the next move its dx/dy reference and
                        // keeps the window filled.
                        history.add(new StoredTouch(new PointF(event.getX(), event.getY()), System.currentTimeMillis()));
                    } else if (mode == ZOOM) {
                        float newDist = spacing(event);
                        if (newDist > 10f) {
                            // Spreading the fingers lowers the value. From zoomStart 0.5, doubling
                            // the spacing gives 1 - 2 + 0.5 = -0.5, clamped to 0; halving it gives
                            // 1 - 0.5 + 0.5 = 1.
                            zoom =  Math.min(1, Math.max(0, (1 - (newDist / oldDist)) + zoomStart));
                            zoom(zoom);
                        }
                    }
                    break;
            }
            last.x = event.getX();
            last.y = event.getY();
        } catch (Throwable e) {
            // Errors are reported instead of rethrown, and the method still returns true, so the
            // view treats every event as consumed.
            MyApplication.getMainActivity().getMyAnalitics().sendError(e, "TouchControl");
        }
        return true;
    }
}
