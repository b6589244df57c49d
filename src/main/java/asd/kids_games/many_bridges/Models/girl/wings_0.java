// Placeholder for missing art: a box of about the model's size.
package asd.kids_games.many_bridges.Models.girl;

import asd.kids_games.many_bridges.Models.PlaceholderBox;

public class wings_0 extends PlaceholderBox {
    public wings_0() {
        super(-40, 6, 60, 40, 10, 100);
    }
}
