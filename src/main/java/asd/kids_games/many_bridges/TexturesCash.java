/*
 * Keeps a process-wide cache of GL textures, plus the queue of textures that must be drawn into
 * framebuffers. Each kind of texture extends Texture and produces its GL id lazily through
 * getTexture(), which returns null until the id exists. Resource and string textures build their
 * bitmap on a worker thread and upload it once the Future is done; bitmap textures upload on first
 * use; renderer textures queue themselves in texturesToRender and become ready after
 * renderTextures draws them. The static getters key cached textures by their parameters in the
 * main activity's cash map and count each hand-out in usage. Texture.remove() deletes the GL
 * texture and its cache entry when that count reaches zero.
 */
package asd.kids_games.many_bridges;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import static android.opengl.GLES20.GL_LINEAR;
import static android.opengl.GLES20.GL_NEAREST;
import static android.opengl.GLES20.GL_REPEAT;

public class TexturesCash {
    /**
     * Texture rendered from text on a worker thread. It always uses nearest filtering and repeat
     * wrapping, whatever filters the cache key contains.
     */
    public class TextureFromString extends TextureFromFutureBitmap {
        public Integer fontSize;
        public String text;
        public int color;
        public float contentProporcii;
        public int bitmapProporcii;
        public int h;
        public Bitmap.Config config = Bitmap.Config.ARGB_8888;

        public TextureFromString(String text, int h, int color, float[] contentProporcii, Integer fontSize) {
            super(GL_NEAREST, GL_NEAREST, GL_REPEAT, GL_REPEAT);
            this.fontSize=fontSize;
            this.text=text;
            this.h=h;
            this.color=color;
            // The ratio computed here is also written to the caller's one-element array, which
            // serves as an out-parameter for the text's proportions.
            this.contentProporcii = MyRenderer.getProporcii(text, h);
            contentProporcii[0] = this.contentProporcii;
            //ближайшая большая степень двойки
            for (int i=0; i<13; i++){
                // Picks the smallest power of two strictly greater than the ratio, with exponents
                // 0 to 12. For example, 3.4 gives 4 and an exact 4 gives 8. A ratio of 4096 or
                // more finds no match, and bitmapProporcii stays 0.
                if (this.contentProporcii<Math.round(Math.pow(2, i))){
                    bitmapProporcii = (int) Math.round(Math.pow(2, i));
                    break;
                }
            }
        }

        @Override
        public Future<Bitmap> createFuture() {
            return MyApplication.getMainActivity().myThreads.runIt_parallelThread(
                    new Callable() {
                        @Override
                        public Bitmap call() {
                            // Runs off the GL thread, so it only builds the bitmap; the upload
                            // happens later in loadTextureID.
                            return MyRenderer.generateBitmap(text, h, color, fontSize, bitmapProporcii, config);
                        }
                    }
            );
        }
    }
    public class TextureFromRes extends TextureFromFutureBitmap{
        public Integer resId;
        public TextureFromRes(Integer resId, int min, int mag, int WH, int wraps, int wrapt) {
            super(min, mag, wraps, wrapt);
            this.resId=resId;
            // Replaces the screen-based limit set by the super constructor with the requested WH.
            // Callers of the short getTexture overloads pass Integer.MAX_VALUE here.
            this.maxSize=WH;
        }

        @Override
        public Future<Bitmap> createFuture() {
            return MyApplication.getMainActivity().myThreads.runIt_parallelThread(
                    new Callable<Bitmap>() {
                        @Override
                        public Bitmap call() {
                            // Decoding runs on a worker thread so that loading large resources
                            // does not stall rendering.
                            return MyApplication.getMainActivity().utilMetods.getBitmapForGLES(resId, maxSize);
                        }
                    }
            );
        }
    }
    public class TextureFromBitmap extends Texture {
        public Bitmap bitmap;
        public Integer textureId;
        public boolean recicleBitmap;
        @Override
        public Integer getTexture() {
            // Uploads on the first call only. Width and height are read before loadTexture, which
            // may recycle the bitmap when recicleBitmap is true.
            if (textureId==null){
                sizeX=bitmap.getWidth();
                sizeY=bitmap.getHeight();
                textureId=TextureHelper.loadTexture(bitmap, minFilter, magFilter, recicleBitmap, wraps, wrapt);
            }
            return textureId;
        }
        public TextureFromBitmap(Bitmap bitmap) {
            this(bitmap, true);
        }
        public TextureFromBitmap(Bitmap bitmap, boolean recicleBitmap) {
            this(bitmap, recicleBitmap, GL_LINEAR, GL_LINEAR, GL_REPEAT, GL_REPEAT);
        }
        public TextureFromBitmap(Bitmap bitmap, boolean recicleBitmap, int min, int mag, int wraps, int wrapt) {
            super(min, mag, wraps, wrapt);
            this.bitmap=bitmap;
            this.recicleBitmap=recicleBitmap;
        }
    }
    //текстура из картинки, которая готовится в отдельном потоке
    public abstract class TextureFromFutureBitmap extends Texture {
        /**
         * Stays null until the upload succeeds, and getTexture reports null until then.
         */
        public Integer textureId;
        /**
         * Non-null only while a bitmap is being prepared. It is cleared after each completed
         * attempt.
         */
        public Future<Bitmap> future;
        public boolean recicleBitmap = true;
        public int maxSize = 1024;
        public abstract Future<Bitmap> createFuture();
        @Override
        public Integer getTexture(){
            if (textureId==null) loadTextureID();
            return textureId;
        }
        /**
         * Polled on every getTexture call. The first call starts the Future and returns without an
         * id. Later calls upload once the Future is done. If the bitmap came back null or
         * recycled, or the task failed, textureId stays null and future is reset, so the next call
         * starts a new attempt.
         */
        public void loadTextureID(){
            if (future == null) {
                future = createFuture();
                if (future==null) return;
            }
            if (future.isDone()){
                try {
                    Bitmap b = future.get();
                    if (b!=null && !b.isRecycled()){
                        sizeX=b.getWidth();
                        sizeY=b.getHeight();
                        textureId=TextureHelper.loadTexture(b, minFilter, magFilter, recicleBitmap, wraps, wrapt);
                    }
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Clearing the Future after it completes keeps a finished task from being read
                // twice. It also lets a failed attempt be restarted.
                future = null;
            }
        }
        public TextureFromFutureBitmap(int min, int mag, int wraps, int wrapt) {
            super(min, mag, wraps, wrapt);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            MyApplication.getMainActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // The shorter screen side bounds the texture size.
            int maxWH = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
            // Halves the size from 1024 while it exceeds the shorter screen side, but not below
            // 16. On a 720×1280 screen, 1024 becomes 512; on a very small screen, the loop stops
            // at 16.
            while (maxSize>maxWH){//установить большой размер текстур, сответствующий короткой дляне экрана
                if (maxSize>16) maxSize/=2;
                else break;
            }
        }
    }
    /**
     * once renders a single time; eachFrame queues a redraw on every getTexture call; the two
     * quality modes redraw at random, with a chance that grows with render quality.
     */
    public enum RedrawType{once, eachFrame, quality10fps, quality1fps}
    /**
     * Texture whose image comes from drawing nodes with a shader program into a framebuffer. The
     * framebuffer is created on first use, and drawing happens only when renderTextures drains the
     * queue.
     */
    public class TextureFromRenderer extends Texture {
        public GLESProgramAbstract program;
        public FBORenderer fboRenderer;
        public ArrayList<Node> nodes;
        public RedrawType redrawType = RedrawType.once;
        public float[] bgColor;
        public float[] viewProjectionMatrix;
        public boolean depthTest = true;
        @Override
        public Integer getTexture(){
            // The framebuffer is built from the current sizeX and sizeY, so those sizes must be
            // final before the first call.
            if (fboRenderer==null) createFrameBuffer();
            if (!fboRenderer.isRendered) {
                // Until the first render completes, the texture is only queued and callers get
                // null.
                redraw();
                return null;
            }else {
                switch (redrawType) {
                    case eachFrame:
                        redraw();
                        break;
                    case quality10fps:
                        // A redraw happens when random·30 exceeds 30 − (int)(10 + 20·quality). At
                        // quality 0 the threshold is 20, which gives about a one-in-three chance.
                        // At quality 0.5 it is 10, about two in three. At quality 1 it is 0, so a
                        // redraw happens nearly always.
                        if (30 - (int) (10 + 20
                                * MyApplication.getMainActivity().getGlesView().myRenderer.renderSpeedControl.quality) < Math.random() * 30
                        ) redraw();
                        break;
                    case quality1fps:
                        // Same scheme, with a threshold of 30 − (int)(1 + 29·quality). At quality
                        // 0 it is 29, so about one call in thirty redraws.
                        if (30 - (int) (1 + 29
                                * MyApplication.getMainActivity().getGlesView().myRenderer.renderSpeedControl.quality) < Math.random() * 30
                        ) redraw();
                        break;
                }
                return fboRenderer.textureId;
            }
        }
        public void redraw(){//добавляю на рендеринг
            // Skips textures already queued, so each one is drawn at most once per drain.
            if (!texturesToRender.contains(this)) texturesToRender.add(this);
        }
        public void createFrameBuffer(){
            // The FBO renderer receives this texture's viewProjectionMatrix array, the same one
            // TextureRendered later refills in updateVPM.
            fboRenderer = new FBORenderer(
                    nodes, program, bgColor,
                    sizeX, sizeY,
                    minFilter, magFilter,
                    viewProjectionMatrix, depthTest
            );
        }
        public void redrawInFrameBuffer(){
            fboRenderer.RenderToTexture();
        }
        public TextureFromRenderer(
                ArrayList<Node> nodes,
                GLESProgramAbstract program, float[] bgColor,
                int min, int mag, int wraps, int wrapt,
                int sizeX, int sizeY,
                float[] vpm
        ) {
            super(min, mag, wraps, wrapt);
            this.nodes = nodes;
            this.program = program;
            this.bgColor = bgColor;
            // Requested sizes are divided by the shared sample-size divisor, so a 512 request with
            // a divisor of 2 gives a 256 texture.
            this.sizeX = sizeX/ MyApplication.getMainActivity().utilMetods.defInSampleSize;
            this.sizeY = sizeY/ MyApplication.getMainActivity().utilMetods.defInSampleSize;
            this.viewProjectionMatrix = vpm;
        }
    }
    /**
     * дочерняя от TextureFromRenderer, создает ортогональную матрицу проекции и матрицу вида
     * по положению глаза eyePos и точке взгляда lookTo либо направлению взгляда front
     */
    public class TextureRendered extends TextureFromRenderer{
        public Vector3f eyePos; //положение глаза
        public Vector3f up; //вектор вверх
        public Vector3f lookTo;//точка взгляда от положения глаза
        public Vector3f front;//взгляд параллельно плоскости экрана, кагда точка взгляда не произвольная,
        // а строго параллельно плоскости
        public float[] vm, pm;
        public void updateVPM(){
            if (pm==null){
                pm = new float[16];
                // Built only once, from the eye distance at the first call: an eye 10 units away
                // gives a near plane of 0.1 and a far plane of 20. Later changes to eyePos do not
                // update it. Bottom and top are passed as 0.5 and −0.5, which flips the vertical
                // axis; the clockwise front face set in renderTextures goes with this flip.
                Matrix.orthoM(pm, 0, -0.5f,  0.5f,  0.5f, -0.5f, 0.01f * eyePos.getLength(), 2f * eyePos.getLength());
            }
            if (vm==null) vm=new float[16];
            if (eyePos!=null) {
                // lookTo takes precedence over front. If both are null, vm keeps its previous
                // contents.
                if (lookTo != null) {
                    Matrix.setLookAtM(vm, 0,
                            eyePos.getX(), eyePos.getY(), eyePos.getZ(),
                            lookTo.getX(), lookTo.getY(), lookTo.getZ(),
                            up.getX(), up.getY(), up.getZ()
                    );
                } else if (front != null) {
                    Matrix.setLookAtM(vm, 0,
                            eyePos.getX(), eyePos.getY(), eyePos.getZ(),
                            eyePos.getX()+front.getX(), eyePos.getY()+front.getY(), eyePos.getZ()+front.getZ(),
                            up.getX(), up.getY(), up.getZ()
                    );
                }
            }
            // Writes the product in place into the array set at construction, so anything holding
            // that array sees the new matrix.
            Matrix.multiplyMM(viewProjectionMatrix, 0, pm, 0, vm, 0);
        }
        @Override
        public void redraw(){
            // Recomputes the matrix before queueing, so each render uses the current eye position.
            if (eyePos!=null)updateVPM();
            super.redraw();
        }

        /**
         * через eyePos и lookTo
         * @param nodes
         * @param program
         * @param eyePos
         * @param lookTo
         * @param bgColor
         * @param min
         * @param mag
         * @param sizeX
         * @param sizeY
         */
        public TextureRendered(ArrayList<Node> nodes,
                               GLESProgramAbstract program,
                               Vector3f eyePos, Vector3f lookTo,
                               float[] bgColor,
                               int min, int mag, int sizeX, int sizeY) {
            super(nodes, program, bgColor, min, mag, GL_REPEAT, GL_REPEAT, sizeX, sizeY, new float[16]);
            this.eyePos=eyePos;
            this.lookTo=lookTo;
            // Sets +Z as the up direction, and both constructors redraw at the quality-based rate
            // of about 10 fps.
            up=new Vector3f(0,0,1);
            redrawType = RedrawType.quality10fps;
        }

        /**
         *через eyePos и точку eyePos+front
         * @param nodes
         * @param program
         * @param bgColor
         * @param eyePos
         * @param front
         * @param min
         * @param mag
         * @param sizeX
         * @param sizeY
         */
        public TextureRendered(ArrayList<Node> nodes,
                        GLESProgramAbstract program,
                        float[] bgColor,
                        Vector3f eyePos, Vector3f front,
                        int min, int mag, int sizeX, int sizeY) {
            super(nodes, program, bgColor, min, mag, GL_REPEAT, GL_REPEAT, sizeX, sizeY, new float[16]);
            this.eyePos=eyePos;
            this.front=front;
            up=new Vector3f(0,0,1);
            redrawType = RedrawType.quality10fps;
        }
    }

    /**
     * Дочерняя от TextureFromRenderer - рисует текстуру с наложенной маской в буфер кадра
     */
    public class MaskedTexture extends TextureFromRenderer {
        /**
         * Source textures. They are released and set to null once the combined image has been
         * rendered.
         */
        public Texture texture, mask;
        @Override
        public Integer getTexture(){
            // Until the combined image has been rendered, both sources must first produce their GL
            // ids; while either returns null, this returns null too, and the two source getTexture
            // calls keep their loads in progress.
            if (fboRenderer == null || !fboRenderer.isRendered) {
                if (texture.getTexture() == null ||
                        mask.getTexture() == null
                ) return null;
                // The plane node is built only once. The mask goes to the shader as an extra
                // texture alongside the main texture.
                if (nodes.isEmpty()) {
                    Node n = new Node(
                            MyApplication.getMainActivity().getGlesView().myRenderer.plane,
                            0, texture,
                            0,0,
                            0,
                            2,-2,
                            2,
                            0,0,0
                    );
                    n.putExtra(Node.ExtraValues.ExtraTextures, new Texture[]{mask});
                    nodes.add(n);
                    for (Node nn: nodes) nn.model3D_0.showBackFaces = true;
                    // The output size is the larger of the two sources in each axis. It is set
                    // before super.getTexture creates the framebuffer, which replaces the 16×16
                    // size given in the constructor.
                    sizeX = Math.max(texture.sizeX, mask.sizeX);
                    sizeY = Math.max(texture.sizeY, mask.sizeY);
                }
            }
            // Once the result is in the framebuffer, the sources are no longer sampled, so
            // remove() lowers their usage counts, and they are deleted when no other user remains.
            if (fboRenderer!=null && fboRenderer.isRendered) {//они нам больше не нужны
                if (texture!=null){
                    texture.remove();
                    texture=null;
                }
                if (mask!=null){
                    mask.remove();
                    mask=null;
                }
            }
            return super.getTexture();
        }
        public MaskedTexture(GLESProgramAbstract program, int min, int mag, int wraps, int wrapt, Texture texture, Texture mask) {
            // Starts with an empty node list, a transparent background, no view-projection matrix
            // and depth testing off. It renders once, since the result does not change.
            super(new ArrayList<>(), program, new float[]{0f,0f,0f,0f}, min, mag, wraps, wrapt, 16, 16, null);
            this.depthTest=false;
            this.redrawType = RedrawType.once;
            this.texture=texture;
            this.mask=mask;
        }
    }

    public abstract class Texture {
        public int minFilter;
        public int magFilter;
        public int wraps;
        public int wrapt;
        public int sizeX;
        public int sizeY;
        public String saveString;
        public abstract Integer getTexture();
        /**
         * Each static getter call increments this counter, including calls served from the cache,
         * so each call must be matched by one remove().
         */
        public int usage = 0;//счетчик использований - если 0, значит можно удалить
        public void remove() {
            usage--;
            if (usage<=0) {
                // The GL texture is deleted only when an id was produced and it is not negative.
                Integer texture = getTexture();
                if (texture!=null&&texture>=0)GLES20.glDeleteTextures(1,  new int[]{texture}, 0);

                // Drops the cache entry, so a later request with the same parameters builds a new
                // texture.
                if (saveString!=null) MyApplication.getMainActivity().texturesCash.cash.remove(saveString);
            }
        }
        public Texture(int min, int mag, int wraps, int wrapt) {
            minFilter = min;
            magFilter = mag;
            this.wraps = wraps;
            this.wrapt = wrapt;
        }
    }

    public ConcurrentLinkedQueue<TextureFromRenderer> texturesToRender = new ConcurrentLinkedQueue<>();
    public void renderTextures(){
        if (!texturesToRender.isEmpty()) {
            // Clockwise winding is set for framebuffer passes and restored to the default
            // counter-clockwise winding afterwards.
            GLES20.glFrontFace(GLES20.GL_CW);//back side rendering
            try {
                //перерисовываю их поочереди
                while (true){
                    // Drains every queued texture. If a render throws, the loop stops, and the
                    // entries not yet polled stay queued for the next call.
                    TextureFromRenderer tfr = texturesToRender.poll();
                    if (tfr==null)break;
                    tfr.redrawInFrameBuffer();
                }
            } catch (Throwable e) {
            }
            GLES20.glFrontFace(GLES20.GL_CCW);//обычный порядок обхода
        }
    }

    public ConcurrentHashMap<String, Texture> cash = new ConcurrentHashMap<>();//хранение текстур

    /**
     * Получить текстуру по resId с заранее определенными настройками фильтров и размером
     * @param resId
     * @return
     */
    static public Texture getTexture(int resId){
        return getTexture(resId, GL_LINEAR, GL_LINEAR, Integer.MAX_VALUE, GL_REPEAT, GL_REPEAT);
    }
    /**
     * Получить текстуру по resId, c указанием фильтров и заранее определенным размером
     * @param resId
     * @param min
     * @param mag
     * @return
     */
    static public Texture getTexture(Integer resId, int min, int mag){
        return getTexture(resId, min, mag, Integer.MAX_VALUE, GL_REPEAT, GL_REPEAT);
    }
    /**
     * Получить текстуру по resId и с выбором размера
     * @param resId
     * @param min
     * @param mag
     * @param WH
     * @return
     */
    static public Texture getTexture(Integer resId, int min, int mag, int WH){
        return getTexture(resId, min, mag, WH, GL_REPEAT, GL_REPEAT);
    }
    /**
     * Прификсиованная текстура с выбором размера
     * @param resId
     * @param WH
     * @return
     */
    static public Texture getTexture(int resId, int WH){
        return getTexture(resId, GL_LINEAR, GL_LINEAR, WH, GL_REPEAT, GL_REPEAT);
    }
    /**
     * Получить текстуру по resId, с выбором фиьтров и размером
     * @param resId
     * @param min
     * @param mag
     * @param WH
     * @return
     */
    static public Texture getTexture(Integer resId, int min, int mag, int WH, int wraps, int wrapt) {
        // The key joins every parameter, so each distinct filter, size or wrap setting gets its
        // own cached texture.
        String myString = (""+resId)+min+mag+WH+wraps+wrapt;
        ConcurrentHashMap<String, Texture> cash = MyApplication.getMainActivity().texturesCash.cash;
        Texture texture = cash.get(myString);
        if (texture==null) {
            texture = MyApplication.getMainActivity().texturesCash.new TextureFromRes(resId, min, mag, WH, wraps, wrapt);
            cash.put(myString, texture);
            texture.saveString=myString;
        }
        // Counted on every call, whether the texture was cached or newly created.
        texture.usage++;
        return texture;
    }

    /**
     * Получить текстуру по строке, высота 32 пикселя удваивается с ростом числа строк
     * @return
     */
    static public Texture getTextureFromString(String text){
        // The height starts at 32 and doubles each time the line count halves with integer
        // division: one line gives 32, two or three lines give 64, and four lines give 128. The
        // font size is set to the same value.
        int i = 32, j = text.split("\r\n|\r|\n").length;
        while (j>1){
            j=j/2;
            i=i*2;
        }
        // Color −1 and a throwaway ratio array are passed, so this overload returns no proportions
        // to its caller.
        return getTextureFromString(text, i, -1, new float[]{1}, i);
    }
    /**
     * Получить текстуру по строке с указанием цвета и размера
     * @param text - текст
     * @param h - высота
     * @param color - цвет
     * @param contentProporcii - пропорции содержимого
     * @return
     */
    static public Texture getTextureFromString(String text, int h, int color, float[] contentProporcii, Integer fontSize){
        // Text, height, color and font size form the key; text with the same settings reuses one
        // texture.
        String myString = text+h+color+fontSize;
        ConcurrentHashMap<String, Texture> cash = MyApplication.getMainActivity().texturesCash.cash;
        Texture texture = cash.get(myString);
        if (texture==null) {
            texture = MyApplication.getMainActivity().texturesCash.new TextureFromString(text, h, color, contentProporcii, fontSize);
            cash.put(myString, texture);
            texture.saveString=myString;
        }else {
            // On a cache hit, the stored ratio is copied into the caller's array, just as the
            // constructor does when a new texture is made.
            contentProporcii[0] = ((TextureFromString)texture).contentProporcii;
        }
        texture.usage++;
        return texture;
    }

    /**
     * Текстура, применяющая маску к текстуре по пикселям
     * @param textureId
     * @param maskId
     * @return
     */
    static public Texture getTextureMasked(int textureId, int maskId){
        // The two source textures come from the counted cache, and MaskedTexture releases them
        // after its first render.
        return getTextureMasked(
                MyApplication.getMainActivity().getGlesView().myRenderer.programMixTextures,
                GL_LINEAR, GL_LINEAR, GL_REPEAT, GL_REPEAT, getTexture(textureId), getTexture(maskId)
        );
    }

    static public Texture getTextureMasked(GLESProgramAbstract programMixTextures, int min, int mag, Texture texture, Texture mask){
        return getTextureMasked(programMixTextures, min, mag, GL_REPEAT, GL_REPEAT, texture, mask);
    }

    /**
     * Получить текстуру, сперва рисующую указанным программным шейдером и рисующую ноды на текстуру, попутно накладывая
     * одну текстуру на другую - получаю MaskedTexture
     * @param min
     * @param mag
     * @param wraps
     * @param wrapt
     * @param texture
     * @param mask
     * @return
     */
    static public Texture getTextureMasked(GLESProgramAbstract programMixTextures,
                                           int min, int mag, int wraps, int wrapt, Texture texture, Texture mask){
        // Masked textures are never cached: each call builds a new one, with its own framebuffer.
        return MyApplication.getMainActivity().texturesCash.new MaskedTexture(programMixTextures, min, mag, wraps, wrapt, texture, mask);
    }
}
