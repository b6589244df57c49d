// Placeholder for missing art: a box of about the model's size.
package asd.kids_games.many_bridges.Models.road_chess;

import asd.kids_games.many_bridges.Models.PlaceholderBox;

public class start_finish extends PlaceholderBox {
    public start_finish() {
        super(-25, -357, 150, 25, 357, 225);
    }
}
