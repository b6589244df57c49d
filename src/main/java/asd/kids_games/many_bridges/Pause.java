/*
 * Pause is the pause screen: it draws one pulsing resume button and routes touches to it.
 * Selecting the button highlights its background, clicking it switches Interface3D to the play
 * screen, and back switches to the menu. The button re-runs init on every draw, which recomputes
 * its animated size and builds the text texture lazily on the first pass.
 */
package asd.kids_games.many_bridges;

import android.graphics.Color;

public class Pause extends MyFragment
{
    private Interface3D interface3D;
    private ResumeButton resumeButton;

    public Pause(Interface3D interface3D)
    {
        this.interface3D=interface3D;
        resumeButton=new ResumeButton();
    }

    @Override
    public void init()
    {
        resumeButton.init();
    }

    @Override
    public void hide() {

    }

    @Override
    public void show() {

    }

    @Override
    public void draw() {

        resumeButton.draw();
    }

    @Override
    public void click(float x, float y) {
        if (resumeButton.isHere(x,y))
        {
            resumeButton.click();
        }
        // Every click clears the highlight, whether or not it landed on the button.
        deselectAll();
    }

    @Override
    public void select(float x, float y) {
        resumeButton.setFonSelected(resumeButton.isHere(x, y));

    }

    @Override
    public void deselectAll()
    {
        resumeButton.setFonSelected(false);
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
        MyLog.d("TMP","nextFragment= Pause");
        MyApplication.getMainActivity().getMyAnalitics().sendScreen("Pause");
    }

    public class ResumeButton extends Button3DImage {
        public TexturesCash.Texture texture;
        public float xPeriod=500;
        public float yPeriod=500;

        private ResumeButton()
        {
            super(interface3D.myRenderer, null);
            fon0Node.texture=interface3D.myRenderer.buttonFon0Texture;
            fon1Node.texture=interface3D.myRenderer.buttonDecor0Texture;
        }

        @Override
        public void click() {
            interface3D.setMyFragment(interface3D.play);
            MyLog.d("TMP", "StartButton click");
        }

        @Override
        public void draw()
        {
            // init runs before every draw so that x, y and the pulsing sizes are recomputed each
            // frame before the parent class draws.
            init();
            super.draw();
        }

        @Override
        public void init()
        {
            if (texture==null)
            {
                // A one-element array is passed to TextureFromString, and its first entry is then
                // read into contentProporcii. The texture is created only once, while the field is
                // null.
                float [] proportion=new float[]{0};
                texture= MyApplication.getMainActivity().texturesCash.new TextureFromString(MyApplication.getContext().getString(R.string.resume),interface3D.myRenderer.fontSize*2,Color.WHITE, proportion,interface3D.myRenderer.fontSize*2);
                contentProporcii=proportion[0];
                contentNode.texture=texture;
            }
            // A weightRatio above 1 selects the centred square-ish layout. Any other value uses a
            // wide, flat button placed lower.
            if (interface3D.myRenderer.weightRatio>1)
            {
                x=0.5f;
                y=0.5f;
                // The time modulo period·2π, divided by period, keeps the sine argument in the
                // range 0 to 2π, so the size repeats about every 3.14 seconds for a period of 500.
                // Here the size swings between 0.18 and 0.22.
                sizeX = (float)(Math.sin(System.currentTimeMillis()%((double)xPeriod*2*Math.PI)/xPeriod)*0.02+0.2f);
                sizeY=(float)(Math.sin(System.currentTimeMillis()%((double)yPeriod*2*Math.PI)/yPeriod)*0.02+0.2f);
            }
            else
            {
                x=0.5f;
                y=0.4f;
                sizeX = (float)(Math.sin(System.currentTimeMillis()%((double)xPeriod*2*Math.PI)/xPeriod)*0.03+0.5f);
                sizeY=(float)(Math.sin(System.currentTimeMillis()%((double)yPeriod*2*Math.PI)/yPeriod)*0.01+0.1f);
            }
            super.init();
        }
    }

}
