// Placeholder for missing art: a box of about the model's size.
package asd.kids_games.many_bridges.Models.girl;

import asd.kids_games.many_bridges.Models.PlaceholderBox;

public class hands_0 extends PlaceholderBox {
    public hands_0() {
        // The box is 56 wide with z from 64 to 94. The scale is 32000/94, about 340.
        super(-28, -4, 64, 28, 4, 94);
    }
}
