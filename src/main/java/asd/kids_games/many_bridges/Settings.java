/*
 * Builds the settings screen drawn by the 3D interface: a background, a frame, a version label, a
 * close button and a stack of rows for sound volume, music volume and, when MainActivity reports
 * control types, a control-type chooser. Every SettingsElement adds itself to elements from its
 * constructor, so construction order fixes both draw order and stacking order. init() must lay out
 * fonImage and ramkaImage before the parts that read their position and size. Touch and drag
 * arrive through select(), which moves the sliders and switches control type, while click() acts
 * only on the close button, since every row's click() is empty.
 */
package asd.kids_games.many_bridges;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;

import asd.kids_games.many_bridges.TexturesCash.Texture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Settings extends MyFragment {
	/**
	 * Filled only by the SettingsElement constructor; its order is the stacking order used by
	 * SettingsElement.init and the order of draw, init and select calls.
	 */
	public  ArrayList<SettingsElement> elements = new ArrayList<>();
	
	private FonImage fonImage;
	private VersionText versionText;
	private RamkaImage ramkaImage;
	private CloseButton closeButton;
	private MusicVolume musicVolume;
	private Volume volume;
	/**
	 * Texture for the active option in ControlSelection; the inactive one is ControlSelection.off.
	 */
	public Texture on;
	private Interface3D interface3D;
	
	public Settings(Interface3D interface3D) {
		this.interface3D = interface3D;
		
		on = TexturesCash.getTexture(R.drawable.on);
		
		fonImage = new FonImage();
		versionText = new VersionText();
		ramkaImage = new RamkaImage();
		closeButton = new CloseButton();
		// Volume is built before MusicVolume, and both before ControlSelection; each constructor
		// appends to elements, so this order is the row order.
		volume = new Volume();
		musicVolume = new MusicVolume();
		
		
		
		// One row per map entry: the key is the label and the value is the control type it
		// selects. ControlSelection is created, and so joins elements, only when the map has at
		// least one entry, and HashMap iteration order sets the row order.
		HashMap<String, MainActivity.ControlTypes> controlTypes = MyApplication.getMainActivity().getControlTypes();
		
		if (controlTypes != null) {
			Iterator it = controlTypes.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry pair = (Map.Entry) it.next();
				if (controlSelection == null) {
					controlSelection = new ControlSelection();
				}
				// Text and image lists grow in step, so a row has the same index in both, which
				// the layout in EachSelectionText and EachSelectionImage relies on.
				controlSelection.eachSelectionTextArrayList.add(controlSelection.new EachSelectionText((String) pair.getKey(), (MainActivity.ControlTypes) pair.getValue()));
				controlSelection.eachSelectionImageArrayList.add(controlSelection.new EachSelectionImage((MainActivity.ControlTypes) pair.getValue()));
				
				
				
			}
		}
		
		
	}
	
	
	@Override
	public void click(float x, float y) {
		// Each row's click() is empty, so hits on rows do nothing here; their input is handled in
		// select().
		for (SettingsElement element : elements) {
			if (element.isHere(x, y)) {
				element.click();
			}
		}
		if (closeButton.isHere(x, y)) {
			closeButton.click();
		}
	}
	
	
	@Override
	public void deselectAll() {
		// Only the close button has a highlight state to clear.
		closeButton.setFonSelected(false);
	}
	
	
	@Override
	public void draw() {
		fonImage.draw();
		versionText.draw();
		ramkaImage.draw();
		closeButton.draw();
		for (SettingsElement element : elements) {
			element.draw();
		}
		
	}
	
	@Override
	public void hide() {
	
	}
	
	@Override
	public void init() {
		// Order matters: closeButton and versionText read fonImage's size and position, and every
		// SettingsElement reads ramkaImage's, so both must be laid out first.
		fonImage.init();
		versionText.init();
		ramkaImage.init();
		closeButton.init();
		for (SettingsElement element : elements) {
			element.init();
		}
	}
	
	@Override
	public void move(float x, float y, long time) {
	
	}
	
	
	@Override
	public void onBackPressed() {
		// Returns to the menu fragment; the close button also ends up here.
		interface3D.setMyFragment(interface3D.menu);
	}
	
	@Override
	public void select(float x, float y) {
		// The highlight follows the pointer; each row then handles the same point, which is how
		// sliders are dragged and control types picked.
		closeButton.setFonSelected(closeButton.isHere(x, y));
		for (SettingsElement element : elements) {
			element.select(x, y);
		}
	}
	
	@Override
	public void show() {
	
	}
	
	@Override
	public void sendScreenName() {
		MyLog.d("TMP", "nextFragment= Settings");
		MyApplication.getMainActivity().getMyAnalitics().sendScreen( "Settings");
	}
	
	
	/**
	 * The label texture is built once, on the first init; the layout is redone on every init.
	 */
	public class CloseButton extends Button3DImage {
		public Texture texture;
		
		private CloseButton() {
			super(interface3D.myRenderer, null);
		}
		
		@Override
		public void click() {
			Settings.this.onBackPressed();
		}
		
		@Override
		public void init() {
			if (texture == null) {
				// r is an out parameter: TextureFromString stores a value in r[0] that becomes
				// contentProporcii.
				float[] r = new float[]{0};
				String s = MyApplication.getContext().getString(R.string.Close);
				texture = (MyApplication.getMainActivity().texturesCash.new TextureFromString(s, interface3D.myRenderer.fontSize * 2, Color.WHITE, r, interface3D.myRenderer.fontSize * 2));
				contentProporcii = r[0];
				contentNode.texture = texture;
			}
			// Both branches give the same geometry: half the background's width, 0.15 of its
			// height, placed 0.42 of its height from its centre.
			if (interface3D.myRenderer.weightRatio > 1) {
				sizeX = 0.5F * fonImage.sizeX;
				sizeY = 0.15F * fonImage.sizeY;
				x = 0.5F;
				y = fonImage.y + fonImage.sizeY * 0.42F;
			} else {
				sizeX = 0.5F * fonImage.sizeX;
				sizeY = 0.15F * fonImage.sizeY;
				x = 0.5F;
				y = fonImage.y + fonImage.sizeY * 0.42F;
			}
			super.init();
		}
	}
	
	/**
	 * Background panel whose size and position are the reference for most other widgets, so its
	 * init must run before theirs.
	 */
	public class FonImage extends Button3DImage {
		
		public FonImage() {
			super(interface3D.myRenderer, null);
			fon0Node.texture = interface3D.ramka0;
			fon0NotSelectedColor = fon0Node.color = new float[]{1.0F, 1.0F, 1.0F, 1.0F};
			contentNode = fon1Node = null;
		}
		
		@Override
		public void click() {
		
		}
		
		@Override
		public void init() {
			// weightRatio above 1 is treated as landscape: a half-width, full-height panel;
			// otherwise a full-width, half-height panel centred at y 0.4.
			if (interface3D.myRenderer.weightRatio > 1) {
				x = 0.5F;
				y = 0.5F;
				sizeX = 0.5F;
				sizeY = 1.0F;
			} else {//portret
				x = 0.5F;
				y = 0.4F;
				sizeX = 1.0F;
				sizeY = 0.5F;
			}
			super.init();
		}
	}
	
	/**
	 * Frame drawn over the background; the SettingsElement rows are stacked inside it using its
	 * sizeY and y.
	 */
	public class RamkaImage extends Button3DImage {
		
		public RamkaImage() {
			super(interface3D.myRenderer, null);
			fon0Node.texture = TexturesCash.getTexture(R.drawable.frame1);
			fon0NotSelectedColor = fon0Node.color = new float[]{1.0F, 1.0F, 1.0F, 1.0F};
			contentNode = fon1Node = null;
		}
		
		@Override
		public void click() {
			;
		}
		
		
		@Override
		public void init() {
			
			if (interface3D.myRenderer.weightRatio > 1) {//landscape
				x = 0.5F;
				y = 0.5F;
				sizeX = 0.45f;
				sizeY = 0.7f;
			} else {//portret
				x = 0.5F;
				y = 0.4F;
				sizeX = 0.9f;
				sizeY = 0.35f;
			}
			super.init();
		}
	}
	
	public class VersionText extends Button3DImage {
		public Texture texture;
		
		private VersionText() {
			super(interface3D.myRenderer, null);
			fon0Node = fon1Node = null;
			contentSize[1] = 1.0F;
			contentSize[0] = 1.0F;
		}
		
		@Override
		public void click() {
			;
		}
		
		
		@Override
		public void init() {
			
			if (texture == null) {
				float[] r = new float[]{0};
				String s = "";
				try {
					// The label is the localized version prefix plus versionName from the package
					// manager; any failure is logged and s keeps its initial value.
					s = MyApplication.getContext().getString(R.string.version) + ":  " + MyApplication.getContext().getPackageManager().getPackageInfo(MyApplication.getContext().getPackageName(), 0).versionName;
				} catch (Throwable ex) {
					MyLog.d(ex);
				}
				
				texture = MyApplication.getMainActivity().texturesCash.new TextureFromString(s, interface3D.myRenderer.fontSize * 2, Color.YELLOW, r, interface3D.myRenderer.fontSize * 2);
				contentProporcii = r[0];
				contentNode.texture = texture;
			}
			if (interface3D.myRenderer.weightRatio > 1) {
				sizeX = 0.25f;
				sizeY = 0.1f;
				x = 0.5F;
				// With sizeY 0.1 this gives y 0.07, a fixed offset not tied to the background.
				y = sizeY * 0.7f;
			} else {//portret
				sizeX = 0.5f;
				sizeY = 0.07f;
				x = 0.5F;
				// Aligns the label's edge with the background's edge: 0.4 - 0.5/2 + 0.07/2 =
				// 0.185.
				y = fonImage.y - fonImage.sizeY / 2F + sizeY / 2F;
			}
			
			super.init();
		}
	}
	
	/**
	 * A row with a label, a bar and a filled part whose width shows getSound().getVolume(); its
	 * children are plain Button3DImage, so only the row itself joins elements.
	 */
	public class Volume extends SettingsElement {
		public VolumeFon volumeFon;
		public VolumeButton volumeButton;
		public VolumeText volumeText;
		public float vol;
		
		
		public Volume() {
			super(interface3D.myRenderer, null);
			fon0Node = fon1Node = null;
			volumeText = new VolumeText();
			volumeFon = new VolumeFon();
			volumeButton = new VolumeButton();
		}
		
		@Override
		public void click() {
			;
		}
		
		
		@Override
		public void draw() {
			// Redoes the layout when the reported volume differs from vol, the value the filled
			// part was last sized with, so the bar follows the reported volume whatever changed
			// it.
			if (MyApplication.getMainActivity().getSound().getVolume() != vol) {
				init();
			}
			volumeText.draw();
			volumeFon.draw();
			volumeButton.draw();
			
		}
		
		@Override
		public void init() {
			// super.init first sets this row's y and sizeY, which the three children then copy.
			super.init();
			volumeText.init();
			volumeFon.init();
			volumeButton.init();
			
		}
		
		@Override
		public void select(float x, float y) {
			// Only the vertical distance is tested, within twice the bar height of its centre; x
			// is passed to touch(), which clamps it to the bar's ends.
			if (Math.abs(y - volumeFon.y) < volumeFon.sizeY * 2) {
				volumeButton.touch(x, y);
			}
		}
		
		public class VolumeButton extends Button3DImage {
			
			public VolumeButton() {
				super(interface3D.myRenderer, null);
				fon0Node.texture = TexturesCash.getTexture(R.drawable.button_0_fon);
				fon0Node.color = fon0NotSelectedColor = new float[]{0.0F, 1.0F, 0.0F, 1.0F};
				contentNode = fon1Node = null;
			}
			
			@Override
			public void click() {
			
			
			}
			
			@Override
			public void init() {
				// Stores the volume in the outer vol, which draw() compares against.
				vol = MyApplication.getMainActivity().getSound().getVolume();
				sizeX = volumeFon.sizeX * vol;
				// Keeps the filled part's left edge on the bar's left edge: with bar x 0.6, sizeX
				// 0.225 and vol 0.5, sizeX is 0.1125 and x is 0.6 - 0.05625 = 0.54375, whose left
				// edge 0.4875 equals the bar's.
				x = volumeFon.x - ((1.0F - vol) * volumeFon.sizeX * 0.5F);
				sizeY = Volume.this.sizeY / 3F;
				y = Volume.this.y;
				super.init();
			}
			
			
			public void touch(float x, float y) {
				// touch position along the bar, mapped to 0..1
				float newVol = Math.min(1, Math.max(0, (x - volumeFon.x) / volumeFon.sizeX + 0.5F));
				// Sets the system music stream volume; the level is truncated, so with a maximum
				// of 15 and newVol 0.5 it becomes 7.
				AudioManager stereo = (AudioManager) MyApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
				stereo.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (newVol * stereo.getStreamMaxVolume(AudioManager.STREAM_MUSIC)), 0);
				// init() then re-reads getSound().getVolume() to resize the filled part.
				SoundsAbstract.updateVolume();
				init();
			}
		}
		
		public class VolumeFon extends Button3DImage {
			public VolumeFon() {
				super(interface3D.myRenderer, null);
				fon0Node.texture = TexturesCash.getTexture(R.drawable.button_0_fon);
				fon0Node.color = fon0NotSelectedColor = new float[]{1.0F, 1.0F, 1.0F, 1.0F};
				contentNode = fon1Node = null;
			}
			
			@Override
			public void click() {
			
			}
			
			@Override
			public void init() {
				sizeX = 0.45F * fonImage.sizeX;
				// In landscape, fonImage.sizeX 0.5 gives a bar 0.225 wide centred at x 0.6, to the
				// right of the label.
				x = fonImage.sizeX * 0.2F + 0.5F;
				sizeY = Volume.this.sizeY / 3F;
				y = Volume.this.y;
				super.init();
			}
		}
		
		public class VolumeText extends Button3DImage {
			public Texture texture;
			
			private VolumeText() {
				super(interface3D.myRenderer, null);
				fon0Node = fon1Node = null;
				contentSize[1] = 1.0F;
				contentSize[0] = 1.0F;
			}
			
			@Override
			public void click() {
			// empty method
			}
			
			@Override
			public void init() {
				if (texture == null) {
					float[] r = new float[]{0};
					String s = MyApplication.getContext().getString(R.string.volume);
					texture = (MyApplication.getMainActivity().texturesCash.new TextureFromString(s, interface3D.myRenderer.fontSize * 2, Color.WHITE, r, interface3D.myRenderer.fontSize * 2));
					contentProporcii = r[0];
					contentNode.texture = texture;
				}
				sizeX = 0.3F * fonImage.sizeX;
				sizeY = Volume.this.sizeY;
				y = Volume.this.y;
				// The label sits left of centre, opposite the bar.
				x =  0.5F - fonImage.sizeX * 0.25F;;
				super.init();
			}
		}
	}
	
	/**
	 * Same layout as Volume, but it reads and writes getSound()'s music volume, and it collapses
	 * to zero height when there is no media player.
	 */
	public class MusicVolume extends SettingsElement {
		public VolumeFon volumeFon;
		public VolumeButton volumeButton;
		public VolumeText volumeText;
		public float vol;
		
		
		public MusicVolume() {
			super(interface3D.myRenderer, null);
			fon0Node = fon1Node = null;
			volumeText = new VolumeText();
			volumeFon = new VolumeFon();
			volumeButton = new VolumeButton();
		}
		
		@Override
		public void click() {
			;
		}
		
		
		@Override
		public void draw() {
			if (sizeY == 0) {
				//not music available
				return; // не рисовать
			}
			if (MyApplication.getMainActivity().getSound().getVolume() != vol) {
				init();
			}
			volumeText.draw();
			volumeFon.draw();
			volumeButton.draw();
			
		}
			
		@Override
		public void init() {
			super.init();
			
			// super.init has already placed this row. Setting sizeY to 0 afterwards makes draw()
			// skip it, and because later rows add each earlier row's sizeY, they close the gap;
			// the children take sizeY 0 too.
			if (MyApplication.getMainActivity().getSound().mediaPlayer == null) {
				sizeY = 0;
			}
			
			volumeText.init();
			volumeFon.init();
			volumeButton.init();
			
		}
		
		@Override
		public void select(float x, float y) {
			if (Math.abs(y - volumeFon.y) < volumeFon.sizeY * 2) {
				volumeButton.touch(x, y);
			}
		}
		
		public class VolumeButton extends Button3DImage {
			
			public VolumeButton() {
				super(interface3D.myRenderer, null);
				fon0Node.texture = TexturesCash.getTexture(R.drawable.button_0_fon);
				fon0Node.color = fon0NotSelectedColor = new float[]{0.0F, 1.0F, 0.0F, 1.0F};
				contentNode = fon1Node = null;
			}
			
			@Override
			public void click() {
				;
			}
			
			@Override
			public void init() {
				vol = MyApplication.getMainActivity().getSound().getMusicVolume();
				sizeX = volumeFon.sizeX * vol;
				x = volumeFon.x - ((1.0F - vol) * volumeFon.sizeX * 0.5F);
				sizeY = MusicVolume.this.sizeY / 3F;
				y = MusicVolume.this.y;
				super.init();
			}
			
			
			public void touch(float x, float y) {
				// touch position along the bar, mapped to 0..1
				float newVol = Math.min(1, Math.max(0, (x - volumeFon.x) / volumeFon.sizeX + 0.5F));

				// Unlike Volume, no system stream is changed; the value goes to the sound object.
				MyApplication.getMainActivity().getSound().setMusicVolume(newVol);
				init();
			}
		}
		
		public class VolumeFon extends Button3DImage {
			public VolumeFon() {
				super(interface3D.myRenderer, null);
				fon0Node.texture = TexturesCash.getTexture(R.drawable.button_0_fon);
				fon0Node.color = fon0NotSelectedColor = new float[]{1.0F, 1.0F, 1.0F, 1.0F};
				contentNode = fon1Node = null;
			}
			
			@Override
			public void click() {
				;
			}
			
			@Override
			public void init() {
				sizeX = 0.45F * fonImage.sizeX;
				x = fonImage.sizeX * 0.2F + 0.5F;
				sizeY = MusicVolume.this.sizeY / 3F;
				y = MusicVolume.this.y;
				super.init();
			}
		}
		
		public class VolumeText extends Button3DImage {
			public Texture texture;
			
			private VolumeText() {
				super(interface3D.myRenderer, null);
				fon0Node = fon1Node = null;
				contentSize[1] = 1.0F;
				contentSize[0] = 1.0F;
			}
			
			@Override
			public void click() {
				// empty method
			}
			
			@Override
			public void init() {
				if (texture == null) {
					float[] r = new float[]{0};
					String s = "wind";
					texture = (MyApplication.getMainActivity().texturesCash.new TextureFromString(s, interface3D.myRenderer.fontSize * 2, Color.WHITE, r, interface3D.myRenderer.fontSize * 2));
					contentProporcii = r[0];
					contentNode.texture = texture;
				}
				sizeX = 0.3F * fonImage.sizeX;
				sizeY = MusicVolume.this.sizeY;
				y = MusicVolume.this.y;
				x =  0.5F - fonImage.sizeX * 0.25F;;
				super.init();
			}
		}
	}
	
	/**
	 * Base for stacked rows: being added to elements from the constructor is what makes a row take
	 * part in draw, init and select.
	 */
	public abstract class SettingsElement extends Button3DImage {
		public float sizeYInFrame = 0.15F;
		
		
		public SettingsElement(MyRenderer myRenderer, Texture texture) {
			super(myRenderer, texture);
			elements.add(this);
		}
		/**
		 * Empty default; rows that react to touch override it.
		 */
		public void select(float x, float y) {
		
		}
		
		@Override
		public void init() {
			// Landscape example: frame y 0.5, sizeY 0.7 and sizeYInFrame 0.15 give a row height of
			// 0.105; the first row's centre is 0.5 - 0.315 + 0.0525 = 0.2375, and the second adds
			// 0.105 to reach 0.3425.
			sizeY = ramkaImage.sizeY * sizeYInFrame;
			y = ramkaImage.y - ramkaImage.sizeY * 0.45f;
			y += sizeY / 2F;
			// stack below the elements added before this one
			for (SettingsElement button2DImage : elements) {
				if (button2DImage == this) {
					break;
				}
				// Uses the earlier rows' current sizeY, so they must be initialized first;
				// Settings.init loops in list order, which meets that need.
				y += button2DImage.sizeY;
			}
			super.init();
		}
	}
	
	/**
	 * Stays null when MainActivity returns no control types or an empty map.
	 */
	public ControlSelection controlSelection;
	
	public class ControlSelection extends SettingsElement{
		public ArrayList<EachSelectionText> eachSelectionTextArrayList = new ArrayList<>();
		public ArrayList<EachSelectionImage> eachSelectionImageArrayList = new ArrayList<>();
		public Texture off;
		public ControlText controlText;
		
		public ControlSelection() {
			super(interface3D.myRenderer, null);
		
			off = TexturesCash.getTexture(R.drawable.off);
			
			controlText = new ControlText();
			fon0Node = fon1Node = null;
		}
		
		
		
		@Override
		public void click() {
			;
		}
		
		@Override
		public void draw() {
			
			controlText.draw();
			
			for ( EachSelectionText eachSelectionText: eachSelectionTextArrayList){
				eachSelectionText.draw();
			}
			
			for ( EachSelectionImage eachSelectionImage: eachSelectionImageArrayList){
				eachSelectionImage.draw();
			}
			
		}
		
		@Override
		public void init() {
			// Height grows with the number of choices: three types give 0.3 of the frame, which is
			// 0.21 in landscape.
			sizeYInFrame = eachSelectionTextArrayList.size() * 0.10f;
			super.init();
			
			controlText.init();
			for ( EachSelectionText eachSelectionText: eachSelectionTextArrayList){
				eachSelectionText.init();
			}
			
			for ( EachSelectionImage eachSelectionImage: eachSelectionImageArrayList){
				eachSelectionImage.init();
			}
		}
		
		
		public class ControlText extends Button3DImage {
			public Texture texture;
			
			private ControlText() {
				super(interface3D.myRenderer, null);
				fon0Node = fon1Node = null;
				contentSize[1] = 1.0F;
				contentSize[0] = 1.0F;
			}
			
			@Override
			public void click() {
				// empty method
			}
			
			@Override
			public void init() {
				if (texture == null) {
					float[] r = new float[]{0};
					String s = MyApplication.getContext().getString(R.string.controlType);
					texture = (MyApplication.getMainActivity().texturesCash.new TextureFromString(s, interface3D.myRenderer.fontSize * 2, Color.WHITE, r, interface3D.myRenderer.fontSize * 2));
					contentProporcii = r[0];
					contentNode.texture = texture;
				}
				sizeX = 0.3F * fonImage.sizeX;
				sizeY = ControlSelection.this.sizeY;
				y = ControlSelection.this.y;
				x =  0.5F - fonImage.sizeX * 0.25F;
				super.init();
			}
		}
		@Override
		public void select(float x, float y) {
			for (EachSelectionText eachSelectionText: eachSelectionTextArrayList) {
				if( eachSelectionText.isHere(x,y)){
					// Hitting a row's text or image makes its type current, stores its enum name
					// under the key controlType, and re-runs init so that each image picks on or
					// off.
					MyApplication.getMainActivity().controlType = eachSelectionText.controlType;
					Storage.setString("controlType", MyApplication.getContext(), eachSelectionText.controlType.name());
					init();
				}
			}
			
			for (EachSelectionImage eachSelectionImage: eachSelectionImageArrayList) {
				if( eachSelectionImage.isHere(x,y)){
					MyApplication.getMainActivity().controlType = eachSelectionImage.controlType;
					Storage.setString("controlType", MyApplication.getContext(), eachSelectionImage.controlType.name());
					init();
				}
			}
		}
		
		public class EachSelectionText extends Button3DImage{
			
			public String text;
			public MainActivity.ControlTypes controlType;
			public Texture texture;
			
			public EachSelectionText(String text, MainActivity.ControlTypes controlType) {
				super(interface3D.myRenderer, null);
				this.text = text;
				this.controlType = controlType;
				
				
				fon0Node = fon1Node = null;
				contentSize[1] = 1.0F;
				contentSize[0] = 1.0F;
				
			}
			
			@Override
			public void click() {
				;
			}
			
			@Override
			public void init() {
				if(texture == null){
					float[] r = new float[]{0};
					texture = (MyApplication.getMainActivity().texturesCash.new TextureFromString(text, interface3D.myRenderer.fontSize * 2, Color.WHITE, r, interface3D.myRenderer.fontSize * 2));
					contentProporcii = r[0];
					contentNode.texture = texture;
				}
				
				
				sizeX = 0.3F * fonImage.sizeX;
				x = fonImage.sizeX * 0.25F + 0.5F;
				// Splits the row into equal slots: with sizeY 0.21 and three entries each slot is
				// 0.07, and index 0 is centred 0.07 from the row centre.
				sizeY = ControlSelection.this.sizeY / eachSelectionTextArrayList.size();
				y = (ControlSelection.this.y - ControlSelection.this.sizeY / 2F + sizeY / 2F + sizeY * eachSelectionTextArrayList.indexOf(EachSelectionText.this));
				
				
				super.init();
			}
			
			
			
		}
		
		
		public class EachSelectionImage extends Button3DImage{
			public MainActivity.ControlTypes controlType;
			
			public EachSelectionImage(MainActivity.ControlTypes controlType) {
				// Starts with off; init swaps in on for the current control type.
				super(interface3D.myRenderer, ControlSelection.this.off);
				this.controlType = controlType;
				fon0Node = fon1Node = null;
				contentSize[1] = 1.0F;
				contentSize[0] = 1.0F;
				
			}
			
			@Override
			public void click() {
				;
			}
			
			@Override
			public void init() {
				if(controlType == MyApplication.getMainActivity().controlType){
					contentNode.texture = on;
				}else{
					contentNode.texture = ControlSelection.this.off;
				}
				
				
				sizeX = 0.15F * fonImage.sizeX;
				x = 0.5F ;
				// Uses the text list's size; both lists have the same length because they are
				// filled together in the Settings constructor.
				sizeY = ControlSelection.this.sizeY / eachSelectionTextArrayList.size();
				y = (ControlSelection.this.y - ControlSelection.this.sizeY / 2F + sizeY / 2F + sizeY * eachSelectionImageArrayList.indexOf(EachSelectionImage.this));
				
				
				super.init();
			}
			
			
			
		}
	}
	
}
