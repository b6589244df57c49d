// Placeholder for missing art: a box of about the model's size.
package asd.kids_games.many_bridges.Models.road_garden;

import asd.kids_games.many_bridges.Models.PlaceholderBox;

public class vaza extends PlaceholderBox {
    public vaza() {
        super(-1.3f, -1.3f, -2.2f, 1.3f, 1.3f, 3.3f);
    }
}
