// Placeholder for missing art: a box of about the model's size.
package asd.kids_games.many_bridges.Models.road_asfalt;

import asd.kids_games.many_bridges.Models.PlaceholderBox;

public class bochka1 extends PlaceholderBox {
    public bochka1() {
        super(-40, -40, -33, 40, 40, 80);
    }
}
