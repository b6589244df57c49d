// Placeholder for missing art: a box of about the model's size.
package asd.kids_games.many_bridges.Models.road_asfalt;

import asd.kids_games.many_bridges.Models.PlaceholderBox;

public class fonar extends PlaceholderBox {
    public fonar() {
        super(-2.5f, -2.5f, 0, 2.5f, 2.5f, 125);
    }
}
