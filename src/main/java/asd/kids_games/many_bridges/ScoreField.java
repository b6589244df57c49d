/*
 * Square score widget whose side is a sixth of the renderer's smaller dimension, placed at the top
 * edge in slot x from the left. show() and hide() add or remove its view on the UI thread, and the
 * widget has no touch or click behavior. The parent field must be set before show() is called.
 */
package asd.kids_games.many_bridges;

import android.view.View;
import android.widget.FrameLayout;

public class ScoreField extends MyButton {

	public String[] text;
	public boolean showed;

	public ScoreField(Integer value,String[] txt,int x) {
		// For a 1280x720 renderer, the side is 720/6 = 120, and x = 2 gives a left offset of 240.
		super(new Position(
				Math.min(
						MyApplication.getMainActivity().getGlesView().myRenderer.getWidth(),
						MyApplication.getMainActivity().getGlesView().myRenderer.getHeight())/6,
				Math.min(
						MyApplication.getMainActivity().getGlesView().myRenderer.getWidth(),
						MyApplication.getMainActivity().getGlesView().myRenderer.getHeight())/6,
				0,
				Math.min(
						MyApplication.getMainActivity().getGlesView().myRenderer.getWidth(),
						MyApplication.getMainActivity().getGlesView().myRenderer.getHeight())*x/6)
						, R.drawable.button_1_fon, R.drawable.button_1_decor, txt[0], value, -1, MyApplication.getMainActivity(),
				0,0);
		// txt must have at least one element, because its first entry is both the initial label
		// and loadedText.
		text=txt;
		loadedText =text[0];
	}
	
	public String loadedText ;

	public void hide() {
		// The flag changes on the calling thread before the UI work is posted, so repeated calls
		// do not queue duplicate add or remove operations.
		if(!showed)return;
		showed=false;

		MyApplication.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Failures such as a null parent are reported to analytics instead of being thrown
				// on the UI thread.
				try {
					parent.removeView(controlledView);
					MyLog.d("TMP", "  parent.removeView(controlledView);");
				} catch (Throwable e) {
					MyApplication.getMainActivity().getMyAnalitics()
							.sendError(e, "hide score");
				}
			}
		});
	}

	
	public FrameLayout parent;
	

	public void show() {
		if(showed)return;
		showed=true;

		MyApplication.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					parent.addView(controlledView, viewParams);
					MyLog.d("TMP", " parent.addView(controlledView,viewParams);");
				} catch (Throwable e) {
					MyApplication.getMainActivity().getMyAnalitics()
							.sendError(e, "show score");
				}
			}
		});
	}

	@Override
	public View.OnTouchListener createSelectionListener() {
		return null;
	}

	@Override
	public View.OnClickListener createClickListener() {
		return null;
	}

	@Override
	public void click() {
	}
	
}
