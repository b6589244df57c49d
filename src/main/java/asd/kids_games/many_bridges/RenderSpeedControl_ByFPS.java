/*
 * Maps avgFps linearly between minFPS and bestFPS into a target from 0 to 1, moves quality 0.5% of
 * the way toward it each frame, and sets the far plane from quality.
 */
package asd.kids_games.many_bridges;

public class RenderSpeedControl_ByFPS extends RenderSpeedControl {
	public int minFPS=30;
	public int bestFPS=45;
	
	@Override 
	public void draw(MyRenderer myRenderer) {
		int fps=this.calculateFps();
		if(fps>0)avgFps=fps;
		if(avgFps<0)return;
		
		// For avgFps 40, (40-30)/15 gives a target of 0.667; values below 30 or above 45 clamp to
		// 0 or 1.
		float v=Math.max(0.0f,Math.min(1.0f,((float)(avgFps-minFPS)*1.0f)/(bestFPS-minFPS)));
		
		// update quality
		this.quality += 0.005*(v-this.quality);
		
		myRenderer.setFar(myRenderer.farMin + (quality * (myRenderer.farMax-myRenderer.farMin)));
		myRenderer.setPrejectionMatrix();
	}

}
