// Placeholder for missing art: a box of about the model's size.
package asd.kids_games.many_bridges.Models.road_garden;

import asd.kids_games.many_bridges.Models.PlaceholderBox;

public class stol extends PlaceholderBox {
    public stol() {
        super(-7, -5, -3.2f, 7, 5, 10);
    }
}
