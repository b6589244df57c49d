// Placeholder for missing art: a box of about the model's size.
package asd.kids_games.many_bridges.Models.road_asfalt;

import asd.kids_games.many_bridges.Models.PlaceholderBox;

public class wood_zabor extends PlaceholderBox {
    public wood_zabor() {
        super(-3, -33, -15, 3, 33, 50);
    }
}
