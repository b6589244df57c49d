// Placeholder for missing art: a box of about the model's size.
package asd.kids_games.many_bridges.Models.girl;

import asd.kids_games.many_bridges.Models.PlaceholderBox;

/**
 * top_element6_1 to top_element6_5 extend this class, so these numbers set all six frames.
 */
public class top_element6_0 extends PlaceholderBox {
    public top_element6_0() {
        super(-7, -10, 74, 7, 10, 86);
    }
}
