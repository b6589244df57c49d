// Placeholder for missing art: a box of about the model's size.
package asd.kids_games.many_bridges.Models.road_cards;

import asd.kids_games.many_bridges.Models.PlaceholderBox;

public class flag_0 extends PlaceholderBox {
    public flag_0() {
        super(-2, -10, 0, 2, 10, 60);
    }
}
