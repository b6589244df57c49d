// Placeholder for missing art: a box of about the model's size.
package asd.kids_games.many_bridges.Models.road_asfalt;

import asd.kids_games.many_bridges.Models.PlaceholderBox;

public class road_good extends PlaceholderBox {
    public road_good() {
        // These are the same numbers as road_0 here, but in a separate class, so changing one
        // leaves the other as it is.
        super(-500, -375, -50, 500, 375, 0);
    }
}
