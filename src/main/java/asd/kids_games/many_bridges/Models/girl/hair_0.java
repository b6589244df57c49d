// Placeholder for missing art: a box of about the model's size.
package asd.kids_games.many_bridges.Models.girl;

import asd.kids_games.many_bridges.Models.PlaceholderBox;

public class hair_0 extends PlaceholderBox {
    public hair_0() {
        // The box spans z 100 to 128, and y is off-centre from -11 to 13. The scale is 32000/128 =
        // 250.
        super(-11, -11, 100, 11, 13, 128);
    }
}
