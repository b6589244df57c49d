/*
 * Loads bitmaps from drawable resources or from the app's private files directory and scales them
 * to a requested size. Results are kept through soft references in a map keyed by source and size,
 * so repeated requests reuse them while memory allows. The constructor derives a default
 * downsampling factor from the screen's smaller side and the free system memory. getBitmapForGLES
 * starts from that factor and requires power-of-two sides. Decoding loops retry with a larger
 * sample factor after an OutOfMemoryError, and failures are reported to the app's analytics or
 * return null.
 */
package asd.kids_games.many_bridges;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseIntArray;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class UtilMetods {
    /**
     * Powers of two from 1 to 2^20, each mapped to itself, so get returns 0 for any other width or
     * height; built lazily by getBitmapForGLES.
     */
    public SparseIntArray availableSizes;
    public int defInSampleSize;
    /**
     * Created lazily on first use. Soft references let the garbage collector clear entries under
     * memory pressure, so a key that is present can still yield null.
     */
    private HashMap<String, SoftReference<Bitmap>> bitmaps;

    public UtilMetods() {
        DisplayMetrics metrics = new DisplayMetrics();
        MyApplication.getMainActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // On small screens the factor grows: a 200 px side gives 512/200 = 2.56, then 512/2/200 =
        // 1.28, then 0.64, so the factor ends at 4. Any side of 512 or more keeps 1.
        int minSize = Math.min(metrics.widthPixels, metrics.heightPixels);
        float maxSize = 512;
        int inSampleSize = 1;
        while (maxSize / inSampleSize / minSize > 1)
            inSampleSize *= 2;

        // учитываем свободную память
        int inSampleSize2 = 1;
        maxSize = 100;
        ActivityManager actManager = (ActivityManager) MyApplication.getMainActivity().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        actManager.getMemoryInfo(memInfo);
        long availableMegs = memInfo.availMem / 1048576L;
        // With 50 MB free, 100/50 = 2 doubles the factor once, and 100/2/50 = 1 stops the loop at
        // 2. 100 MB or more keeps 1.
        while (maxSize / inSampleSize2 / availableMegs > 1)
            inSampleSize2 *= 2;
        MyLog.i("inSampleSize", "" + inSampleSize);
        // Takes the stricter of the two factors, capped at 4.
        defInSampleSize = Math.min(4, Math.max(inSampleSize, inSampleSize2));
    }
    /**
     * Returns null for a zero width or height, or when allocation throws; the failure is reported.
     */
    public Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        Bitmap bitmap = null;
        if (width != 0 && height != 0) {
            try {
                bitmap = Bitmap.createBitmap(width, height, config);
            }catch (Throwable e) {
                MyApplication.getMainActivity().getMyAnalitics().sendError(e, "createBitmap");
            }
        }
        return bitmap;
    }
    /**
     * Holds 21 entries, 1 through 1048576.
     */
    public SparseIntArray createSizes() {
        SparseIntArray sizes = new SparseIntArray();
        int value = 1;
        sizes.put(value, value);

        // степени двойки до 2^20
        for (int i = 0; i < 20; i++){
            value *= 2;
            sizes.put(value, value);
        }
        return sizes;
    }

//-------------------BitmapFactory.decodeResourse-------------------
    public Bitmap getBitmap(Context context, int resourceId, int width, int height)
    {
        // Returns a cached scaled bitmap when one is still alive and not recycled; otherwise it
        // decodes or reuses the full-size source and scales it to width by height. A zero
        // dimension returns null at once.
        Bitmap bitmap = null;
        if(width == 0 || height == 0)
            return bitmap;

        try {
            if (bitmaps == null) {
                bitmaps = new HashMap<>();
            }
            // в кэше: "id|" - исходник, "id|w|h" - масштабированный
            SoftReference<Bitmap> bitmapRef = bitmaps.get(resourceId+"|"+width+"|"+height);
            if (bitmapRef != null)
                bitmap = bitmapRef.get();
            // A recycled cached bitmap is not returned and falls through to be rebuilt.
            if(bitmap != null){
                //есть в хешмап
                //а она не recycle?
                if (!bitmap.isRecycled()) {
                    return bitmap;
                }
            }
            //если нужного битмапа нет в хешмап или он recycle

            Bitmap srcBitmap = null;
            // The full-size source is cached under its own key, so other sizes of the same
            // resource reuse it without decoding again.
            SoftReference<Bitmap> bitmapSourceRef = bitmaps.get(resourceId+"|");
            if (bitmapSourceRef != null)
                srcBitmap = bitmapSourceRef.get();

            int inSampleSize = 1;
            // Retries decoding with a larger inSampleSize after each OutOfMemoryError. It gives up
            // when the value reaches 100. If decodeResource returns null without throwing, null
            // is returned.
            while(srcBitmap == null || srcBitmap.isRecycled()){
                //ещё не создан исходник или его был recycled
                if(inSampleSize == 100) {
                    return null;
                }
                //продолжаем пока не создастся
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = inSampleSize;

                    // Decoding as ARGB_8888 uses 4 bytes per pixel.
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    srcBitmap = BitmapFactory.decodeResource(context.getResources(), resourceId, options);
                    if (srcBitmap == null)
                        return null;
                    bitmaps.put(resourceId+"|", new SoftReference<>(srcBitmap));
                } catch (OutOfMemoryError e) {
                    inSampleSize++;
                }
            }

            //масштабируем до нужного размера
            bitmap = Bitmap.createScaledBitmap(srcBitmap, width, height, true);
            // Caches the scaled result under "id|w|h" for later calls with the same size.
            bitmaps.put(resourceId+"|"+width+"|"+height, new SoftReference<>(bitmap));
        }//try
        catch(Exception e){
            // Only Exceptions are caught here, so an Error such as OutOfMemoryError thrown while
            // scaling propagates to the caller.
            MyApplication.getMainActivity().getMyAnalitics().sendError(e, "getBitmap");
        }
        return bitmap;
    }

    public Bitmap getBitmapForGLES(int resourceId, int textureLimitLength) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the image dimensions without allocating pixels, so the sample factor can be
        // chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(MyApplication.getContext().getResources(), resourceId, options);
        int imageWidth = options.outWidth;
        int imageHeight = options.outHeight;
        if (availableSizes == null) {
            availableSizes = createSizes();
        }
        int inSampleSize = defInSampleSize;
        // The factor doubles until both sides fit the limit: a 2048x1024 image with limit 1024 and
        // a starting factor of 1 ends at 2.
        while ((imageWidth / inSampleSize > textureLimitLength) || (imageHeight / inSampleSize > textureLimitLength)) {
            inSampleSize = inSampleSize * 2;
        }
        Bitmap bitmap = null;
        // Each OutOfMemoryError doubles the factor. The loop stops once the factor reaches 1000,
        // which returns null. A decode that returns null without throwing ends the loop and gives
        // null.
        while (bitmap == null && inSampleSize < 1000) {
            try {
                BitmapFactory.Options options2 = new BitmapFactory.Options();
                options2.inSampleSize = inSampleSize;
                // Turning off density scaling keeps the decoded size dependent only on the sample
                // factor, which the power-of-two check relies on.
                options2.inScaled = false;
                bitmap = BitmapFactory.decodeResource(MyApplication.getContext().getResources(), resourceId, options2);
                if (bitmap == null)
                    break;
            } catch (OutOfMemoryError e) {
                MyApplication.getMainActivity().getMyAnalitics().sendError(e, "getBitmapForGLES");
                inSampleSize = inSampleSize * 2;
            }
        }

        //стороны текстуры должны быть степенью двойки
        if(bitmap != null) {
            // A 512x256 result passes, and 500x256 is rejected with null. The reported size is the
            // undecoded image size.
            if(availableSizes.get(bitmap.getWidth()) <= 0 || availableSizes.get(bitmap.getHeight()) <= 0){
                MyApplication.getMainActivity().getMyAnalitics().sendError(new Throwable("Wrong image size:(" + imageWidth + "," + imageHeight + ")!" ));
                return null;
            }
        }
        return bitmap;
    }

//-------------------getBitmapFromFile-------------------------

    public Bitmap getBitmapFromFile(Context context, String fileName, int width, int height)
    {
        Bitmap bitmap = null;
        if(width == 0 || height == 0)
            return bitmap;
        try {
            if (bitmaps == null) {
                bitmaps = new HashMap<>();
            }
            // Cache lookup works as in getBitmap, keyed by file name instead of resource id.
            SoftReference<Bitmap> bitmapRef = bitmaps.get(fileName + "|" + width + "|" + height);
            if (bitmapRef != null)
                bitmap = bitmapRef.get();
            if(bitmap != null){
                //bitmap создан ранее!
                return bitmap;
            }

            //bitmap не создан!
            //на этот размер картинки!
            //создаём новый щас
            Bitmap srcBitmap = null;
            SoftReference<Bitmap> bitmapSourceRef = bitmaps.get(fileName + "|");
            if (bitmapSourceRef != null)
                srcBitmap = bitmapSourceRef.get();

            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            try {
                String dataDir = packageManager.getPackageInfo(packageName, 0).applicationInfo.dataDir;
            } catch (PackageManager.NameNotFoundException e) {
                Log.w("UM", "Error Package name not found ", e);
            };

            // The file is read relative to the app's internal files directory.
            File sourceFile = new File(context.getFilesDir() + "/" + fileName);

            int inSampleSize = 1;
            while(srcBitmap == null){
                if(inSampleSize == 100) {
                    return null;
                }
                //продолжаем пока не создастся
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = inSampleSize;

                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    // The stream is closed in finally, even when decodeStream throws
                    // OutOfMemoryError and the loop retries.
                    FileInputStream stream = new FileInputStream(sourceFile);
                    try {
                        srcBitmap = BitmapFactory.decodeStream(stream, null, options);
                    } finally {
                        stream.close();
                    }
                    if(srcBitmap != null)
                        bitmaps.put(fileName + "|", new SoftReference<>(srcBitmap));
                    // An unreadable image returns null without retrying; a missing file throws and
                    // lands in the outer catch.
                    if(srcBitmap == null)
                        return null;
                } catch (OutOfMemoryError e) {
                    inSampleSize++;
                }
            }

            //масштабируем до нужного размера
                    bitmap = Bitmap.createScaledBitmap(srcBitmap, width, height, true);
                    // The caller always receives a mutable bitmap. An immutable scaled copy is
                    // replaced by a mutable copy, and the original is recycled unless it is the
                    // cached source.
                    if (!bitmap.isMutable()) {
                        Bitmap tmpBitmap = bitmap.copy(bitmap.getConfig(), true);
                        try {
                            if (bitmap != srcBitmap)
                                bitmap.recycle();
                            bitmap = tmpBitmap;
                        }
                        catch(Throwable e){
                            return tmpBitmap;
                        }
                    }
                    // The mutable version is cached, so later hits return the same mutable bitmap.
                    bitmaps.put(fileName + "|" + width + "|" + height, new SoftReference<>(bitmap));
       }//try
    catch(Throwable e){
    }
        // Any Throwable from above is swallowed silently, so a failure yields null or whatever
        // bitmap was assigned before it.
        return bitmap;
}

}
