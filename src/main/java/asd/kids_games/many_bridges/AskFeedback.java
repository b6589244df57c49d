/*
 * A feedback prompt screen with a kitten picture, two text lines placed relative to it, a Close
 * button and a rate button. init lays out every element from the renderer's size, choosing one of
 * two layouts by weightRatio, and draw renders them in the same order. Taps are dispatched to the
 * two buttons and the kitten. Tapping the kitten or the rate button opens the app's store page, at
 * most once per 2 seconds, and Close, the rate button and back all return to the menu fragment.
 */
package asd.kids_games.many_bridges;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class AskFeedback extends MyFragment{
	/**
	 * Holds only the two buttons, so select and deselectAll highlight only them; click handles the
	 * kitten separately.
	 */
	private ArrayList<Button3DImage> buttons3DImage=new ArrayList<>();
	private Kitten kitten;
	private KittenText0 kittenText0;
	private KittenText1 kittenText1;
	private CancelButton cancelButton;
	private RateButton rateButton;
	private Interface3D interface3D;
	/**
	 * Time of the last store-opening attempt, used by openMarket to ignore taps within 2000 ms.
	 */
	private long lastClickTime;
	public AskFeedback(Interface3D interface3D){
		this.interface3D=interface3D;
		kitten=new Kitten();
		kittenText0=new KittenText0();
		kittenText1=new KittenText1();
		cancelButton=new CancelButton();
		rateButton=new RateButton();
		buttons3DImage.add(cancelButton);
		buttons3DImage.add(rateButton);
	}

	//обьекты меню
	public class KittenText0 extends Button3DImage {
		/**
		 * Text-only element with no background nodes, drawn in a fixed purple.
		 */
		public KittenText0(){
			super(interface3D.myRenderer,null);
			fon0Node=null;
			fon1Node=null;
			contentSize[1]=1f;
			contentSize[0]=1f;
			contentNode.color=new float[]{0.66796875f, 0.05078125f, 0.6015625f, 1};
		}
		@Override
		public void init(){
			// The text texture is built once; proporcii is read back after construction into
			// contentProporcii.
			if(contentNode.texture==null){
				float[]proporcii={1};
				contentNode.texture=MyApplication.getMainActivity().texturesCash.new TextureFromString(MyApplication.getContext().getString(R.string.feedback),2*interface3D.myRenderer.fontSize,-1,proporcii,2*interface3D.myRenderer.fontSize);
				contentProporcii=proporcii[0];
			}
			// Placed relative to kitten, so kitten.init must run first. For example, kitten y
			// 0.375 and sizeY 0.75 give y 0.15 and sizeY 0.075.
			x=kitten.x;
			y=kitten.y-kitten.sizeY*0.3f;
			sizeX=kitten.sizeX*0.5f;
			sizeY=kitten.sizeY*0.1f;
			super.init();
		}
		public void click(){

		}
	}
	public class KittenText1 extends Button3DImage {
		public KittenText1(){
			super(interface3D.myRenderer,null);
			fon0Node=null;
			fon1Node=null;
			contentSize[1]=1f;
			contentSize[0]=1f;
			contentNode.color=new float[]{0.66796875f, 0.05078125f, 0.6015625f, 1};
		}
		@Override
		public void init(){
			if(contentNode.texture==null){
				float[]proporcii={1};
				contentNode.texture=MyApplication.getMainActivity().texturesCash.new TextureFromString(MyApplication.getContext().getString(R.string.feedback3),2*interface3D.myRenderer.fontSize,-1,proporcii,2*interface3D.myRenderer.fontSize);
				contentProporcii=proporcii[0];
			}
			x=kitten.x;
			// Same size as the first text line, but offset 0.2 kitten heights instead of 0.3;
			// 0.375 and 0.75 give y 0.225.
			y=kitten.y-kitten.sizeY*0.2f;
			sizeX=kitten.sizeX*0.5f;
			sizeY=kitten.sizeY*0.1f;
			super.init();
		}
		public void click(){

		}
	}
	public class Kitten extends Button3DImage {
		public Kitten(){

			super(interface3D.myRenderer,null);
			fon0Node=null;
			fon1Node=null;
			contentSize[1]=1f;

		}
		@Override
		public void init(){
			// The texture side starts at 512 and is halved while it exceeds half the shorter view
			// side, but never below 64. A 480-wide view gives 128, and a 100-wide view gives 64.
			if(contentNode.texture==null) {
				int size=512;
			    int maxSize=(int)(0.5f*Math.min(interface3D.myRenderer.getWidth(),interface3D.myRenderer.getHeight()));
				MyLog.d("TMP","kitten maxSize="+maxSize);
				contentNode.texture = TexturesCash.getTextureMasked(R.drawable.kitten, R.drawable.kitten_mask);
				for (; size > maxSize; ) {
					if (size <= 64) break;
					size /= 2;
				}
				TexturesCash.Texture texture=contentNode.texture;
				texture.sizeX=size;
				texture.sizeY=size;
			}
            // sizeX is scaled by height/width. For example, in 1280x720 with sizeY 0.75, sizeX is
            // 0.75*720/1280 = 0.421875.
            if (interface3D.myRenderer.weightRatio> 1)
            {
                x=0.5f;
                y=0.375f;

                sizeY=0.75f;
                sizeX=sizeY*interface3D.myRenderer.getHeight()/interface3D.myRenderer.getWidth();
            }else {
                x=0.5f;
                y=0.3f;
                sizeY=0.5f;
                sizeX=sizeY*interface3D.myRenderer.getHeight()/interface3D.myRenderer.getWidth();
            }
			super.init();
		}
			
		public void click(){
			openMarket();
		}
	}
	public class CancelButton extends Button3DImage{
		public TexturesCash.Texture texture;
		private CancelButton(){
			super(interface3D.myRenderer,null);
			fon0Node.texture=interface3D.myRenderer.buttonFon0Texture;
			fon1Node.texture=interface3D.myRenderer.buttonDecor0Texture;
		}
		@Override
		public void init(){
			// The label texture is built once and kept in this field.
			if(texture==null){
				float[]proporcii={0};
				texture=MyApplication.getMainActivity().texturesCash.new TextureFromString(MyApplication.getContext().getString(R.string.Close), 2*interface3D.myRenderer.fontSize,-1,proporcii,2*interface3D.myRenderer.fontSize);
				contentProporcii=proporcii[0];
				contentNode.texture=texture;
			}
            // The two buttons' x values differ by exactly sizeX: 0.4 and 0.6 in the first layout,
            // and 0.25 and 0.75 in the second.
            if (interface3D.myRenderer.weightRatio> 1)
            {
                sizeX=0.2f;
                sizeY=0.2f;
                x=0.5f-sizeX/2f;
                y=0.85f;
            }else {
                sizeX=0.5f;
                sizeY=0.1f;
                x=0.5f-sizeX/2f;
                y=0.6f;
            }
			super.init();
		}
		@Override
		public void draw(){
			// init runs on every frame so the layout follows the current renderer size; the null
			// check keeps the texture from being rebuilt.
			init();
			super.draw();
		}
		public void click(){
			onBackPressed();
		}
	}
	public class RateButton extends Button3DImage{
		public TexturesCash.Texture texture;
		/**
		 * The same array serves as the background colour and as the colour it returns to when not
		 * selected.
		 */
		public float[] greenColor={0,1,0,0.5f};
		private RateButton(){
			super(interface3D.myRenderer,null);
			fon0Node.texture=interface3D.myRenderer.buttonFon0Texture;
			fon1Node.texture=interface3D.myRenderer.buttonDecor0Texture;
			fon0Node.color=greenColor;
			this.fon0NotSelectedColor=greenColor;
		}
		@Override
		public void init(){
			if(texture==null){
				float[]proporcii={0};
				texture=MyApplication.getMainActivity().texturesCash.new TextureFromString(MyApplication.getContext().getString(R.string.feedback), 2*interface3D.myRenderer.fontSize,-1,proporcii,2*interface3D.myRenderer.fontSize);
				contentProporcii=proporcii[0];
				contentNode.texture=texture;
			}
			if (interface3D.myRenderer.weightRatio> 1)
			{
				sizeX=0.2f;
				sizeY=0.2f;
				x=0.5f+sizeX/2f;
				y=0.85f;
			}else {
				sizeX=0.5f;
				sizeY=0.1f;
				x=0.5f+sizeX/2f;
				y=0.6f;
			}
			super.init();
		}

		@Override
		public void draw(){
			init();
			super.draw();
		}
		public void click(){
			// The screen returns to the menu even when openMarket is ignored by its 2-second
			// throttle.
			openMarket();
			onBackPressed();
		}
	}
	@Override
	public void sendScreenName(){
		MyLog.d("TMP","nextFragment="+"AskFeedback");
		MyApplication.getMainActivity().getMyAnalitics().sendScreen("AskFeedback");
	}

	@Override
	public void onBackPressed() {
		// Back switches to the menu fragment instead of leaving the screen open.
		interface3D.setMyFragment(interface3D.menu);
	}
	@Override
	public void move(float x,float y,long time){
	}
	@Override
	public void show(){
	}
	@Override
	public void hide(){
	}
	@Override
	public void init(){
		// kitten is initialised first because both text lines read its position and size.
		kitten.init();
		kittenText0.init();
		kittenText1.init();
		cancelButton.init();
		rateButton.init();
	}
	@Override
	public void draw(){
		kitten.draw();
		kittenText0.draw();
		kittenText1.draw();
		cancelButton.draw();
		rateButton.draw();
	}
	@Override
	public void click(float touchX,float touchY){
		// Every element under the touch gets its click, then all highlights are cleared.
		for(Button3DImage button3DImage:buttons3DImage){
			if(button3DImage.isHere(touchX,touchY))button3DImage.click();
		}
		if(kitten.isHere(touchX,touchY))kitten.click();
		deselectAll();
	}
	@Override
	public void select(float touchX,float touchY){
		for(Button3DImage button3DImage:buttons3DImage){
			// Only the button under the touch is highlighted, and all others are cleared.
			button3DImage.setFonSelected(button3DImage.isHere(touchX,touchY));
		}
	}
	@Override
	public void deselectAll(){
		for(Button3DImage button3DImage:buttons3DImage){
			button3DImage.setFonSelected(false);
		}
	}
	private void openMarket(){
		// lastClickTime is stamped before the attempt, so a failed attempt also blocks taps for 2
		// seconds.
		if(System.currentTimeMillis()-lastClickTime<2000) return;
		try {
			lastClickTime=System.currentTimeMillis();
			MyApplication.getMainActivity().getMyAnalitics().sendEvent("Feedback", "go to market");
			Context context=MyApplication.getMainActivity();
			String myPackageName=MyApplication.getContext().getPackageName();
			boolean marketFound = false;
			// find all applications able to handle our rateIntent
			final Intent rateIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + myPackageName));
			// Lists the activities that can open the market URI, then looks for the store package
			// among them to launch it explicitly.
			final List<ResolveInfo> otherApps = context.getPackageManager().queryIntentActivities(rateIntent, 0);
			for (ResolveInfo otherApp: otherApps) {
				// look for Google Play application
				if (otherApp.activityInfo.applicationInfo.packageName
						.equals("com.android.vending")) {
					final ActivityInfo otherAppActivity = otherApp.activityInfo;
					final ComponentName componentName = new ComponentName(
							otherAppActivity.applicationInfo.packageName,
							otherAppActivity.name
					);
					// The store opens in its own task, with any existing activities above it
					// cleared.
					rateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					rateIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					rateIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					rateIntent.setComponent(componentName);
					context.startActivity(rateIntent);
					marketFound = true;
					break;
				}
			}
			// if GP not present on device, open web browser
			if (!marketFound) {
				// When no matching store app was found, the same page is opened by its web URL.
				Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse( "https://play.google.com/store/apps/details?id="+myPackageName));
				context.startActivity(webIntent);
			}
		}catch (Throwable throwable) {
			// Any failure, such as no activity for the web URL, is reported instead of crashing
			// the screen.
			MyApplication.getMainActivity().getMyAnalitics().sendError(throwable);
		}
	}

}
