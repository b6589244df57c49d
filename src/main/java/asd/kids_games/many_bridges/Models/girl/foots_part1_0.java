// Placeholder for missing art: a box of about the model's size.
package asd.kids_games.many_bridges.Models.girl;

import asd.kids_games.many_bridges.Models.PlaceholderBox;

public class foots_part1_0 extends PlaceholderBox {
    public foots_part1_0() {
        // This is the upper part of foots_part0_0's range, z 26 to 48. The scale is 32000/48,
        // about 667.
        super(-10, -5, 26, 10, 5, 48);
    }
}
