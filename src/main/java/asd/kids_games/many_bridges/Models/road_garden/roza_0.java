// Placeholder for missing art: a box of about the model's size.
package asd.kids_games.many_bridges.Models.road_garden;

import asd.kids_games.many_bridges.Models.PlaceholderBox;

public class roza_0 extends PlaceholderBox {
    public roza_0() {
        super(-3, -3, 0, 3, 3, 12);
    }
}
