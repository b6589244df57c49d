/*
 * Uploads Android bitmaps into OpenGL ES 2.0 textures and reports pending GL errors. The
 * resource-id overload decodes a bitmap through the main activity's helper and reports any
 * decoding failure to analytics, but still continues with a null bitmap. The bitmap overloads
 * generate a texture name, bind it, set the filter and wrap parameters, upload the image, and
 * build mipmaps when the minification filter needs them. Every path changes GLES20 state, so calls
 * must run on the thread that owns the current GL context.
 */
package asd.kids_games.many_bridges;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

public class TextureHelper {
    /**
     * Reads one error flag from GL. Returns true when none is pending; otherwise it logs the code
     * with a stack trace and returns false. glGetError clears only one flag per call, so further
     * flags can still be pending afterwards.
     */
    public static boolean check_GL_ERRORS(){
        int errno;
        errno = GLES20.glGetError();
        if (errno!=GLES20.GL_NO_ERROR) {
            MyLog.d("GLES", "GLES error:"+errno);
            MyLog.d(new Exception("GLES"));
            return false;
        }else
            return true;
    }
    public static int loadTexture(int resourceId, int min, int mag, int WH, int wraps, int wrapt){
        Bitmap bitmap = null;
        try{
            bitmap = MyApplication.getMainActivity().utilMetods.getBitmapForGLES(resourceId, WH);
        }catch (Error | Exception e){
            MyApplication.getMainActivity().getMyAnalitics().sendError(e, "loadTexture");
        }
        // If decoding threw, bitmap is still null here, and the call below creates a texture name
        // with its parameters set but uploads no image.
        return loadTexture(bitmap, min, mag, wraps, wrapt);
    }
    public static int loadTexture(Bitmap bitmap, int min, int mag, boolean bitmapRecycle, int wraps, int wrapt){
        final int[] textureHandle = new int[1];
        // Holds a negative sentinel so that, if glGenTextures writes nothing, the check further
        // down logs the value and it is returned unchanged.
        textureHandle[0] = -2;
        GLES20.glGenTextures(1, textureHandle, 0);
        if (textureHandle[0] != 0)
        {
            // Bind to the texture in OpenGL
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle[0]);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, min);//фильтрация текстуры при уменьшении
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, mag);//фильтрация текстуры при увеличении
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, wraps);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, wrapt);
            if (bitmap==null){
                MyLog.d("GLES", "bitmap==null");
            }else {
                if (bitmap.isRecycled()){
                    MyLog.d("GLES", "bitmap isRecycled");
                }else {
                    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
                    // texImage2D copies the pixels into GL, so the bitmap can be recycled right
                    // after the upload; callers that pass false keep ownership of it.
                    if (bitmapRecycle) bitmap.recycle();
                    // Mipmaps are generated for each of the four mipmap minification filters.
                    if (min == GLES20.GL_LINEAR_MIPMAP_NEAREST
                            || min == GLES20.GL_LINEAR_MIPMAP_LINEAR
                            || min == GLES20.GL_NEAREST_MIPMAP_NEAREST
                            || min == GLES20.GL_NEAREST_MIPMAP_LINEAR) {
                        // A mipmap minification filter samples lower levels, and without them the
                        // texture is incomplete. The other filters read only level 0, so no levels
                        // are built for them.
                        GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
                    }
                }
            }
        }
        if (textureHandle[0]<0){
            MyLog.d("TMP", "texture not loaded  id="+textureHandle[0]);
        }
        return textureHandle[0];
    }
    public static int loadTexture(Bitmap bitmap, int min, int mag, int wraps, int wrapt){
        // Defaults to recycling the bitmap once it has been uploaded.
        return loadTexture(bitmap, min, mag, true, wraps, wrapt);
    }
}
