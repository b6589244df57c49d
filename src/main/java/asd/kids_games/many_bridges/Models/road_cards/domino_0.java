// Placeholder for missing art: a box of about the model's size.
package asd.kids_games.many_bridges.Models.road_cards;

import asd.kids_games.many_bridges.Models.PlaceholderBox;

public class domino_0 extends PlaceholderBox {
    public domino_0() {
        super(-10, -2, -4.4f, 10, 2, 20);
    }
}
