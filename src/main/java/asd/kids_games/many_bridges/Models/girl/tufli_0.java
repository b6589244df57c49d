// Placeholder for missing art: a box of about the model's size.
package asd.kids_games.many_bridges.Models.girl;

import asd.kids_games.many_bridges.Models.PlaceholderBox;

/**
 * tufli_1 to tufli_5 extend this class, so editing these numbers changes every frame.
 */
public class tufli_0 extends PlaceholderBox {
    public tufli_0() {
        super(-11, -9, 0, 11, 6, 5);
    }
}
