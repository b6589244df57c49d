// Placeholder for missing art: a box of about the model's size.
package asd.kids_games.many_bridges.Models.water_obj;

import asd.kids_games.many_bridges.Models.PlaceholderBox;

public class island_1_0 extends PlaceholderBox {
    public island_1_0() {
        super(-120, -120, -20, 120, 120, 60);
    }
}
