// Placeholder for missing art: a box of about the model's size.
package asd.kids_games.many_bridges.Models.girl;

import asd.kids_games.many_bridges.Models.PlaceholderBox;

public class foots_part2_0 extends PlaceholderBox {
    public foots_part2_0() {
        // This is the lower part, z 4 to 26. The scale is 32000/26, about 1231.
        super(-10, -5, 4, 10, 5, 26);
    }
}
