// Placeholder for missing art: a box of about the model's size.
package asd.kids_games.many_bridges.Models.girl;

import asd.kids_games.many_bridges.Models.PlaceholderBox;

public class skirt_element0_0 extends PlaceholderBox {
    public skirt_element0_0() {
        // This is a thin band 38 by 30 with z from 38 to 44. The scale is 32000/44, about 727.
        super(-19, -15, 38, 19, 15, 44);
    }
}
