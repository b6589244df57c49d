/*
 * Builds the exit screen: a resume button back to the menu, an exit button that finishes the
 * activity and, once an in-house ad image is ready, a promo block. The block is the ad picture, a
 * caption, a blue label and a framed background that opens the store page when tapped. Positions
 * are screen fractions with y growing downward, and the promo pieces are placed from the ad image,
 * so init runs tryNewGameImage first and tryNewGameFon after tryNewGame. While
 * tryNewGameImage.texture is null, the promo parts skip layout and drawing and the two buttons
 * move to mid-height.
 */
package asd.kids_games.many_bridges;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class ExitApp extends MyFragment{

    /**
     * Time of the last accepted store launch in openMarket; it starts at zero, so the first tap
     * passes.
     */
    private long lastClickTime; //не чаще раза в две секунды

    private TryNewGame tryNewGame;
    private TryNewGameImage tryNewGameImage;
    /**
     * Not in buttons3DImage, so click tests it separately and select never highlights it.
     */
    private TryNewGameFon tryNewGameFon; //подложка, чтобы картинка и надпись, и кнопка - были на одном
    private ExitButton exitButton;
    private ResumeButton resumeButton;
    private ThisIsAdsText thisIsAdsText;

    /**
     * Hit-test list for select, click and deselectAll; it holds the caption, exit, resume and
     * label, but not the ad image or its frame.
     */
    private ArrayList<Button3DImage> buttons3DImage = new ArrayList<Button3DImage>();

    private Interface3D interface3D;

    /**
     * Every element is created up front; textures and layout are made later in init.
     */
    public ExitApp(Interface3D interface3D_in) {
        interface3D = interface3D_in;
        tryNewGame = new TryNewGame();
        tryNewGameImage = new TryNewGameImage();
        tryNewGameFon = new TryNewGameFon();
        buttons3DImage.add(tryNewGame);
        exitButton = new ExitButton();
        buttons3DImage.add(exitButton);
        resumeButton = new ResumeButton();
        buttons3DImage.add(resumeButton);
        thisIsAdsText = new ThisIsAdsText();
        buttons3DImage.add(thisIsAdsText);

    }

    @Override
    public void hide() {    }

    /**
     * Frame behind the whole promo block, with no content node; it takes taps for the block and
     * opens the store only when an ad image is loaded.
     */
    public class TryNewGameFon extends Button3DImage {
        public TryNewGameFon() {
            super(ExitApp.this.interface3D.myRenderer, null);
            fon0Node.texture = null;
            fon0Node.color = new float[]{1, 1, 1, 1};
            fon1Node = null;
            contentNode = null;
        }
        @Override public void click() {
            if (tryNewGameImage.texture == null) {
                return;
            }
            openMarket();
        }
        @Override public void init() {
            if (fon0Node.texture == null) {
                fon0Node.texture = interface3D.ramka0;
            }
            // Without an ad image the frame keeps its old geometry and super.init is skipped.
            if (tryNewGameImage.texture == null) {
                return;
            }
            sizeX = tryNewGameImage.sizeX;
            // downY is the caption's top edge and upY lies just past the image's lower edge, since
            // y grows downward. With the image at y 0.5 and sizeY 0.4, upY is 0.74; if downY were
            // 0.15, the frame gets sizeY 0.59 centred at y 0.445.
            float downY = tryNewGame.y - tryNewGame.contentSizeY * 0.5f;
            float upY = tryNewGameImage.y + tryNewGameImage.sizeY * 0.6f;
            sizeY = upY - downY;
            x = 0.5f;
            y = downY + sizeY / 2;
            super.init();
        }
    }

    /**
     * Half-transparent green, shared by reference as both the resume background colour and its
     * not-selected colour.
     */
    private float[] resumeButtonColor = new float[]{0, 1, 0, 0.5f};

    /**
     * Resume button, placed just right of screen centre beside ExitButton.
     */
    public class ResumeButton extends Button3DImage {
        private ResumeButton() {
            super(interface3D.myRenderer, null);
            fon0Node.texture = interface3D.myRenderer.buttonFon0Texture;
            fon1Node.texture = interface3D.myRenderer.buttonDecor0Texture;
            fon0Node.color = fon0NotSelectedColor = resumeButtonColor;
        }
        public TexturesCash.Texture texture;
        @Override public void click() {
            interface3D.setMyFragment(interface3D.menu);
        }
        @Override public void draw() {
            init(); //Это потому, что fon переходит из interface3D, который не существует при создании меню
            super.draw();
        }
        @Override public void init() {
            // The text texture is built once from the string resource; proporcii is an
            // out-parameter the texture constructor fills, copied into contentProporcii.
            if (texture == null) {
                float proporcii[] = new float[]{0};
                texture = MyApplication.getMainActivity().texturesCash.new TextureFromString(MyApplication.getContext().getString(R.string.resume), interface3D.myRenderer.fontSize * 2, Color.WHITE, proporcii, interface3D.myRenderer.fontSize * 2);
                contentProporcii = proporcii[0];
                contentNode.texture = texture;
            }
            if (interface3D.myRenderer.weightRatio > 1) { //ToDo: по хорошему, нужно проверить, умещается ли текст
                sizeX = 0.2f;
                sizeY = 0.2f;
                // x = 0.5 + sizeX/2 puts the left edge at screen centre; ExitButton mirrors it, so
                // with sizeX 0.2 the centres are 0.6 and 0.4 and the buttons meet at 0.5.
                x = 0.5f + sizeX / 2;
                y = 0.85f;
            }
            else {
                sizeX = 0.5f;
                sizeY = 0.1f;
                x = 0.5f + sizeX / 2;
                y = 0.7f;
            }
            // With no ad there is no promo block, so both buttons drop to mid-height.
            if (tryNewGameImage.texture == null) y = 0.5f;
            super.init();
        }
    }

    /**
     * Exit button, placed just left of screen centre; a tap finishes the main activity.
     */
    public class ExitButton extends Button3DImage {
        private ExitButton() {
            super(interface3D.myRenderer, null);
            fon0Node.texture = interface3D.myRenderer.buttonFon0Texture;
            fon1Node.texture = interface3D.myRenderer.buttonDecor0Texture;
        }
        public TexturesCash.Texture texture;
        @Override public void click() {
            closeGame();
        }
        @Override public void draw() {
            init(); //Это потому, что fon переходит из interface3D, который не существует при создании меню
            super.draw();
        }
        @Override public void init() {
            if (texture == null) {
                float proporcii[] = new float[]{0};
                texture = MyApplication.getMainActivity().texturesCash.new TextureFromString(MyApplication.getContext().getString(R.string.exit), interface3D.myRenderer.fontSize * 2, Color.WHITE, proporcii, interface3D.myRenderer.fontSize * 2);
                contentProporcii = proporcii[0];
                contentNode.texture = texture;
            }
            if (interface3D.myRenderer.weightRatio > 1) { //ToDo: по хорошему, нужно проверить, умещается ли текст
                sizeX = 0.2f;
                sizeY = 0.2f;
                // x = 0.5 - sizeX/2 puts the right edge at screen centre, touching ResumeButton.
                x = 0.5f - sizeX / 2;
                y = 0.85f;
            }
            else {
                sizeX = 0.5f;
                sizeY = 0.1f;
                x = 0.5f - sizeX / 2;
                y = 0.7f;
            }
            if (tryNewGameImage.texture == null) y = 0.5f;
            super.init();
        }
    }

    /**
     * Caption of the promo block, with no background and an empty click; its draw also queues the
     * ad image before itself.
     */
    public class TryNewGame extends Button3DImage {
        private TryNewGame() {
            super(ExitApp.this.interface3D.myRenderer, null);
            fon0Node = null; //здесь фона не нужно
            fon1Node = null;
            contentSize[0] = 1;
            contentSize[1] = 1;
        }

        public TexturesCash.Texture texture;

        public void click() {       }

        @Override
        public void draw() {
            if (tryNewGameImage.texture == null) {
                return;
            }
            tryNewGameImage.draw();

            super.draw();
        }

        @Override
        public void init() {
            // The caption texture is built even before an ad arrives, so only the layout waits for
            // the image.
            if (texture == null) {
                float proporcii[] = new float[]{0};
                texture = MyApplication.getMainActivity().texturesCash.new TextureFromString(MyApplication.getContext().getString(R.string.tryNewGame), interface3D.myRenderer.fontSize, Color.WHITE, proporcii, interface3D.myRenderer.fontSize);
                contentProporcii = proporcii[0];
                contentNode.texture = texture;
            }
            // Without an ad image, layout and super.init are skipped and the previous geometry
            // stays.
            if (tryNewGameImage.texture == null) return;
            if (interface3D.myRenderer.weightRatio > 1) { //ToDo: по хорошему, нужно проверить, умещается ли текст
                x = 0.5f;
                y = 0.2f;
                sizeX = 0.25f;
                sizeY = 0.1f;
            }
            else {
                x = 0.5f;
                y = 0.3f;
                sizeX = 0.4f;
                sizeY = 0.05f;
            }
            super.init();
        }
        
    }

    /**
     * The ad picture itself; its texture stays null until the ad control reports a ready image,
     * and every other promo part checks that null.
     */
    public class TryNewGameImage extends Button3DImage {

        private TryNewGameImage() {
            super(interface3D.myRenderer, null);
            fon0Node = null; //здесь фона не нужно
            fon1Node = null;
            contentSize[0] = 1;
            contentSize[1] = 1;
        }

        public TexturesCash.Texture texture;
        public Bitmap loadedBitmap;

        public void click() {  }

        @Override
        public void draw() {
            if (texture == null) {
                return;
            }
            super.draw();
        }

        @Override
        public void init() {
            if (! MyApplication.getMainActivity().getAdsControl().myAD.isReady()) {
                return;
            }
            // Reference comparison: a new texture is made only when the ad control hands out a
            // different Bitmap object, not on every init.
            if (loadedBitmap != MyApplication.getMainActivity().getAdsControl().myAD.image) {
                loadedBitmap = MyApplication.getMainActivity().getAdsControl().myAD.image;
                texture = MyApplication.getMainActivity().texturesCash.new TextureFromBitmap(loadedBitmap);
                contentNode.texture = texture;
            }
            if (interface3D.myRenderer.weightRatio > 1) {
                x = 0.5f;
                y = 0.5f;
                sizeX = 0.3f;
                sizeY = 0.4f;
            }
            else {
                x = 0.5f;
                y = 0.47f;
                sizeX = 0.5f;
                sizeY = 0.25f;
            }
            super.init();
        }
        
    }

    /**
     * Blue label placed over the lower-left part of the ad image and sized as a fraction of it.
     */
    public class ThisIsAdsText extends Button3DImage {
        private ThisIsAdsText() {
            super(interface3D.myRenderer, null);
            fon0Node = null; //здесь фона не нужно
            fon1Node = null;
            contentSize[0] = 1;
            contentSize[1] = 1;
        }
        public TexturesCash.Texture texture;

        @Override
        public void draw() {
            if (tryNewGameImage.texture == null) {
                return;
            }
            tryNewGameImage.draw();
            super.draw();
        }

        @Override
        public void click() {  }
        @Override
        public void init() {
            if (texture == null) {
                float proporcii[] = new float[]{0};
                texture = MyApplication.getMainActivity().texturesCash.new TextureFromString(MyApplication.getContext().getString(R.string.thisIsAds), interface3D.myRenderer.fontSize, Color.BLUE, proporcii, interface3D.myRenderer.fontSize);
                contentProporcii = proporcii[0];
                contentNode.texture = texture;
            }
            if (tryNewGameImage.texture == null) {
                return;
            }
            // With the image at x 0.5, y 0.5, sizeX 0.3 and sizeY 0.4, the label sits at x 0.395,
            // y 0.66 with a size of 0.06 by 0.08.
            x = tryNewGameImage.x - (tryNewGameImage.sizeX / 2) * 0.7f;
            y = tryNewGameImage.y + (tryNewGameImage.sizeY / 2) * 0.8f;
            sizeX = tryNewGameImage.sizeX * 0.4f * 0.5f;
            sizeY = tryNewGameImage.sizeY * 0.4f * 0.5f;
            super.init();
        }
    }

    /**
     * Both the exit button and a quick back press end the app through this call.
     */
    private void closeGame() {
        MyApplication.getMainActivity().finish();
    }

    /**
     * Opens the promoted app's store page and ignores calls within two seconds of the last
     * accepted one: a tap 1500 ms later is dropped, one 2500 ms later goes through.
     */
    private void openMarket() {
        if (System.currentTimeMillis() - lastClickTime < 2 * 1000) {
            return;
        }
        try {
            // Stamped before anything can throw, so even a failed launch blocks repeats for two
            // seconds.
            lastClickTime = System.currentTimeMillis();
            MyApplication.getMainActivity().getMyAnalitics().sendEvent("ExitApp", "My Ad click. " + MyApplication.getMainActivity().getAdsControl().myAD.appToPromoute);
            String pkg = MyApplication.getMainActivity().getAdsControl().myAD.appToPromoute;
            Context context = MyApplication.getMainActivity();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
            PackageManager pManager = context.getPackageManager();
            boolean foundMarket = false;
            // Searches the activities that can handle the market URI for the Google Play Store
            // package and launches that one explicitly in a fresh task.
            List<ResolveInfo> resInfo = pManager.queryIntentActivities(intent, 0);
            for (ResolveInfo ri : resInfo) {
                if (ri.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                    ActivityInfo activityInfo = ri.activityInfo;
                    ComponentName componentName = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setComponent(componentName);
                    context.startActivity(intent);
                    foundMarket = true;
                    break;
                }
            }
            // When no Play Store activity handles the URI, it falls back to the store's web page.
            if (!foundMarket) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg));
                context.startActivity(intent);
            }
        }
        catch (Throwable throwable) {
            // Any failure, including no activity for the web intent, is reported to analytics
            // rather than propagated.
            MyApplication.getMainActivity().getMyAnalitics().sendError(throwable);
        }
    }

    @Override
    public void onBackPressed() {
        // A back press within one second of show closes the app; a later one returns to the menu.
        if (System.currentTimeMillis() - showTime < 1000) {
            closeGame();
        }
        else {
            interface3D.setMyFragment(interface3D.menu);
        }
    }

    @Override
    public void deselectAll() {
        for (Button3DImage button : buttons3DImage) {
            button.setFonSelected(false);
        }
    }

    private long showTime;

    @Override//событие на тач
    public void select(float x, float y) { //уже переданы размеры экрана. Это в пэйсингах.
        // Each listed button's highlight is set from whether the point falls inside it, so moving
        // off a button clears its highlight.
        for (Button3DImage button : buttons3DImage) {
            button.setFonSelected(button.isHere(x, y));
        }
    }

    @Override
    public void click(float x, float y) {
        // Listed buttons under the point are clicked first, then the frame is checked separately
        // because it is not in the list; all highlights are cleared afterwards.
        for (Button3DImage button : buttons3DImage) {
            if (button.isHere(x, y)) {
                button.click();
            }
        }
        if (tryNewGameFon.isHere(x, y)) tryNewGameFon.click();
        deselectAll();
    }

    @Override
    public void move(float x, float y, long fall) { //Fall - в милисекундах. Сколько времени прошло с прошлого вызова move

    }

    @Override
    public void sendScreenName() {
        MyLog.d("TMP", "nextFragment= ExitApp");
        MyApplication.getMainActivity().getMyAnalitics().sendScreen("ExitApp");
    }

    @Override
    public void show() {
        // Start of the one-second window used by onBackPressed.
        showTime = System.currentTimeMillis();
    }

    @Override
    public void draw() {
        // The frame is queued first, ahead of the caption, buttons and label; the caption's and
        // label's draw calls also queue the ad image.
        tryNewGameFon.draw();
        tryNewGame.draw();
        exitButton.draw();
        resumeButton.draw();
        thisIsAdsText.draw();
    }

    @Override
    public void init() {
        // The image must be laid out before the caption, buttons and label read its texture and
        // geometry, and the frame needs the caption's y and contentSizeY.
        tryNewGameImage.init();
        tryNewGame.init();
        tryNewGameFon.init();
        exitButton.init();
        resumeButton.init();
        thisIsAdsText.init();
    }

}
