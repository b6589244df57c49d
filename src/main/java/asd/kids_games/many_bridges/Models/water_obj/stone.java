// Placeholder for missing art: a box of about the model's size.
package asd.kids_games.many_bridges.Models.water_obj;

import asd.kids_games.many_bridges.Models.PlaceholderBox;

public class stone extends PlaceholderBox {
    public stone() {
        super(-10, -10, -5, 10, 10, 8);
    }
}
