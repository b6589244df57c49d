/*
 * Text view that renders itself in a software layer and removes any mask filter from its paint
 * before drawing, so its text is drawn without a mask effect.
 */
package asd.kids_games.many_bridges;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.EmbossMaskFilter;
import android.util.AttributeSet;

public class ReliefTextView extends AutoResizeTextView { 


    private EmbossMaskFilter filter = new EmbossMaskFilter(new float[] { 0.5f, 0.8f, 1f }, 0.8f, 3,1f);
    private boolean honeyComb=true;
    
    @SuppressLint("NewApi")
	public ReliefTextView(Context context) {
        super(context);
        // Forces software rendering for this view; each constructor repeats this so that every way
        // of inflating the view gets it.
        setLayerType(LAYER_TYPE_SOFTWARE,null);
    }
    
    @SuppressLint("NewApi")
    public ReliefTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_SOFTWARE,null);
    }

    @SuppressLint("NewApi")
    public ReliefTextView(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs,defStyle);
        setLayerType(LAYER_TYPE_SOFTWARE,null);
    }

    @Override 
    public void onDraw(Canvas canvas) {  
    	// Removes any mask filter left on the shared Paint, so the text is drawn plain.
    	if(honeyComb)
    		getPaint().setMaskFilter(null);
        super.onDraw(canvas);  
    }  

}
