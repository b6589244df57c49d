/*
 * Loading screen that shows a black panel with a localized progress text until the renderer's mesh
 * loader reports every model loaded, then hands over to the menu. LoadingText renders its string
 * into a texture only when the string changes, and swaps the new texture in once it is ready.
 * Touch input and back presses are ignored while this screen is shown.
 */
package asd.kids_games.many_bridges;

import android.content.Context;
import android.graphics.Color;

public class Loading extends MyFragment
{
    private Interface3D interface3D;
    public LoadingText loadingText;
    public boolean init;

    public Loading(Interface3D interface3D)
    {
        super();
        this.interface3D = interface3D;

        loadingText= new LoadingText();
    }


    @Override
    public void draw()
    {
        // Initialisation is deferred to the first draw call.
        if(init==false) init();


        loadingText.draw();

        // Once loading finishes, the menu becomes the active fragment, the text texture is
        // released, and interface3D drops its reference to this screen.
        if(interface3D.myRenderer.meshLoader.isAllModelsLoaded())
        {
            interface3D.setMyFragment(interface3D.menu);

            if(loadingText.contentNode.texture!=null) loadingText.contentNode.texture.remove();
            interface3D.loading=null;
        }
    }

    @Override
    public void init()
    {
        loadingText.init();
        init=true;
    }

    @Override
    public void hide()
    {
        // Frees the text texture and the black background texture.
        if(loadingText.texture!=null) loadingText.texture.remove();

        if(loadingText.fon0Node.texture!=null) loadingText.fon0Node.texture.remove();
    }

    @Override
    public void sendScreenName()
    {
        MainActivity mainActivity=MyApplication.getMainActivity();
        mainActivity.getMyAnalitics().sendScreen("Loading");
    }


    public class LoadingText extends Button3DImage
    {
        public TexturesCash.Texture texture;
        public TexturesCash.TextureFromString nextTexture;
        public String text;
        public String loadedText;

        public LoadingText()
        {
            super(interface3D.myRenderer, null);

            fon0Node.texture = TexturesCash.getTexture(R.drawable.black);

            // The second background node is cleared, so only fon0Node's black texture sits behind
            // the text.
            fon1Node=null;

            createText(0);

            x = 0.5f;
            y = 0.5f;
            sizeX = 1;
            sizeY = 1;
            contentSize[0] = 0.3f;
            contentSize[1] = 0.3f;
        }



        public void createText(float progress)
        {
            Context context=MyApplication.getContext();
            // Progress is a fraction from 0 to 1, truncated to a whole percent, so 0.456 shows as
            // 45%.
            int progressInt=(int)(progress*100);
            text=((context.getString(R.string.loadingText)+" "))+progressInt+"%";
        }


        @Override
        public void draw()
        {
            // render the text into a new texture only when it has changed
            if(!text.equals(loadedText)&&nextTexture==null)
            {
                int fontSize=interface3D.myRenderer.fontSize;
                float[] textSize={0};
                nextTexture = MyApplication.getMainActivity().texturesCash.new TextureFromString(text, fontSize, Color.WHITE, textSize, fontSize);
                nextTexture.getTexture();
                // loadedText is set when the render is requested, not when it finishes, so the
                // same string is not requested twice while a texture is pending.
                loadedText=text;
            }

            // getTexture may still return null, and until it returns a texture the previous one
            // stays on screen. On a swap the old texture is removed, and init runs again after
            // contentProporcii has changed.
            if(nextTexture!=null&&nextTexture.getTexture()!=null)
            {
                if(texture!=null) texture.remove();

                texture=nextTexture;

                contentNode.texture = texture;

                contentProporcii = nextTexture.contentProporcii;
                nextTexture=null;

                init();
            }
            super.draw();
        }

        @Override
        public void click()
        {

        }

    }


    @Override
    public void onBackPressed()
    {

    }


    @Override
    public void select(float selectX, float selectY)
    {

    }

    @Override
    public void deselectAll()
    {

    }

    @Override
    public void move(float moveX, float moveY, long selectTime)
    {

    }

    @Override
    public void click(float clickX, float clickY)
    {

    }

    @Override
    public void show() {

    }
}
