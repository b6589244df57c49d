/*
 * Base for game characters, holding position, turn angles and size; position and turn fields are
 * volatile so writes made on one thread are visible on others, and step does nothing by default.
 */
package asd.kids_games.many_bridges;

public abstract class GameHero {

    public volatile float x = 0;
    public volatile float y = 0;
    public volatile float z = 0;

    public float getX(){
        return x;
    }
    public float getY(){
        return y;
    }public float getZ(){
        return z;
    }
    public volatile float turnX = 0, turnY = 0, turnZ = 0;
    public float size = 1;

    public void step(){}

}
