/*
 * Holds a widget's width, height, top and left offsets in pixels.
 */
package asd.kids_games.many_bridges;

public class Position {
	public int w,h,top,left;

	public Position(int w,int h, int top,int left) {
		this.w=w;
		this.h=h;
		this.top=top;
		this.left=left;
	}

	
}
