// Placeholder for missing art: a box of about the model's size.
package asd.kids_games.many_bridges.Models.road_cards;

import asd.kids_games.many_bridges.Models.PlaceholderBox;

public class cards_0 extends PlaceholderBox {
    public cards_0() {
        super(-7, -7, -3.2f, 7, 7, 14);
    }
}
