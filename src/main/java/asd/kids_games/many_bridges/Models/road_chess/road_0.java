// Placeholder for missing art: a box of about the model's size.
package asd.kids_games.many_bridges.Models.road_chess;

import asd.kids_games.many_bridges.Models.PlaceholderBox;

public class road_0 extends PlaceholderBox {
    public road_0() {
        // road_1 in this package extends this class, so both frames take this box.
        super(-500, -375, -50, 500, 375, 0);
    }
}
