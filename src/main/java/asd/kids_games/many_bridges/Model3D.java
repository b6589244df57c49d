/*
 * Holds a list of GPU-ready meshes that act as animation frames and fills it in one of two ways:
 * loadFromJavaClass reads meshes named by dbName and modelNames, and the load methods build point
 * clouds from text, bitmaps or random shapes. Every builder produces a flat x,y,z float array,
 * pairs it with normals in a ParsedMesh, wraps that in a LoadedToBufferMesh, appends it to
 * drawebleMeshs and sets isLoaded. draw then picks one mesh from a frame counter and passes it as
 * a Node to the renderer's current program.
 */
package asd.kids_games.many_bridges;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Model3D {

	private String aboutText;
	public String dbName = "", modelNames = "";
    public int startIndex = 0;
    public boolean fitTo1 = false;

	public boolean isLoaded = false;

	public float preScale = 1;
    public float textureScale = 1;
	public ArrayList<DrawableMesh> drawebleMeshs = new ArrayList<DrawableMesh>();


	public void draw(float allx, float ally, float allz, 
    		float all_anglex, float all_angley, float all_anglez, 
    		float allscale_x, float allscale_y, float allscale_z, 
    		TexturesCash.Texture texture, int frames) {

    	// The emptiness check also keeps the modulo below from dividing by zero; frames % size
    	// loops the meshes as an animation, for example 3 meshes and frames 7 draw mesh 1.
    	if (isLoaded && !drawebleMeshs.isEmpty()) {
    		Node node = new Node(this, frames % drawebleMeshs.size(), texture, allx, ally, allz, allscale_x, allscale_y, allscale_z, all_anglex, all_angley, all_anglez);

    		MyApplication.getMainActivity().getGlesView().myRenderer.glesProgramFactory.currentProgram.drawNodes(node);
    	}
    }

	public Model3D(List<DrawableMesh> model) {
		super();
		// Copies the given list, so later additions here do not change the caller's list.
		drawebleMeshs = new ArrayList<>(model);
		isLoaded = true;
	}
	
	public Model3D( String dbName,String modelNames){
		// A negative startIndex makes loadFromJavaClass load one mesh by its exact name instead of
		// a numbered sequence.
		this.startIndex= -1;
		this.dbName= dbName;
		this.modelNames= modelNames;
		MyApplication.getMainActivity().getGlesView().myRenderer.meshLoader.loadModel3D(this);
	}


	public Model3D(MeshLoader meshLoader, String dbName,String modelNames,float preScale,int start){
		this.preScale=preScale;
		this.dbName= dbName;
		this.modelNames= modelNames;
		this.startIndex= start;
		meshLoader.loadModel3D(this);

	}

	public Model3D(MeshLoader meshLoader,float preScale,String dbName,String modelNames,int start){
		this.preScale=preScale;
		this.dbName= dbName;
		this.modelNames= modelNames;
		this.startIndex= start;
		meshLoader.loadModel3D(this);

	}


    public Model3D(MeshLoader meshLoader, String dbName,String modelNames,int startIndex){
        this.startIndex= startIndex;
        this.dbName= dbName;
        this.modelNames= modelNames;
        meshLoader.loadModel3D(this);
    }

	public Model3D( String dbName,String modelNames,int startIndex){
		this.startIndex= startIndex;
		this.dbName= dbName;
		this.modelNames= modelNames;
		MyApplication.getMainActivity().getGlesView().myRenderer.meshLoader.loadModel3D(this);
	}

	public Model3D() {
	}

    public void loadFromJavaClass(MeshLoader meshLoader){
		// Returns early once meshes exist, so a second call does not append duplicate frames.
		if (!drawebleMeshs.isEmpty()){return;}
		try {
			if (startIndex>=0){
				ArrayList<Mesh> meshs = new ArrayList<>();
				// Loads consecutive names modelNames+i, for example walk0, walk1 and so on,
				// stopping at the first name Mesh.make returns null for or after 1000 frames.
				for (int i = startIndex; i < startIndex + 1000; i++) {

					Mesh m = Mesh.make(dbName,modelNames+i);
					if (m==null){break;}

					meshs.add(m);
				}

				// Every frame is divided by the largest factor, so the frames share one scale;
				// with containersScale 15000 and 10000 the factors are 2 and 3, and preScale
				// becomes preScale/3.
				if (fitTo1){
					float allScale = 0;
					for (Mesh m: meshs){
						float scale = 30000/m.containersScale;
						allScale = Math.max(allScale,scale);
					}
					preScale=preScale/allScale;
				}

				for (Mesh m: meshs){
					ParsedMesh parsedMesh = new ParsedMesh(m, preScale);
					LoadedToBufferMesh ldm = LoadedToBufferMesh.make(parsedMesh );
					drawebleMeshs.add(ldm );
				}
			}else{
				Mesh m = Mesh.make(dbName,modelNames);

				if (m!=null){
					if (fitTo1){
						float scale = 30000/m.containersScale;
						preScale=preScale/scale;
					}



					ParsedMesh parsedMesh = new ParsedMesh(m, preScale);
					LoadedToBufferMesh ldm = LoadedToBufferMesh.make(parsedMesh );
					drawebleMeshs.add(ldm );
				}
			}

		} catch (Exception er) {
			// Frames loaded before the exception are kept; the event is sent only when nothing was
			// loaded.
			if (drawebleMeshs.isEmpty()){
				MyApplication.getMainActivity().getMyAnalitics().sendEvent("Model3D", dbName + " " + modelNames + " " + startIndex + "  was loaded " + drawebleMeshs.size() + " frames");
			}
		}
		// isLoaded ends up true exactly when at least one mesh made it into the list, whichever
		// branch ran.
		if (drawebleMeshs.isEmpty()){
			isLoaded=false;
		}else{
			isLoaded=true;
		}
	}


	public static FloatBuffer createBuffer(float[] buffer) {
		FloatBuffer newBuffer = null;
		try {
			// A direct buffer in native byte order is what GL vertex pointers read; rewinding to
			// position 0 makes readers start at the first float. If allocation fails, the error is
			// reported and null is returned.
			newBuffer = ByteBuffer.allocateDirect(Mesh.BYTES_PER_FLOAT * buffer.length).order(ByteOrder.nativeOrder()).asFloatBuffer();
			newBuffer.put(buffer);
			newBuffer.position(0);
		} catch (Exception e) {
			MyApplication.getMainActivity().getMyAnalitics().sendError(e, "createBuffer(float[] buffer)");
		}
		return newBuffer;
	}


	/**
	 * Draws each line of text in white, centred, on a black ww by hh bitmap, with the largest font
	 * that fits; returns null if the bitmap cannot be created.
	 */
	private Bitmap generateBitmap( String text,int ww, int hh){
		Bitmap bitmap = MyApplication.getMainActivity().utilMetods.createBitmap(ww, hh, Bitmap.Config.ARGB_8888);
		if (bitmap==null){return null;}
		Canvas canvas = new Canvas(bitmap);
		// The black background matters: loadPixels turns every non-black pixel into a point.
		bitmap.eraseColor(0xff000000);


		// подбираем размер шрифта
		Paint pm = new Paint();

		String[] texts = text.split("\n");
		float maxW = 0;
		int allHeight = 0;
		int h[] = new int[texts.length];
		int size = 0; 
		// Grows the font one step at a time until the widest line reaches ww or the lines together
		// take 60% of hh. The measuring uses size+1 while drawing uses size, so the drawn text is
		// one step smaller than the size that stopped the loop.
		while (maxW<ww && allHeight<hh*0.6f) {
			size++;
			pm.setTextSize(size+1);

			allHeight = 0;
			for (int i = 0; i < texts.length; i++) {
				String str = texts[i];


				maxW = Math.max(pm.measureText(str), maxW);

				Rect bound = new Rect();
				pm.getTextBounds(str, 0, str.length(), bound);
				h[i] = bound.height();
				allHeight+=  h[i];
			}
			// Nothing measurable to draw, so a larger font would not change the result.
			if (maxW==0 && allHeight==0){break;}

		}

		Paint p = new Paint(); // Обьект отрисовки, настроим его
		p.setTextSize(size); // Размер текста
		p.setAntiAlias(false); // Сглаживание
		p.setARGB(0xFF, 0xFF, 0xFF, 0xFF); // Цвет текста
		p.setTextAlign(Align.CENTER); // Выравнивание текста по центру
		p.setTypeface(Typeface.SANS_SERIF); // Шрифт текста
		// Centres the block vertically; each baseline sits 0.7 of its line height below that
		// line's top.
		int yPadding = (hh - allHeight)/2;
		for (int i = 0; i < texts.length; i++) {
			String str = texts[i];
			canvas.drawText(str, ww / 2, yPadding + h[i]*0.7f, p); // Метод, который отвечает за рисование
			yPadding += h[i];// Сдвигаем позицию к следующей строке
		}

		return bitmap;

	}

	/**
	 * Copies the pixels row by row into one array and recycles the bitmap, so the bitmap cannot be
	 * used after this call.
	 */
	private int[] getPixels(Bitmap bitmap) {

		int pixels[] = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		bitmap.recycle();
		return pixels;

	}

	private float[] loadPixels(Bitmap bitmap,int maxVerticles, int RATIO){

		// A missing or recycled bitmap gives a two-float array rather than whole x,y,z points.
		if (bitmap==null||bitmap.isRecycled()){return new float[]{0f,0f};}
		int h = bitmap.getHeight();
		int w = bitmap.getWidth();
		int array[];
		array = getPixels(bitmap);

		ArrayList<float[]> pointArray = new ArrayList<float[]>();

		for (int i = 0,y=0; y < h; y++) {
			for (int x = 0; x < w; x++,i++) {
				// The mask drops alpha, so only the RGB colour decides whether a pixel counts.
				int color = array[i] & 0xFFFFFF;
				if (color != 0){


					// Maps pixel columns to [-RATIO, RATIO) and rows to z in (-1, 1], with the top
					// row highest, on the plane y = 0; for example w 128, RATIO 2, x 64 gives
					// planeX 0.
					float planeX = (x*1f*RATIO/ w) *2f  - RATIO;
					float planeY = 0f   ;

					float planeZ = (((h-y)*1f/ h)*2f) - 1f;

					pointArray.add(new float[]{planeX,planeY,planeZ});
				}
			}
		}

		int pointsArraySize = pointArray.size();
		int maxVerts = Math.min(maxVerticles, pointsArraySize);

		float pixelArray[] = new float[3*maxVerts];

		for (int j = 0; j < maxVerts; j++) {

			// Takes evenly spaced points when there are too many; 1000 points and maxVerticles 100
			// keep every tenth point.
			int i = j*pointsArraySize/maxVerts;
			float[] fs = pointArray.get(i);
			pixelArray[j*3] =fs[0];
			pixelArray[j*3   +1] =fs[1];
			pixelArray[j*3   +2] =fs[2];
		}
		return pixelArray;
	}



    /**
     * Renders text as a point cloud of at most maxPoints points on a bitmap whose width matches
     * the text's proportions.
     */
    public void loadTextPixels(String text, int maxPoints) {
        float k = MyRenderer.getProporcii(text, 64);
        int SCALE = 1;
        for (int i = 0; i < 13; i++) {
            // SCALE becomes the smallest power of two above k, capped at 4096; for k 3.2 it is 4
            // and the bitmap is 256 by 64. If k is not below 4096, SCALE stays 1.
            if (k < (int)Math.round(Math.pow(2,i))){
            	SCALE = (int)Math.round(Math.pow(2,i));
            	break;
            }
        }
        Bitmap bitmap = generateBitmap(text, SCALE * 64, 64);

        float[] positions = loadPixels(bitmap,maxPoints, SCALE);

		createMeshFromFloatArray(positions);
    }


	/**
	 * Every normal component is a random value in [-1, 1), one for each position value.
	 */
	public void createMeshFromFloatArray(float[] positions) {

		
		// нормали
		float[] normali = new float[positions.length];
		for (int i = 0; i < positions.length; i++) {
				normali[i] = (new Random()).nextFloat()*2 -1;
		}

		LoadedToBufferMesh ldm = LoadedToBufferMesh.make(new ParsedMesh(positions, normali));
		drawebleMeshs.add(ldm );
		isLoaded=true;

	}

	public void createMeshFromFloatArray(float[] positions, float[] normali) {

		LoadedToBufferMesh ldm = LoadedToBufferMesh.make(new ParsedMesh(positions, normali));

		drawebleMeshs.add(ldm );
		isLoaded=true;

	}


	/**
	 * Puts indexn points on a half circle of radius 1 in the plane y = 0.
	 */
	public void loadPolukrugPixels(int indexn) {
		float[] positions = new float[3*indexn];

		Random r =  new Random();
		for (int i = 0; i < positions.length-2; i+=3) {
		
			// строим координаты

			positions[i  ] = -0.5f + r.nextFloat();	  // x	

			// z = 0.5*(1 - a*b) lies in (0, 0.5], so after normalising every point is on the z > 0
			// half.
			positions[i+2] = 0.5f*(1f - r.nextFloat()* r.nextFloat());	  // z

				// нормируем точку на единичную окружность
				
				float dis =  (float) Math.hypot(positions[i],positions[i+2]);
				// A tiny divisor stands in for zero length, so a point at the origin does not
				// divide by zero.
				dis = dis ==0?0.000001f:dis;
				positions[i  ] = positions[i  ]/dis;
				positions[i+2] = positions[i+2]/dis;

		}
		

		
		createMeshFromFloatArray(
                positions);
	}





	/**
	 * Scatters indexn points over the square [-0.5, 0.5) in x and y, with z left at 0.
	 */
	public void loadPlaneRandomPixels(int indexn) {
		float[] positions = new float[3*indexn];

		Random r =  new Random();
		for (int i = 0; i < positions.length; i+=3) {
		
			// строим координаты
			positions[i  ] = -0.5f + r.nextFloat();	  // x	

			positions[i+1] = -0.5f + r.nextFloat();	 // y

		}
		

		createMeshFromFloatArray(positions);
	}


	public void loadCubeSortedPixels(int indexn) {
		float[] positions = new float[3*indexn];

		Random r =  new Random();
		// Slots are written only for i in steps of 3, so the rest of the array stays at 0.
		for (int i = 0; i < indexn; i+=3) {
		
			// строим координаты
			positions[i*3  ] = -0.5f + r.nextFloat();	  // x	

			// Each point gets its own thin y band of height 1/indexn that moves down as i grows;
			// for indexn 300 and i 150, y falls in about (0, 0.0033).
			positions[i*3+1] = 0.5f - i*1f/indexn   + Math.max(r.nextFloat(),0.001f) * 1f/indexn;	 // y

			positions[i*3+2] = -0.5f + r.nextFloat();	 // z
			
		}

		createMeshFromFloatArray(positions);
	}



	/**
	 * Every coordinate is uniform in [-0.5, 0.5), filling a unit cube centred on the origin.
	 */
	public void loadCubeRandomPixels(int indexn) {
		float[] positions = new float[3*indexn];

		Random r =  new Random();
		for (int i = 0; i < positions.length; i++) {
		
			
			positions[i] = -0.5f + r.nextFloat();	   

			
		}

		
		
		
		createMeshFromFloatArray(positions);
	}




    /**
     * Projects random points from a cube onto the unit sphere; the direction is kept and the
     * length becomes 1.
     */
    public void loadSferaPixels(int indexn) {
        float[] positions = new float[3*indexn];

        Random r =  new Random();
        for (int i = 0; i < positions.length-2; i+=3) {
		
			// строим координаты

			positions[i  ] = -0.5f + r.nextFloat();	  // x	
			positions[i+1] = -0.5f + r.nextFloat();	 // y	
			positions[i+2] = -0.5f + r.nextFloat();	  // z

				// нормируем точку на единичную сферу
				
				float dis =  (float) Math.sqrt(
						positions[i  ]*positions[i  ]+
								positions[i+1]*positions[i+1]+
								positions[i+2]*positions[i+2]);
				dis = dis ==0?0.000001f:dis;
				positions[i  ] = positions[i  ]/dis;
				positions[i+1] = positions[i+1]/dis;
				positions[i+2] = positions[i+2]/dis;

		}
		

        createMeshFromFloatArray(
                positions);
    }



	public void loadBitmapReliefPixels(Bitmap bitmap) {

		// Uses one grid cell per pixel gap and a height step of 1.
		loadBitmapReliefPixels(bitmap,bitmap.getWidth()-1,bitmap.getHeight()-1,1);
	}

	/**
	 * Builds an l by h grid of cells in x and y in [-0.5, 0.5], each cell two triangles of 3
	 * vertices of 3 floats, which is why the buffer holds l*h*18 floats. With l 4, xP is -2, so x
	 * 0 spans -0.5 to -0.25. The heights come from putZ, which reads the x and y just written.
	 */
	public void loadBitmapReliefPixels(Bitmap bitmap,int l,int h, float step) {
		float xP = -l /2.0f;
		float yP = -h /2.0f;

	
		float[] verticlesBuffer = new float[l*h*2*3*3];
		for (int x = 0, i=0; x < l; x++) {
			for (int y = 0; y < h; y++) {



				float x0 = (x+xP)/l;
				float y0 = (y+yP)/h;

				float x1 = (x+xP+1)/l;
				float y1 = (y+yP+1)/h;
				
				verticlesBuffer[i++] = x0;
				verticlesBuffer[i++] = y1;
				putZ(bitmap, verticlesBuffer, i++ , xP, yP,l,h,step);

				verticlesBuffer[i++] = x1;
				verticlesBuffer[i++] = y1;
				putZ(bitmap, verticlesBuffer, i++ , xP, yP,l,h,step);

				verticlesBuffer[i++] = x0;
				verticlesBuffer[i++] = y0;
				putZ(bitmap, verticlesBuffer, i++ , xP, yP,l,h,step);


				verticlesBuffer[i++] = x0;
				verticlesBuffer[i++] = y0;
                putZ(bitmap, verticlesBuffer, i++ , xP, yP,l,h,step);

                verticlesBuffer[i++] = x1;
                verticlesBuffer[i++] = y1;
				putZ(bitmap, verticlesBuffer, i++ , xP, yP,l,h,step);

				verticlesBuffer[i++] = x1;
				verticlesBuffer[i++] = y0;
				putZ(bitmap, verticlesBuffer, i++ , xP, yP,l,h,step);

			}
		}
		// Normals start at zero and are then set through ParsedMesh.breakNormals and meshSmooth.
		float[] normali = new float[verticlesBuffer.length];
		
		ParsedMesh parsedMesh = new ParsedMesh(verticlesBuffer, normali );

		parsedMesh.breakNormals();
		parsedMesh.meshSmooth();
		LoadedToBufferMesh ldm = LoadedToBufferMesh.make(parsedMesh);
		drawebleMeshs.add(ldm );
		isLoaded=true;
	}


	/**
	 * Reads the vertex x,y just written at index-2 and index-1, shifts them into [0, 1] and
	 * samples the red channel of the nearest pixel.
	 */
	public void putZ(Bitmap bitmap,float[] verticlesBuffer,int index ,float x,float y,int l,int h,float preStep){
	
	float planeX =  verticlesBuffer[index-2];
	float planeY =  verticlesBuffer[index-1];
	planeX+=0.5f;
	planeY+=0.5f;


		float red = Color.red(bitmap.getPixel(
		Math.round(planeX* (bitmap.getWidth()-1)), 
                Math.round(planeY*(bitmap.getHeight()-1))));


// Maps red 0..255 to -1..about 0.99; red 192 gives 0.5, which is then multiplied by preStep.
float roundUnder = (red-128)/128f;





		
		verticlesBuffer[index] = roundUnder * preStep;
	}

	public String shortDiscription() {
		return dbName+", " + modelNames;
	}

	@Override
	public String toString() {

		// The text is built only on the first call, so field changes made afterwards do not show
		// up in it.
		if (aboutText == null) {

			StringBuilder sb = new StringBuilder();
			sb.append("Model3D").append("  ").append(dbName).append("  ").append(modelNames);
			sb.append("\n").append("isLoaded=").append(isLoaded);
			sb.append("\n").append("showBackFaces=").append(showBackFaces);
			sb.append("\n").append("startIndex=").append(startIndex);
			sb.append("\n").append("preScale=").append(preScale);
			sb.append("\n").append("textureScale=").append(textureScale);
			sb.append("\n").append("Meshs:");
			aboutText = sb.toString();
		}

		return aboutText;
	}

	public boolean showBackFaces;
}
