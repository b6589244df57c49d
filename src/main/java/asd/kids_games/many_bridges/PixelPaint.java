/*
 * Runs a small pixel-art animation editor whose controls are OpenGL buttons. show() builds the
 * start screen (Close, Open, Save and one size choice per entry of availableSizes); choosing a
 * size or opening a saved folder calls startDraw, which adds the frame thumbnails and the editing
 * buttons. Every button adds itself to the shared buttons list in its constructor, and init, draw
 * and click just walk that list, so layout is recomputed by calling PixelPaint.this.init() after
 * any change to frames or selectedFrame. Frames hold a mutable bitmap plus a texture rebuilt after
 * each edit, and Save writes them as Image-<index>.png into the subfolder of gameFolder named by
 * folder.
 */
package asd.kids_games.many_bridges;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.opengl.GLES20;
import android.os.Environment;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import asd.kids_games.many_bridges.TexturesCash.Texture;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class PixelPaint extends MyFragment{
	public Interface3D interface3D;
	/**
	 * Every on-screen control; constructors append to it. A CopyOnWriteArrayList lets dialog
	 * callbacks add or remove buttons while init, draw or click iterate over a snapshot, without a
	 * ConcurrentModificationException.
	 */
	public CopyOnWriteArrayList<Button3DImage> buttons = new CopyOnWriteArrayList<>();
	public Texture fonTexture;
	/**
	 * Animation frames in playback order; thumbnails, FramePaint and Undo index into it by
	 * position, so removing one shifts the index of every later frame.
	 */
	public ArrayList<Frame> frames = new ArrayList<>();
	/**
	 * Index into frames that FramePaint edits and Undo acts on; it has to stay inside frames once
	 * drawing has started.
	 */
	public int selectedFrame = 0;
	public int[] availableSizes = new int[] {8, 16, 32, 64, 128};
	/**
	 * Edge of the square canvas in pixels; startDraw replaces it with the chosen or loaded size.
	 */
	public int size = availableSizes[3];
	public int drawColor = Color.argb(254, 1, 1, 1);
	/**
	 * Color a stroke writes; CurrentPaintSelect toggles it between drawColor and 0, which is fully
	 * transparent, so erasing writes transparent pixels.
	 */
	public int currentColor = drawColor;
	/**
	 * Number of renderer frames each animation frame stays in PreView; at 10, a four-frame
	 * animation loops every 40 renderer frames.
	 */
	public int interval = 10;
	/**
	 * Name of the subfolder of gameFolder that Save writes to and Open reads from.
	 */
	public String folder;
	public FramePaint framePaint;

	public PixelPaint(Interface3D interface3D){
		// Each writable app-specific external directory is tried in turn and the last one that
		// passes wins; getFolder creates the package-named subfolder inside it.
		for (File f2 : MyApplication.getMainActivity().getExternalFilesDirs(null)) {
			if (f2.exists() && f2.canWrite()) {
				gameFolder = getFolder(f2, MyApplication.getMainActivity().getPackageName());
			}
		}
		// Falls back to the shared external storage root when no app directory was usable or the
		// folder could not be created.
		if (gameFolder == null || !gameFolder.exists()) {
			gameFolder = getFolder(Environment.getExternalStorageDirectory(), MyApplication.getMainActivity().getPackageName());
		}
		this.interface3D = interface3D;
		fonTexture = TexturesCash.getTexture(R.drawable.transp, GLES20.GL_NEAREST, GLES20.GL_NEAREST);
	}
	@Override
	public void show() {
		// Clearing both lists resets the editor; the buttons created below re-register themselves,
		// and editing buttons from an earlier drawing are dropped.
		buttons.clear();
		frames.clear();
		new CloseButton();
		new OpenButton();
		new SaveButton();
		// One size button per entry of availableSizes; index dr picks the size.
		for(int dr = 0; dr < availableSizes.length; dr++)
			new SizeSelect(dr);
		// Default folder name is a random number from 0 to 999999; SizeSelect and Open overwrite
		// it.
		folder = ""+new Random().nextInt(1000000);
		init();
	}
	@Override
	public void hide() {

	}

	/**
	 * Appends the given frames to the current list, without clearing it, with one thumbnail button
	 * each, then adds the editing controls and lays everything out. framePaint is also kept in a
	 * field because select forwards drags to it directly.
	 */
	public void startDraw(int size, ArrayList<Frame> frames) {
		this.size = size;
		selectedFrame = 0;
		for (Frame f : frames) {
			this.frames.add(f);
			new EachFrameButtons(this.frames.size() - 1);
		}
		new AddFrameButton();
		new PreView();
		new CurrentPaintSelect();
		new Undo();
		new DelFrame();
		framePaint = new FramePaint();
		init();
	}
	@Override
	public void init() {
		// Layout depends on frames.size() and selectedFrame, so each button recomputes its size
		// and position on every call.
		for(Button3DImage button3D:buttons){
			button3D.init();
		}
	}

	@Override
	public void onBackPressed() {
		interface3D.setMyFragment(interface3D.menu);
	}

	@Override
	public void move(float x, float y, long xx) {
	}
	@Override
	public void deselectAll(){

	}

	@Override
	public void select(float x, float y) {
		// Drags paint only inside the canvas; before startDraw framePaint is null and nothing
		// happens.
		if(framePaint != null && framePaint.isHere(x, y))
			framePaint.select(x, y);
	}
	@Override
	public void click(float x, float y) {
		// Every button under the point is clicked, not just the first match.
		for(Button3DImage button3D:buttons){
			if(button3D.isHere(x, y))
				button3D.click();
		}
	}
	@Override
	public void draw() {
		for(Button3DImage button3D:buttons){
			button3D.draw();
		}
	}

	public File gameFolder;
	/**
	 * Tries to create the child folder with mkdirs and returns it whether or not that worked, so
	 * callers check exists() where it matters.
	 */
	public File getFolder(File parentFolder, String folderName) {
		File exteatnalFolder = new File(parentFolder.getPath() + "/" + folderName);
		exteatnalFolder.mkdirs();
		return exteatnalFolder;
	}

	/**
	 * Thumbnail of the frame at index id; clicking it selects that frame.
	 */
	public class EachFrameButtons extends Button3DImage {
		public int id;
		public Node fon;
		public EachFrameButtons(int xxyy) {
			super(interface3D.myRenderer, null);
			id = xxyy;
			buttons.add(this);
			fon = new Node(myRenderer.plane, 0, fonTexture, contentNode.modelMatrix);
		}

		@Override
		public void init() {
			contentNode.texture = frames.get(id).texture;
			// Thumbnails share half the width in landscape and the full width in portrait, keeping
			// one extra slot for AddFrameButton; with 3 frames in landscape sizeX is 0.5 / 4 =
			// 0.125 and frame 1 is centred at 0.1875.
			if (interface3D.myRenderer.weightRatio > 1f) {
				sizeX = 0.5f / ((float)frames.size() + 1f);
				sizeY = 0.2f;
				x = (float)id * sizeX + sizeX / 2f;
				y = 0.3f;
			} else {
				sizeX = 1f / ((float)frames.size() + 1f);
				sizeY = 0.1f;
				x = (float)id * sizeX + sizeX / 2f;
				y = sizeY / 2f + 0.1f;
			}
			setFonSelected(selectedFrame == id);
			super.init();
		}

		@Override
		public void draw() {
			// Queues the fonTexture background node at the next free key of uiNodes before
			// super.draw.
			myRenderer.uiProgram.uiNodes.put(myRenderer.uiProgram.uiNodes.size(), fon);
			super.draw();
		}

		@Override
		public void click() {
			// Only the index changes here; the full init refreshes every thumbnail and points
			// FramePaint at the new frame.
			selectedFrame = id;
			PixelPaint.this.init();
		}
	}

	/**
	 * Looping animation preview of all frames; clicks do nothing.
	 */
	public class PreView extends Button3DImage {
		public int frame = 0;
		public Node fon;
		public PreView() {
			super(interface3D.myRenderer, null);
			buttons.add(this);
			fon0Node = null;
			fon1Node = null;
			contentSize[1] = 1f;
			contentSize[0] = 1f;
			contentSize[1] = 1f;
			contentSize[0] = 1f;
			fon = new Node(myRenderer.plane, 0, fonTexture, contentNode.modelMatrix);
		}

		@Override
		public void init() {
			if (interface3D.myRenderer.weightRatio > 1f) {
				sizeX = 0.3f;
				sizeY = 0.5f;
				x = sizeX / 2f;
				y = 1f - sizeY / 2f;
			} else {
				sizeX = 0.5f;
				sizeY = 0.3f;
				x = sizeX / 2f;
				y = 0.35f;
			}
			super.init();
		}

		@Override
		public void draw() {
			// Advances one frame whenever the renderer's frame counter is a multiple of interval,
			// wrapping after the last frame.
			if (myRenderer.frame % interval == 0)
				frame = (frame + 1) % (frames.size());
			// frame can be past the end right after a Del, until the next advance.
			contentNode.texture = frames.get(frame % frames.size()).texture;
			myRenderer.uiProgram.uiNodes.put(myRenderer.uiProgram.uiNodes.size(), fon);
			super.draw();
		}

		@Override
		public void click() {
		}
	}

	/**
	 * The editable canvas showing the selected frame.
	 */
	public class FramePaint extends Button3DImage {
		public Node fon;
		public FramePaint() {
			super(interface3D.myRenderer, null);
			buttons.add(this);
			fon0Node = null;
			fon1Node = null;
			contentSize[1] = 1f;
			contentSize[0] = 1f;
			fon = new Node(null, 0, fonTexture, contentNode.modelMatrix);
		}

		@Override
		public void init() {
			contentNode.texture = frames.get(selectedFrame).texture;
			// Landscape centres it in the right half at x = 0.75, portrait in the half at y =
			// 0.75.
			if (interface3D.myRenderer.weightRatio > 1f) {
				sizeX = 0.5f;
				sizeY = 1f;
				x = 1.5f * sizeX;
				y = 0.5f;
			} else {
				sizeX = 1f;
				sizeY = 0.5f;
				x = 0.5f;
				y = 3f * sizeY / 2f;
			}
			super.init();
		}
		@Override
		public boolean isHere(float x, float y) {
			// Hit test uses the drawn image size in contentResultSize rather than the button box,
			// so touches beside the bitmap paint nothing.
			return Math.abs(x - this.x) < contentResultSize[0] / 2.0f && Math.abs(y - this.y) < contentResultSize[1]/ 2.0f;
		}

		@Override
		public void draw() {
			myRenderer.uiProgram.uiNodes.put(myRenderer.uiProgram.uiNodes.size(), fon);
			super.draw();
		}

		public void select(float x, float y) {
			// map the touch point to a pixel of the frame, clamped to the bitmap bounds
			int xx = Math.max(0, Math.min(size -1, Math.round((float)size / 2f + (x  - this.x) / contentResultSize[0] * (float)size - 0.5f)));
			// With size 64, a touch at the centre gives 32 - 0.5 = 31.5, rounded to 32; the right
			// edge gives 63.5, rounded to 64 and clamped to 63; the left edge gives -0.5, rounded
			// to 0.
			int yy = Math.max(0, Math.min(size -1, Math.round((float)size / 2f + (y - this.y)/ contentResultSize[1] * (float)size - 0.5f)));
			// Frame.draw skips pixels that already hold currentColor, so holding a finger on one
			// pixel adds no history.
			frames.get(selectedFrame).draw(xx, yy);
		}

		@Override
		public void click() {
		}
	}
	/**
	 * The + button that appends a frame, placed in the slot after the last thumbnail.
	 */
	public class AddFrameButton extends Button3DImage {
		public AddFrameButton() {
			super(interface3D.myRenderer, null);
			buttons.add(this);
		}

		@Override
		public void init() {
			if (contentNode.texture == null) {
				float[] proporcii = new float[] {0f};
				contentNode.texture = TexturesCash.getTextureFromString("+", interface3D.myRenderer.fontSize, Color.WHITE, proporcii, interface3D.myRenderer.fontSize);
				contentProporcii = proporcii[0];
			}
			if (interface3D.myRenderer.weightRatio > 1f) {
				sizeX = 0.5f / ((float)frames.size() + 1f);
				sizeY = 0.2f;
				// Index frames.size() is the extra slot the thumbnails leave free.
				x = (float)frames.size() * sizeX + sizeX / 2f;
				y = 0.3f;
			} else {
				sizeX = 1f / ((float)frames.size() + 1f);
				sizeY = 0.1f;
				x = (float)frames.size() * sizeX + sizeX / 2f;
				y = sizeY / 2f + 0.1f;
			}
			super.init();
		}

		@Override
		public void draw() {
			// Drawn only while the drawing has frames.
			if (!frames.isEmpty())
				super.draw();
		}

		@Override
		public void click() {
			android.app.AlertDialog.Builder alBu = new android.app.AlertDialog.Builder(MyApplication.getMainActivity());
			alBu.setTitle("Select frame");


			// Single-element array so the anonymous listeners can share the chosen index; -1 means
			// nothing picked, and ok then does nothing.
			final int[] selected = new int[] {-1};
			final String[] names = new String[frames.size() + 2];
			for (int y= 0; y < frames.size(); y++)
				names[y] = "Frame " + (y + 1);

			// The last two entries are fixed actions; with 2 frames names holds Frame 1, Frame 2,
			// Open File, Empty, so index 3 adds a blank frame, 2 opens the picker and 0 or 1
			// copies that frame.
			names[names.length - 2] = "Open File";
			names[names.length - 1] = "Empty";
			alBu.setSingleChoiceItems(names, -1, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface p1, int p2) {
						selected[0] = p2;
					}
				});
			alBu.setPositiveButton("ok", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface p1, int p2) {
						if (selected[0] >= 0) {
							if (selected[0] == names.length - 1) {
								// A blank frame of the current size, which is selected and laid
								// out at once.
								frames.add(new Frame(size));
								new EachFrameButtons(frames.size() - 1);
								selectedFrame = frames.size() - 1;
								PixelPaint.this.init();
							} else if (selected[0] == names.length - 2) {
								Intent intent = new Intent();
								intent.setType("image/*");
								intent.setAction(Intent.ACTION_GET_CONTENT);
								// Only launches the picker; the result arrives in the activity
								// with request code SELECT_PHOTO.
								MyApplication.getMainActivity().startActivityForResult(Intent.createChooser(intent, "Select Folder"), MainActivity.SELECT_PHOTO);
							} else {
								// copy with mutable set to true gives an independent editable
								// bitmap, so painting the new frame leaves its source untouched.
								frames.add(new Frame(frames.get(selected[0]).bitmap.copy(frames.get(selected[0]).bitmap.getConfig(), true)));
								new EachFrameButtons(frames.size() - 1);
								selectedFrame = frames.size() - 1;
								PixelPaint.this.init();
							}
						}
					}
			});

			// Android dialogs have to be shown on the UI thread; runOnUiThread posts show there
			// whichever thread ran click.
			MyApplication.getMainActivity().runOnUiThread( new Runnable(){
					@Override
					public void run() {
						alBu.show();
					}});
		}

	}
	/**
	 * Size choice on the start screen, drawn and clickable only while frames is empty.
	 */
	public class SizeSelect extends Button3DImage {
		public int id;
		public SizeSelect(int xxyy) {
			super(interface3D.myRenderer, null);
			id = xxyy;
			buttons.add(this);
		}

		@Override
		public void init() {
			if (contentNode.texture == null) {
				float[] proporcii = new float[] {0f};
				contentNode.texture = TexturesCash.getTextureFromString(availableSizes[id] + "", interface3D.myRenderer.fontSize, Color.WHITE, proporcii, interface3D.myRenderer.fontSize);
				contentProporcii = proporcii[0];
			}
			// Landscape puts the sizes in one row, portrait in a column on the right; with 5 sizes
			// each gets 0.2 of the length, so id 2 is centred at 0.5.
			if (interface3D.myRenderer.weightRatio > 1f) {
				sizeX = 1f / (float)availableSizes.length;
				sizeY = 0.5f;
				x = (float)id * sizeX + sizeX / 2f;
				y = sizeY / 2f + 0.25f;
			} else {
				sizeX = 0.3f;
				sizeY = 1f / (float)availableSizes.length;
				x = 1f - sizeX / 2f;
				y = sizeY / 2f + (float)id * sizeY;
			}
			super.init();
		}

		@Override
		public void draw() {
			if (frames.isEmpty())
				super.draw();
		}

		@Override
		public boolean isHere(float x, float y) {
			if (!frames.isEmpty())
				return false;
			return super.isHere(x, y);
		}

		@Override
		public void click() {
			android.app.AlertDialog.Builder alBu = new android.app.AlertDialog.Builder(MyApplication.getMainActivity());
			alBu.setTitle("enter any folder name");

			final EditText input = new EditText(MyApplication.getMainActivity());
			input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
			alBu.setView(input);

			alBu.setPositiveButton("Done", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface p1, int p2) {
						// The typed text becomes folder, the subfolder Save writes to.
						folder = input.getText().toString();
						ArrayList<Frame> frames = new ArrayList<>();
						frames.add(new Frame(availableSizes[id]));
						// Starts drawing with one blank frame of the chosen size.
						startDraw(availableSizes[id], frames);
					}
			});
			MyApplication.getMainActivity().runOnUiThread( new Runnable(){
					@Override
					public void run() {
						alBu.show();
					}});
		}
	}

	public File[] getExternalStorageFiles(File f) {
		// Lists f only when read-storage permission is held; otherwise it asks for the
		// write-storage permission with request code 1 and returns null, as it also does for a
		// null f.
		if (ContextCompat.checkSelfPermission(MyApplication.getMainActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			if (f != null) {
				return f.listFiles();
			}
		} else {
			String permissions[] = new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE};
			ActivityCompat.requestPermissions(MyApplication.getMainActivity(), permissions, 1);
		}
		return null;
	}

	public File[] getExternalStorageFolders(File f) {
		if (ContextCompat.checkSelfPermission(MyApplication.getMainActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

			if (f != null) {
				// Keeps only directories with at least one entry; listing a plain file returns
				// null, so files fail the inner check too.
				return f.listFiles(new FileFilter(){
						@Override
						public boolean accept(File p1) {
							File[] inner = getExternalStorageFiles(p1);
							if (inner == null || inner.length == 0) {
								return false;
							}
							return p1.isDirectory();
						}
				});
			}
		} else {
			String permissions[] = new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE};
			ActivityCompat.requestPermissions(MyApplication.getMainActivity(), permissions, 1);
		}
		return null;
	}

	/**
	 * Loads a saved drawing: offers the non-empty subfolders of gameFolder and rebuilds the frames
	 * from the chosen one.
	 */
	public class OpenButton extends Button3DImage {
		public Texture texture;
		private OpenButton() {
			super(interface3D.myRenderer, null);
			buttons.add(this);
		}

		@Override
		public void init() {
			if (texture == null) {
				float[] proporcii = new float[] {0f};
				texture = MyApplication.getMainActivity().texturesCash.new TextureFromString("Open", interface3D.myRenderer.fontSize * 2, Color.WHITE, proporcii, interface3D.myRenderer.fontSize * 2);
				contentProporcii = proporcii[0];
				contentNode.texture = texture;
			}
			if (interface3D.myRenderer.weightRatio > 1f) {
				sizeX = 1f / 6f;
				sizeY = 0.2f;
			} else {
				sizeX = 1f / 3f;
				sizeY = 0.1f;
			}
			// Close, Open and Save take slots 0, 1 and 2 of the bottom row, each 1/6 of the width
			// in landscape and 1/3 in portrait.
			x = sizeX + sizeX / 2f;
			y = sizeY / 2f;
			super.init();
		}

		/**
		 * Lists the current folder inside gameFolder, creating it if needed; permission handling
		 * matches getExternalStorageFiles.
		 */
		public File[] getExternalStorageFolder() {
			if (ContextCompat.checkSelfPermission(MyApplication.getMainActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
				File f = getFolder(gameFolder, folder);
				if (f != null) {
					return f.listFiles();
				}
			} else {
				String permissions[] = new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE};
				ActivityCompat.requestPermissions(MyApplication.getMainActivity(), permissions, 1);
			}
			return null;
		}


		@Override
		public void click() {
			final File[] files = getExternalStorageFolders(gameFolder);
			// Null when storage permission is missing, so no dialog is shown.
			if (files == null)
				return;
			final String[] names = new String[files.length];
			for (int y = 0; y < files.length; y++)
				names[y] = files[y].getName();
			android.app.AlertDialog.Builder alBu = new android.app.AlertDialog.Builder(MyApplication.getMainActivity());
			alBu.setTitle("Select");

			final int[] selected = new int[] {-1};
			alBu.setSingleChoiceItems(names, -1, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface p1, int p2) {
						selected[0] = p2;
					}
			});

			alBu.setPositiveButton("ok", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface p1, int p2) {
						if (selected[0] >= 0) {
							ArrayList<Frame> frames = new ArrayList<>();
							File[] fs = getExternalStorageFiles(files[selected[0]]);
							// listFiles has no set order; Image-<i>.png sorts into frame order by
							// name length, then name.
							Arrays.sort(fs, (a, b) -> a.getName().length() != b.getName().length() ? a.getName().length() - b.getName().length() : a.compareTo(b));
							// Default edge when no file decodes; otherwise the height of the last
							// decoded image.
							int size = 32;
							for (File f : fs){
								try {
									// Files that do not decode as images give null and are
									// skipped.
									Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(f));
									if (bitmap == null)
										continue;
									// Frame.draw calls setPixel, which needs a mutable bitmap, so
									// immutable decodes are copied and the original recycled.
									if (!bitmap.isMutable()) {
										Bitmap bitmap1 = bitmap.copy(bitmap.getConfig(), true);
										bitmap.recycle();
										bitmap = bitmap1;
									}
									frames.add(new Frame(bitmap));
									size = bitmap.getHeight();
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								}
							}
							// show() clears frames and buttons and picks a random folder, so it
							// must run after loading and before folder is set to the chosen name;
							// startDraw then adds the loaded frames.
							PixelPaint.this.show();
							folder = files[selected[0]].getName();
							selectedFrame = 0;
							startDraw(size, frames);
						}
					}
			});
			MyApplication.getMainActivity().runOnUiThread(new Runnable(){
					@Override
					public void run() {
						alBu.show();
					}
			});
		}
	}
	/**
	 * Writes every frame as a PNG into the current folder, replacing what was there.
	 */
	public class SaveButton extends Button3DImage {
		public Texture texture;
		private SaveButton() {
			super(interface3D.myRenderer, null);
			buttons.add(this);
		}

		@Override
		public void init() {
			if (texture == null) {
				float[] proporcii = new float[] {0f};
				texture = MyApplication.getMainActivity().texturesCash.new TextureFromString("Save", interface3D.myRenderer.fontSize * 2, Color.WHITE, proporcii, interface3D.myRenderer.fontSize * 2);
				contentProporcii = proporcii[0];
				contentNode.texture = texture;
			}
			if (interface3D.myRenderer.weightRatio > 1f) {
				sizeX = 1f / 6f;
				sizeY = 0.2f;
			} else {
				sizeX = 1f / 3f;
				sizeY = 0.1f;
			}
			x = 2 * sizeX + sizeX / 2f;
			y = sizeY / 2f;
			super.init();
		}
		@Override
		public boolean isHere(float x, float y) {
			// Inert until a drawing has frames.
			if (frames.isEmpty())
				return false;
			return super.isHere(x, y);
		}
		@Override
		public void draw() {
			if (frames.isEmpty())
				return;
			super.draw();
		}
		@Override
		public void click() {
			File save = getFolder(gameFolder, folder);
			// Old files go first so a drawing that lost frames leaves no stale Image files to be
			// loaded later.
			File[] oldFiles = getExternalStorageFiles(save);
			if (oldFiles != null) {
				for (File f: oldFiles){
					f.delete();
				}
			}
			boolean ok = true;
			for (int y = 0; y < frames.size(); y++) {
				// &= keeps going after a failure so every frame is attempted, while the toast
				// still reports error if any write failed.
				ok &= SaveImage(frames.get(y).bitmap, y);
			}
			final boolean saved = ok;

			MyApplication.getMainActivity().runOnUiThread( new Runnable(){
					@Override
					public void run() {
						// Duration 0 is Toast.LENGTH_SHORT.
						Toast.makeText(MyApplication.getMainActivity(), "Save " + frames.size() + " frames - " + (saved ? "ok" : "error"), 0).show();
					}});
		}
		private boolean SaveImage(Bitmap finalBitmap, int id) {
			File folder = getFolder(gameFolder, PixelPaint.this.folder);
			// Index id gives Image-0.png, Image-1.png and so on, the names Open sorts back into
			// frame order.
			String fileName = "Image-" + id + ".png";
			File file = new File(folder, fileName);
			if (file.exists()) file.delete();
			// Writing is attempted even when permission has just been requested; a failure is
			// logged and reported to the caller.
			if (ContextCompat.checkSelfPermission(MyApplication.getMainActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			} else {
				String permissions[] = new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE};
				ActivityCompat.requestPermissions(MyApplication.getMainActivity(), permissions, 1);
			}
			try {
				file.createNewFile();
				FileOutputStream out = new FileOutputStream(file);
				// The quality value 100 has no effect for PNG, which is lossless.
				finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}
	}

	/**
	 * Returns to the menu through onBackPressed.
	 */
	public class CloseButton extends Button3DImage {
		public Texture texture;
		private CloseButton() {
			super(interface3D.myRenderer, null);
			buttons.add(this);
		}

		@Override
		public void init() {
			if (texture == null) {
				float[] proporcii = new float[] {0f};
				texture = MyApplication.getMainActivity().texturesCash.new TextureFromString(MyApplication.getContext().getString(R.string.Close), interface3D.myRenderer.fontSize * 2, Color.WHITE, proporcii, interface3D.myRenderer.fontSize * 2);
				contentProporcii = proporcii[0];
				contentNode.texture = texture;
			}
			if (interface3D.myRenderer.weightRatio > 1f) {
				sizeX = 1f / 6f;
				sizeY = 0.2f;
			} else {
				sizeX = 1f / 3f;
				sizeY = 0.1f;
			}
			x = sizeX / 2f;
			y = sizeY / 2f;
			super.init();
		}

		@Override
		public void click() {
			PixelPaint.this.onBackPressed();
		}


	}
	/**
	 * Reverts the most recent pixel change of the selected frame.
	 */
	public class Undo extends Button3DImage {
		public Undo() {
			super(interface3D.myRenderer, null);
			buttons.add(this);
		}

		@Override
		public void init() {
			if (contentNode.texture == null) {
				float[] proporcii = new float[] {0f};
				contentNode.texture = TexturesCash.getTextureFromString("Undo", interface3D.myRenderer.fontSize, Color.WHITE, proporcii, interface3D.myRenderer.fontSize);
				contentProporcii = proporcii[0];
			}
			if (interface3D.myRenderer.weightRatio > 1f) {
				sizeX = 0.2f;
				sizeY = 0.2f;
				x = 0.5f - sizeX / 2f;
				// Sits between CurrentPaintSelect and DelFrame: in landscape y is 1 - 1.5 × 0.2 =
				// 0.7, between 0.9 and 0.5; in portrait 0.35, between 0.45 and 0.25.
				y = 1f - 3f * sizeY / 2f;
			} else {
				sizeX = 1f / ((float)frames.size() + 1f);
				sizeY = 0.1f;
				x = 1f - sizeX / 2f;
				y = 0.5f - 3f * sizeY / 2f;
			}
			super.init();
		}

		@Override
		public void draw() {
			// Shown only when the selected frame has something to undo.
			Frame frame = frames.get(selectedFrame);
			if (!frame.history.isEmpty())
				super.draw();
		}

		@Override
		public void click() {
			frames.get(selectedFrame).undo();
		}
	}
	/**
	 * One animation frame: a square bitmap, its GPU texture and a stack of the pixel edits made to
	 * it.
	 */
	public class Frame {
		public Bitmap bitmap;
		public Texture texture;
		/**
		 * Each entry is {x, y, color written}; undo pops from the end.
		 */
		public CopyOnWriteArrayList<int[]> history = new CopyOnWriteArrayList<>();
		public Frame(int size) {
			bitmap = MyApplication.getMainActivity().utilMetods.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		}
		public Frame(Bitmap bitmap) {
			this.bitmap = bitmap;
			texture = MyApplication.getMainActivity().texturesCash.new TextureFromBitmap(bitmap, false, GLES20.GL_NEAREST, GLES20.GL_NEAREST, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE);
		}
		public void draw(int xx, int yy) {
			// Only real changes are recorded and uploaded.
			if (bitmap.getPixel(xx, yy) != currentColor) {
				history.add(new int[] {xx, yy, currentColor});
				bitmap.setPixel(xx, yy, currentColor);
				// The old texture is released before a new one is built from the edited bitmap.
				if (texture != null)
					texture.remove();
				texture = MyApplication.getMainActivity().texturesCash.new TextureFromBitmap(bitmap, false, GLES20.GL_NEAREST, GLES20.GL_NEAREST, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE);
				// Resolves to PixelPaint.init, so FramePaint and the thumbnails pick up the new
				// texture.
				init();
			}
		}
		public void undo() {
			if (history.isEmpty()) {
				return;
			}
			// The newest entry gives the position of the last changed pixel.
			int[] rgb = history.get(history.size() - 1);
			history.remove(history.size() - 1);
			// the last changed pixel is toggled back between the draw color and transparent
			int ccc = bitmap.getPixel(rgb[0], rgb[1]);
			// A pixel equal to drawColor becomes 0; any other value, including a transparent
			// pixel, becomes drawColor.
			int color = ccc == drawColor ? 0: drawColor;
			bitmap.setPixel(rgb[0], rgb[1], color);
			if (texture != null)
				texture.remove();
			texture = MyApplication.getMainActivity().texturesCash.new TextureFromBitmap(bitmap, false, GLES20.GL_NEAREST, GLES20.GL_NEAREST, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE);
			init();
		}
	}

	/**
	 * Toggle between drawing and erasing; the label follows currentColor on every draw.
	 */
	public class CurrentPaintSelect extends Button3DImage {
		public float[] prop1 = new float[] {1f}, prop2 = new float[] {1f};
		public Texture draw = TexturesCash.getTextureFromString("Draw", myRenderer.fontSize, Color.WHITE, prop1, myRenderer.fontSize);
		public Texture erase = TexturesCash.getTextureFromString("Erase", myRenderer.fontSize, Color.WHITE, prop2, myRenderer.fontSize);
		public CurrentPaintSelect() {
			super(interface3D.myRenderer, null);
			buttons.add(this);
		}

		@Override
		public void init() {
			if (contentNode.texture == null) {
				contentNode.texture = currentColor == drawColor ? draw: erase;
				contentProporcii = currentColor == drawColor ? prop1[0]: prop1[0];
			}
			if (interface3D.myRenderer.weightRatio > 1f) {
				sizeX = 0.2f;
				sizeY = 0.2f;
				x = 0.5f - sizeX / 2f;
				y = 1f - sizeY / 2f;
			} else {
				sizeX = 1f / ((float)frames.size() + 1f);
				sizeY = 0.1f;
				x = 1f - sizeX / 2f;
				y = 0.5f - sizeY / 2f;
			}
			super.init();
		}

		@Override
		public void draw() {
			if (!frames.isEmpty()) {
				contentNode.texture = currentColor == drawColor ? draw: erase;
				contentProporcii = currentColor == drawColor ? prop1[0]: prop1[0];
				super.draw();
			}
		}

		@Override
		public void click() {
			// 0 is fully transparent, so the eraser clears pixels.
			currentColor = currentColor == drawColor ? 0 : drawColor;
		}
	}

	/**
	 * Deletes the selected frame after confirmation; it is offered only while at least two frames
	 * exist, so one always remains.
	 */
	public class DelFrame extends Button3DImage {

		public DelFrame() {
			super(interface3D.myRenderer, null);
			buttons.add(this);
		}

		@Override
		public void init() {
			if (contentNode.texture == null) {
				float[] proporcii = new float[] {0f};
				contentNode.texture = TexturesCash.getTextureFromString("Del", interface3D.myRenderer.fontSize, Color.WHITE, proporcii, interface3D.myRenderer.fontSize);
				contentProporcii = proporcii[0];
			}
			if (interface3D.myRenderer.weightRatio > 1f) {
				sizeX = 0.2f;
				sizeY = 0.2f;
				x = 0.5f - sizeX / 2f;
				y = 1f - 5f * sizeY / 2f;
			} else {
				sizeX = 1f / ((float)frames.size() + 1f);
				sizeY = 0.1f;
				x = 1f - sizeX / 2f;
				y = 0.5f - 5f * sizeY / 2f;
			}
			super.init();
		}

		@Override
		public void draw() {
			if (frames.size() >= 2)
				super.draw();
		}

		@Override
		public boolean isHere(float x, float y) {
			if (frames.size() < 2)
				return false;
			return super.isHere(x, y);
		}

		@Override
		public void click() {
			android.app.AlertDialog.Builder alBu = new android.app.AlertDialog.Builder(MyApplication.getMainActivity());
			alBu.setTitle("Delete frame?");
			alBu.setPositiveButton("Delete", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface p1, int p2) {
						int m = 0;
						// Thumbnails are bound to indices, so one fewer is needed after a removal:
						// the button with the last id is dropped, and init rebinds the rest to the
						// shifted frames.
						while (m < buttons.size()) {
							Button3DImage image = buttons.get(m);
							if (image instanceof EachFrameButtons && ((EachFrameButtons)image).id == frames.size() - 1) {
								buttons.remove(m);
								break;
							}
							m++;
						}
						frames.remove(selectedFrame);
						// Keeps the selection in range when the last frame was deleted; with 3
						// frames and frame 2 selected, it becomes 1.
						if (selectedFrame >= frames.size()) {
							selectedFrame--;
						}
						PixelPaint.this.init();
					}
			});
			alBu.setNegativeButton("Cancel", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface p1, int p2) {
					}
			});

			MyApplication.getMainActivity().runOnUiThread( new Runnable(){
					@Override
					public void run() {
						alBu.show();
					}});
		}
	}
}
