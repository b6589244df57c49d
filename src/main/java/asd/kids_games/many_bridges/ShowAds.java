/*
 * Shows a full-screen overlay that fades in over 30 frames, then builds the game for the current
 * level and either shows an interstitial ad or offers feedback, and finally returns to the menu. A
 * frame counter, reset by show and advanced by draw, drives each step, so show must run before
 * each appearance.
 */
package asd.kids_games.many_bridges;

public class ShowAds extends MyFragment {
    private Interface3D interface3D;
    private Shirma shirma;
    /**
     * Frames since show. With the defaults below, the fade ends at frame 30 and the menu is forced
     * from frame 120.
     */
    private int frame;
    private int framesToBlack = 30;
    private int framesToWite = 90;

    public ShowAds(final Interface3D interface3DASD) {
        interface3D = interface3DASD;
        shirma = new Shirma();
    }

    public class Shirma extends Button3DImage {
        public Shirma() {
            super(interface3D.myRenderer, null);
            this.fon0Node.texture = TexturesCash.getTexture(R.drawable.shirma);
            fon0Node.color =
                    new float[]{
                            1, 1, 1, 0
                    };
            // Only the textured background node remains, so nothing else of the button is drawn.
            fon1Node = null;
            contentNode = null;
            fon0Node.frame1=5;
            sizeX = 1;
            sizeY = 1;
            x=.5f;y=.5f;
        }

        @Override
        public void click() {

        }
    }

    @Override
    public void draw() {
        frame++;
        // the fade check uses the frame counter as it was before this call
        if (frame - 1 <= framesToBlack) {
            // Alpha rises linearly with frame: frame 1 gives 1 - 29/30 ≈ 0.03, frame 15 gives 0.5
            // and frame 30 gives 1. After frame 31 it is no longer updated.
            shirma.fon0Node.color[3] = 1 - Math.min(
                    (1 - frame * 1f / framesToBlack), 0.98f);
            if (frame == framesToBlack) {
                MyApplication.getMainActivity().createGame(MainActivity.getCurrentLevel());
                if (MyApplication.getMainActivity().getAdsControl().canShowInterstitialAd()
                    )
                {
                    MyLog.d("TMP", "canShowInterstitialAd");
                    MyApplication.getMainActivity().getAdsControl().showAD();
                } else {
                    // When no ad can be shown and askFeedback returns false, the menu appears at
                    // once instead of at frame 120.
                    if (!MainActivity.askFeedback()) {
                        interface3D.setMyFragment(interface3D.menu);
                    }
                }
            }
        }

        // Runs on every frame from 120 on, whatever happened at frame 30.
        if (frame >= framesToBlack + framesToWite) {
            interface3D.setMyFragment(interface3D.menu);
        }

        shirma.draw();
    }

    @Override
    public void deselectAll() {

    }

    @Override
    public void click(float x, float y) {

    }

    @Override
    public void select(float x, float y) {

    }

    @Override
    public void init() {
        shirma.init();
    }

    @Override
    public void show() {
        frame = 0;
    }

    @Override
    public void hide() {

    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void sendScreenName() {
        MyLog.d("TMP", "nextFragment= ShowAds");
        MyApplication.getMainActivity().getMyAnalitics().sendScreen("ShowAds");
    }

    @Override
    public void move(float x, float y, long touchTime) {

    }
}
