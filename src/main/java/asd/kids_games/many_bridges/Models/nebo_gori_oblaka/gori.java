// Placeholder for missing art: a box of about the model's size.
package asd.kids_games.many_bridges.Models.nebo_gori_oblaka;

import asd.kids_games.many_bridges.Models.PlaceholderBox;

public class gori extends PlaceholderBox {
    public gori() {
        super(-40, -0.2f, 0, 40, 0.2f, 7);
    }
}
