// Placeholder for missing art: a box of about the model's size.
package asd.kids_games.many_bridges.Models.road_garden;

import asd.kids_games.many_bridges.Models.PlaceholderBox;

public class flowers extends PlaceholderBox {
    public flowers() {
        super(-3.3f, -1.7f, -2.2f, 3.3f, 1.7f, 4);
    }
}
