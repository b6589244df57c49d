// Placeholder for missing art: a box of about the model's size.
package asd.kids_games.many_bridges.Models.nebo_gori_oblaka;

import asd.kids_games.many_bridges.Models.PlaceholderBox;

public class oblaka_0 extends PlaceholderBox {
    public oblaka_0() {
        // oblaka_1 extends this class, so both frames take these numbers.
        super(-40, -0.2f, 6, 40, 0.2f, 9);
    }
}
