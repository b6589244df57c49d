// Placeholder for missing art: a box of about the model's size.
package asd.kids_games.many_bridges.Models.water_obj;

import asd.kids_games.many_bridges.Models.PlaceholderBox;

public class island_2_0 extends PlaceholderBox {
    public island_2_0() {
        super(-100, -150, -20, 100, 150, 90);
    }
}
