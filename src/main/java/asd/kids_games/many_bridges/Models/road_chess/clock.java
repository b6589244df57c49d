// Placeholder for missing art: a box of about the model's size.
package asd.kids_games.many_bridges.Models.road_chess;

import asd.kids_games.many_bridges.Models.PlaceholderBox;

public class clock extends PlaceholderBox {
    public clock() {
        super(-1, -5, -1.1f, 1, 5, 8);
    }
}
