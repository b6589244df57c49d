// Placeholder for missing art: a box of about the model's size.
package asd.kids_games.many_bridges.Models.road_books;

import asd.kids_games.many_bridges.Models.PlaceholderBox;

public class road_part1_0 extends PlaceholderBox {
    public road_part1_0() {
        super(-45.9f, -34.4f, -4.6f, 45.9f, 34.4f, 0);
    }
}
