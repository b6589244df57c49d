// Placeholder for missing art: a box of about the model's size.
package asd.kids_games.many_bridges.Models.ground;

import asd.kids_games.many_bridges.Models.PlaceholderBox;

public class plane10x500 extends PlaceholderBox {
    public plane10x500() {
        // The pairs -250..250 and -5..5 span 500 by 10, the size in the class name.
        super(-250, -5, -1, 250, 5, 0);
    }
}
