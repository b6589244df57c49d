// Placeholder for missing art: a box of about the model's size.
package asd.kids_games.many_bridges.Models.road_books;

import asd.kids_games.many_bridges.Models.PlaceholderBox;

public class road_part0_0 extends PlaceholderBox {
    public road_part0_0() {
        super(-45.9f, 30, 0, 45.9f, 34.4f, 6);
    }
}
