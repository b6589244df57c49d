/*
 * Draws the text twice: first a gray, blurred copy as a soft shadow, then the normal text on top.
 */
package asd.kids_games.many_bridges;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.util.AttributeSet;

public class ReliefAndShadowTextView extends AutoResizeTextView { 


    private EmbossMaskFilter filter = new EmbossMaskFilter(new float[] { 0.5f, 0.8f, 1f }, 0.8f, 3,1f);
    private BlurMaskFilter blur=new BlurMaskFilter(5,BlurMaskFilter.Blur.NORMAL);
    private boolean honeyComb=true;
    
    @SuppressLint("NewApi")
	public ReliefAndShadowTextView(Context context) {
        super(context);
    }
    
    @SuppressLint("NewApi")
    public ReliefAndShadowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("NewApi")
    public ReliefAndShadowTextView(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs,defStyle);
    }

    @Override 
    public void onDraw(Canvas canvas) {  
    	if(honeyComb){
    		// The Paint is shared by both passes, so the color is saved here and restored after
    		// the shadow pass. Without restoring it, the second pass would also draw gray, blurred
    		// text.
    		int c=this.getPaint().getColor();
    		this.getPaint().setColor(Color.GRAY);
    		this.getPaint().setMaskFilter(blur);
    		super.onDraw(canvas);
    		this.getPaint().setColor(c);
    		// Clears the blur so the final pass draws sharp text.
    		this.getPaint().setMaskFilter(null);
    	}
        super.onDraw(canvas);  
    }  

}
