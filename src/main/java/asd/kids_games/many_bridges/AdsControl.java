/*
 * Coordinates a set of interstitial ad providers keyed by integer id. adPriority gives the order
 * in which the ads map is searched. loadNext runs one background pass that loads providers in that
 * order until one is ready, and showAD shows the first ready one on the UI thread. lastAdTime, set
 * on each show attempt, and the main activity's delay together limit how often an ad appears.
 * Lifecycle and back-press calls are forwarded to every registered provider, and their failures
 * are reported to analytics rather than rethrown, while the inner MyAD keeps state for promoting
 * apps named by string and loads their .jpg images in the background.
 */
package asd.kids_games.many_bridges;

import android.graphics.Bitmap;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class AdsControl {
    /**
     * Used as the analytics event category and as the log tag.
     */
    private final String TAG = "AD Control";
    public final static int ADMOB=0;
    public final static int IVENGO=2;
    public final static int CHARTBOOST=3;
    public final static int REVMOB=4;
    public final static int ADCOLONY=5;
    public final static int HEYZAP=6;
    public final static int UNITIADS=7;
    public final static int APPBRAIN=8;
    public final static int ADTOAPP=9;
    public final static int FACEBOOK=10;
    /**
     * Caps both the number of attempts in one load pass and the number of loads any single
     * provider may have had before it is skipped.
     */
    public final static int MaxLoads=50;
    /**
     * Keys into ads, in the order they are tried for loading and showing; keys with no provider in
     * the map are skipped.
     */
    public List<Integer> adPriority=new ArrayList<>();
    public SparseArray<Ads> ads=new SparseArray<>();
    /**
     * Non-null once a load pass has been started; loadNext and setIsPersonalized check it so a
     * second pass is not started.
     */
    public Future adsLoader;
    public MyAD myAD=new MyAD();
    /**
     * Wall-clock time in ms of the last show attempt, compared with the main activity's ad delay.
     */
    public long lastAdTime;

    public AdsControl(){}

    /**
     * True only when the delay since lastAdTime has passed and at least one ad listed in
     * adPriority reports isReady; providers in the map but absent from adPriority are ignored.
     */
    public boolean canShowInterstitialAd(){
        long delta=System.currentTimeMillis()-lastAdTime;
        if(delta<MyApplication.getMainActivity().getAdsDelay_ms()) return false;
        boolean ret=false;
        for(int i=0;i<adPriority.size();i++){
            Ads ad=ads.get(adPriority.get(i));
            if(ad!=null) {
                if(ad.isReady) ret=true;
            }
        }
        return ret;
    }
    /**
     * Sets the flag on every registered provider, including ones not in adPriority, then starts a
     * load pass if none has been started.
     */
    public void setIsPersonalized(boolean personalized){
        for(int i=0;i<ads.size();i++){
            ads.valueAt(i).setPersonized(personalized);
        }
        if(adsLoader==null) loadNext();
    }
    public void loadNext(){
        if(adsLoader!=null) return;
        // The pass runs on a parallel thread, and its Boolean result says whether the last
        // provider looked up ended up ready.
        adsLoader= MyApplication.getMainActivity().myThreads.runIt_parallelThread(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if(adPriority.isEmpty()) return false;
                int index=-1;
                Ads ad = null;
                Future<Boolean> loader;
                // Round-robin over adPriority for up to MaxLoads attempts, waiting on each load
                // before checking isReady. Because index starts at -1, three entries are visited
                // as 0, 1, 2, 0, 1 and so on; missing or exhausted providers are skipped but still
                // use up an attempt.
                for(int j=0;j<MaxLoads;j++) {
                    // An interrupt of the pass thread stops any further attempts.
                    if(Thread.currentThread().isInterrupted()) break;
                    index=++index%adPriority.size();
                    ad = ads.get(adPriority.get(index));
                    if(ad==null || ad.loads>=MaxLoads) continue;
                    loader = ad.load();
                    // Blocks until this provider's load finishes; any exception is swallowed so
                    // the pass moves on to the next provider.
                    try {
                        loader.get();
                    }catch (Exception e){

                    }
                    if (ad.isReady) {
                        break;
                    }
                }
                // ad holds the last provider looked up, which may be one that was skipped, so the
                // result reflects that provider.
                if(ad==null) return false;
                return ad.isReady;
            }
        });
    }
    public void showAD() {
        // Nothing is shown in VR mode, before the delay has passed, or when no prioritized ad is
        // ready.
        if(MyApplication.VR_MODE) return;
        if((System.currentTimeMillis() - lastAdTime) < MyApplication.getMainActivity().getAdsDelay_ms()) return;
        if(!canShowInterstitialAd()) return;
        MyApplication.getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Readiness is checked again on the UI thread, and only the first ready ad in
                    // priority order is shown.
                    for(int i=0;i<adPriority.size();i++){
                        Ads ad=ads.get(adPriority.get(i));
                        if(ad==null || !ad.isReady) continue;
                        boolean isShowed=ad.show();
                        MyApplication.getMainActivity().getMyAnalitics().sendEvent(TAG, ad.adName);
                        // Stamped after every attempt, whether or not show succeeded, so a failed
                        // show also starts the delay.
                        lastAdTime = System.currentTimeMillis();
                        // When show reports failure, the renderer's interface is switched to its
                        // menu fragment.
                        if (!isShowed) MyApplication.getMainActivity().getGlesView().myRenderer.interface3D.setMyFragment(MyApplication.getMainActivity().getGlesView().myRenderer.interface3D.menu);
                        break;
                    }
                } catch (Exception | Error e) {
                    // Exceptions and Errors from providers are reported instead of reaching the UI
                    // thread.
                    MyApplication.getMainActivity().getMyAnalitics().sendError(e);
                }
            }
        });
    }
    /**
     * Offers the back press to each provider in map order. The first one that consumes it returns
     * true, and a provider that throws is reported and skipped.
     */
    public boolean onBackPressed() {
        for(int i=0;i<ads.size();i++){
            Ads ad=ads.valueAt(i);
            try {
                if (ad.onBackPressed()) return true;
            } catch (Throwable throwable) {
                MyApplication.getMainActivity().getMyAnalitics().sendError(throwable, TAG);
            }
        }
        return false;
    }
    /**
     * Each provider's failure is caught separately so the others still get the call; onStart
     * through onDestroy follow the same pattern.
     */
    public void onCreate() {
        for(int i=0;i<ads.size();i++){
            Ads ad=ads.valueAt(i);
            try {
                ad.onCreate();
            } catch (Throwable throwable) {
                MyApplication.getMainActivity().getMyAnalitics().sendError(throwable, TAG);
            }
        }
    }
    public void onStart() {
        for(int i=0;i<ads.size();i++){
            Ads ad=ads.valueAt(i);
            try {
                ad.onStart();
            } catch (Throwable throwable) {
                MyApplication.getMainActivity().getMyAnalitics().sendError(throwable, TAG);
            }
        }
    }
    public void onResume() {
        for(int i=0;i<ads.size();i++){
            Ads ad=ads.valueAt(i);
            try {
                ad.onResume();
            } catch (Throwable throwable) {
                MyApplication.getMainActivity().getMyAnalitics().sendError(throwable, TAG);
            }
        }
    }
    public void onPause() {
        for(int i=0;i<ads.size();i++){
            Ads ad=ads.valueAt(i);
            try {
                ad.onPause();
            } catch (Throwable throwable) {
                MyApplication.getMainActivity().getMyAnalitics().sendError(throwable, TAG);
            }
        }
    }
    public void onStop() {
        for(int i=0;i<ads.size();i++){
            Ads ad=ads.valueAt(i);
            try {
                ad.onStop();
            } catch (Throwable throwable) {
                MyApplication.getMainActivity().getMyAnalitics().sendError(throwable, TAG);
            }
        }
    }
    public void onDestroy() {
        for(int i=0;i<ads.size();i++){
            Ads ad=ads.valueAt(i);
            try {
                ad.onDestroy();
            } catch (Throwable throwable) {
                MyApplication.getMainActivity().getMyAnalitics().sendError(throwable, TAG);
            }
        }
    }

    /**
     * Promotion state: appToPromoute names the app, image holds its decoded picture, and
     * loadedImages caches one image Future per app name.
     */
    public class MyAD{
        public HashMap<String,Future<Bitmap>>loadedImages=new HashMap<>();
        public ArrayList<String> myAppsList=new ArrayList<>();
        public String appToPromoute=null;
        public String appToPromouteLoadedImage=null;
        public int adImageSize;
        public Bitmap image=null;
        /**
         * Guards the swap in promouteImageReader so the old bitmap is recycled only after its
         * replacement is in place.
         */
        public final Object imageLocker=new Object();
        public MyAD(){
            // The outer field initializer creates this instance, so myAD ends up pointing to the
            // same object either way.
            myAD=this;
        }
        public boolean isReady(){
            // Ready only when both a target app and its decoded image exist; otherwise it logs
            // which one is missing.
            if(appToPromoute!=null && image!=null) return true;
            MyLog.d(TAG,"appToPromoute="+appToPromoute+"   image="+image);
            return false;
        }
        /**
         * Non-blocking. The first call for an app starts a background load and returns null, and
         * later calls return the bitmap once the Future is done; it returns null while the load
         * runs or if it failed.
         */
        public Bitmap getMyAppBitmap(final String appName){
            Future future=loadedImages.get(appName);
            if(future==null){
                future= MyApplication.getMainActivity().myThreads.runIt_parallelThread(new Callable<Bitmap>() {
                    @Override
                    public Bitmap call() {
                        int c=MyApplication.getMainActivity().getGlesView().myRenderer.getWidth();
                        int r=MyApplication.getMainActivity().getGlesView().myRenderer.getHeight();
                        // This local size is separate from the adImageSize field. 512 is halved
                        // until it fits the shorter view side: 1280x720 keeps 512, and 300x200
                        // gives 256 and then 128.
                        int adImageSize=512;
                        int maxSize=Math.min(c,r);
                        for(;adImageSize>maxSize;){
                            adImageSize/=2;
                        }
                        MyLog.d(TAG,"start read appToPromouteFile "+appName+"  size="+adImageSize);
                        Bitmap resImage=MyApplication.getMainActivity().utilMetods.getBitmapFromFile(MyApplication.getContext(),appName+".jpg",adImageSize,adImageSize);
                        // When the local file is missing or unreadable, it is downloaded and
                        // decoded once more; the result may still be null.
                        if (resImage==null){
                            MyApplication.getMainActivity().netServices.fileHelper.dawnloadFile(appName + ".jpg");
                            resImage=MyApplication.getMainActivity().utilMetods.getBitmapFromFile(MyApplication.getContext(),appName+".jpg",adImageSize,adImageSize);
                        }
                        return resImage;
                    }
                });
                loadedImages.put(appName,future);
            }
            if(future.isDone()){
                try {
                    return (Bitmap) future.get();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * Chooses an image size from the view, then decodes appToPromoute's .jpg into image.
         */
        public Runnable promouteImageReader=new Runnable() {
            @Override
            public void run() {
                if(appToPromoute==null) {
                    MyLog.d(TAG,"no app to promoute :(");
                    return;
                }
                int c=MyApplication.getMainActivity().getGlesView().myRenderer.getWidth();
                int r=MyApplication.getMainActivity().getGlesView().myRenderer.getHeight();
                int maxSize=Math.min(c,r);
                // Views whose shorter side is under 128 get 512; larger ones get two thirds of
                // that side, capped at 512.
                if(maxSize<128) adImageSize=512;
                else adImageSize=Math.min(maxSize*2/3,512);
                // round down to a power of two (8..512), or 1 if smaller
                int size=1;
                // Example: a shorter side of 720 gives 480; the loop keeps 8 through 256 and stops
                // at 512, so the size becomes 256.
                for(int i=3;i<10;i++){
                    if(adImageSize<(int) Math.round(Math.pow(2,i))) break;
                    size=(int) Math.round(Math.pow(2,i));
                }
                adImageSize=size;
                MyLog.d(TAG,"start read appToPromouteFile "+appToPromoute+"  adImageSize="+adImageSize);
                if(image!=null){
                    // The new bitmap replaces image before the old one is recycled, and both steps
                    // run under imageLocker.
                    synchronized (imageLocker) {
                        Bitmap bitmap=image;
                        image = MyApplication.getMainActivity().utilMetods.getBitmapFromFile(MyApplication.getContext(),appToPromoute+".jpg",adImageSize,adImageSize);
                        bitmap.recycle();
                    }
                }else {
                    image = MyApplication.getMainActivity().utilMetods.getBitmapFromFile(MyApplication.getContext(),appToPromoute+".jpg",adImageSize,adImageSize);
                }
                // Records which app the current image belongs to, and only when decoding
                // succeeded.
                if(image!=null) appToPromouteLoadedImage=appToPromoute;
            }
        };
    }
}
