/*
 * Play is the in-game overlay. It draws and dispatches clicks to score fields, control buttons and
 * single-image buttons on top of the level. The score fields and control buttons come from the
 * main activity once, at construction, and may be null. Image buttons are added to singleImages
 * from outside. Back returns to the menu, and the analytics screen name carries the current level
 * id.
 */
package asd.kids_games.many_bridges;

import java.util.ArrayList;

public class Play extends MyFragment
{
    private Interface3D interface3D;
    public ArrayList<Button3D_SingleImage> singleImages =new ArrayList<>();
    public ArrayList<Button3DImage_Counter> scoreFields;
    public ArrayList<Button3DImage> controlButtons;

    public Play(Interface3D interface3D)
    {
        this.interface3D=interface3D;
        // These are fetched once at construction, so later changes to which lists the activity
        // returns are not picked up. The null checks below cover activities that return none.
        this.scoreFields=MyApplication.getMainActivity().getScoreFieldsForPlay();
        this.controlButtons=MyApplication.getMainActivity().getControlButtons();
    }


    @Override
    public void init()
    {
        if (scoreFields!=null)
        {
            for (Button3DImage scoreField : scoreFields)
            {
                scoreField.init();
            }
        }

        if (controlButtons!=null)
        {
            for (Button3DImage controlButton : controlButtons)
            {
                controlButton.init();
            }
        }

        for (Button3D_SingleImage singleImage : singleImages)
        {
            singleImage.init();
        }
    }

    @Override
    public void draw()
    {
        for (Button3D_SingleImage singleImage : singleImages)
        {
            // Buttons flagged initNonStop are re-initialised every frame before anything is drawn.
            // Others rely on the single init call.
            if (singleImage.initNonStop)
            {
                singleImage.init();
            }
        }

        if (scoreFields!=null)
        {
            for (Button3DImage scoreField : scoreFields)
            {
                scoreField.draw();
            }
        }

        if (controlButtons!=null)
        {
            // Control buttons are drawn only for the buttons or buttonsAndSwipes control types.
            // Clicks still reach them under any control type, because click does not check this.
            if (MyApplication.getMainActivity().controlType== MainActivity.ControlTypes.buttons
                    || MyApplication.getMainActivity().controlType== MainActivity.ControlTypes.buttonsAndSwipes)
            {
                for (Button3DImage controlButton : controlButtons)
                {
                    controlButton.draw();
                }
            }
        }


        for (Button3D_SingleImage singleImage : singleImages)
        {
            singleImage.draw();
        }
    }

    @Override
    public void hide() {

    }

    @Override
    public void show() {

    }

    @Override
    public void click(float x, float y)
    {
        // Every button under the point receives the click, not just the first one, so overlapping
        // buttons all fire.
        for (Button3D_SingleImage singleImage : singleImages)
        {
            if (singleImage.isHere(x,y))
            {
                singleImage.click();
            }
        }

        if (controlButtons!=null)
        {
            for (Button3DImage controlButtonsButton : controlButtons)
            {
                if (controlButtonsButton.isHere(x,y))
                {
                    controlButtonsButton.click();
                }
            }
        }
    }

    @Override
    public void select(float x, float y) {

    }

    @Override
    public void deselectAll() {

    }

    @Override
    public void move(float x, float y, long time) {

    }

    @Override
    public void onBackPressed()
    {
        interface3D.setMyFragment(interface3D.menu);
    }

    @Override
    public void sendScreenName()
    {
        // The level id is appended directly, for example "Play level3" for a levelId of 3.
        MyApplication.getMainActivity().getMyAnalitics().sendScreen("Play level"+MyApplication.getMainActivity().getLevel().levelId);
    }
}
