/*
 * Moves a FrameLayout toward one of several preset Positions by changing its layout params a
 * little each call. The constructor reuses the view's params, or makes zero-size ones, and forces
 * top-left gravity so the margins act as plain offsets. positions and targetPositionId must be set
 * before step is called.
 */
package asd.kids_games.many_bridges;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.widget.FrameLayout;

public class Movable {
	
	public int targetPositionId=0;
	public int stepLenght=1;
	public Position[] positions;
	
	public FrameLayout controlledView;
	public FrameLayout.LayoutParams viewParams;

	
	
	@SuppressLint("RtlHardcoded")
	public Movable(FrameLayout v){
		controlledView=v;
		viewParams = (FrameLayout.LayoutParams) controlledView.getLayoutParams();
		
		if (viewParams==null)viewParams = new FrameLayout.LayoutParams(0,0);
		
		viewParams.gravity = Gravity.LEFT|Gravity.TOP;
	}
	
	
	public void setPosition(Position p){
		viewParams.width= p.w;
		viewParams.height= p.h;
		viewParams.leftMargin= p.left;
		viewParams.topMargin= p.top;
		controlledView.setLayoutParams(viewParams);
	}
	
	public void step(){
		
		int deltax = (positions[targetPositionId].w - viewParams.width);
		// Each of width, height, left and top moves at most stepLenght per call and snaps to the
		// target when closer; with step 5, width 100 and target 112 becomes 105, and target 103
		// gives 103.
		viewParams.width +=(Math.abs(deltax)<stepLenght ? deltax : deltax<0? -stepLenght:  stepLenght);
		
		int deltah = positions[targetPositionId].h - viewParams.height;
		viewParams.height +=(Math.abs(deltah)<stepLenght ? deltah : deltah<0? -stepLenght:  stepLenght);
		
		int deltaLeft = positions[targetPositionId].left - viewParams.leftMargin;
		viewParams.leftMargin +=(Math.abs(deltaLeft)<stepLenght ? deltaLeft : deltaLeft<0? -stepLenght:  stepLenght);
		
		int deltaTop = positions[targetPositionId].top - viewParams.topMargin;
		viewParams.topMargin +=(Math.abs(deltaTop)<stepLenght ? deltaTop : deltaTop<0? -stepLenght:  stepLenght);
			
		controlledView.setLayoutParams(viewParams);
	}
}
