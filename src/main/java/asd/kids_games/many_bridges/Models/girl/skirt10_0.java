// Placeholder for missing art: a box of about the model's size.
package asd.kids_games.many_bridges.Models.girl;

import asd.kids_games.many_bridges.Models.PlaceholderBox;

public class skirt10_0 extends PlaceholderBox {
    public skirt10_0() {
        // The box is 36 by 28 with z from 38 to 64. The scale is 32000/64 = 500.
        super(-18, -14, 38, 18, 14, 64);
    }
}
