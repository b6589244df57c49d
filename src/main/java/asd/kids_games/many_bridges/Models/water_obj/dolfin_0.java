// Placeholder for missing art: a box of about the model's size.
package asd.kids_games.many_bridges.Models.water_obj;

import asd.kids_games.many_bridges.Models.PlaceholderBox;

public class dolfin_0 extends PlaceholderBox {
    public dolfin_0() {
        super(-2, -8, -2, 2, 8, 6);
    }
}
