// Placeholder for missing art: a box of about the model's size.
package asd.kids_games.many_bridges.Models.road_asfalt;

import asd.kids_games.many_bridges.Models.PlaceholderBox;

public class block extends PlaceholderBox {
    public block() {
        super(-10, -20, -9, 10, 20, 24);
    }
}
