/*
 * Defines the screen contract of lifecycle, drawing and input callbacks. touchAction routes a
 * saved touch by its type to select, deselectAll, click or move, and passes the saved time as
 * move's dTime.
 */
package asd.kids_games.many_bridges;

public abstract class MyFragment {

    abstract public void onBackPressed();

    abstract public void init();

    abstract public void show();

    abstract public void hide();

    abstract public void draw();

    abstract public void click(float x, float y);

    abstract public void select(float x, float y);

    abstract public void deselectAll();

    abstract public void move(float x, float y, long dTime);

    public void touchAction(Interface3D.SavedTouchAction touchAction){
        switch (touchAction.touchType){
            case Select : select(touchAction.x, touchAction.y); break;
            case DeselectAll: deselectAll();break;
            case Click:click(touchAction.x, touchAction.y); break;
            case Move : move(touchAction.x, touchAction.y, touchAction.time); break;
            // Any other touch type is ignored.
            default: break;
        }
    }

    public void sendScreenName() {
        // Logs the concrete subclass's simple name under the TMP tag.
        MyLog.d("TMP", "nextFragment= " + this.getClass().getSimpleName());
    }

}
