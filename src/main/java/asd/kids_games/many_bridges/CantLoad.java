/*
 * Throwable signalling a failed load, with an optional message.
 */
package asd.kids_games.many_bridges;

public class CantLoad extends Throwable {

    public CantLoad() {
    }
    
    public CantLoad(String text) {
        super(text);
    }
}
