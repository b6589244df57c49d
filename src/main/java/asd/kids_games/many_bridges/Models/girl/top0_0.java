// Placeholder for missing art: a box of about the model's size.
package asd.kids_games.many_bridges.Models.girl;

import asd.kids_games.many_bridges.Models.PlaceholderBox;

public class top0_0 extends PlaceholderBox {
    public top0_0() {
        // The box is 26 by 16 with z from 62 to 96. The scale is 32000/96, about 333.
        super(-13, -8, 62, 13, 8, 96);
    }
}
