// Placeholder for missing art: a box of about the model's size.
package asd.kids_games.many_bridges.Models.road_books;

import asd.kids_games.many_bridges.Models.PlaceholderBox;

public class knigi extends PlaceholderBox {
    public knigi() {
        super(-6, -12, 0, 6, 12, 10);
    }
}
