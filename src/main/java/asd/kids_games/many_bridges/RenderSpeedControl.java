/*
 * Base class for frame-rate-driven quality control. Subclasses call calculateFps() from draw()
 * each frame, keep the last positive result in avgFps, and adjust quality based on it.
 */
package asd.kids_games.many_bridges;

import java.util.LinkedList;

public abstract class RenderSpeedControl {
	
	public final LinkedList<Long> times = new LinkedList<Long>() ;
	public final int size = 5 ;
	public int avgFps = -1;
	
	/**
	 * 
	 * @return frames per seconds, or -1 while not enough frames are collected
	 */
	public int calculateFps(){
		// add this frame
		long delta = 0;
		synchronized(times){
						times.add(System.currentTimeMillis());	
						if (times.size() > size){
					times.removeFirst();
					// Once a sixth stamp pushes the oldest out, five stamps remain with four gaps.
					// Stamps 16 ms apart span 64 ms, giving 16 ms per frame and a result of 62
					// fps.
					delta = Math.abs((times.getFirst()-times.getLast())/(times.size()-1));
					// Clamped to at least 1 ms, so the division cannot be by zero and the result
					// never exceeds 1000.
					if(delta<=0)delta=1;

					// Clears the window, so a new value is produced only every sixth call and the
					// calls in between return -1.
					times.clear();
					return (int)(1000/delta);
				}
		}
		
		return -1;
	}
	
	public abstract void draw(MyRenderer myRenderer);
	
	public float quality=0.1f;

	public int getFPS() {
		return avgFps;
	}
	
	public void reset() {
		synchronized(times){
			times.clear();
		}
	}
	
}
