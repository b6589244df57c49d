// Placeholder for missing art: a box of about the model's size.
package asd.kids_games.many_bridges.Models.road_asfalt;

import asd.kids_games.many_bridges.Models.PlaceholderBox;

public class start_finish_banner extends PlaceholderBox {
    public start_finish_banner() {
        super(-25, -500, 367, 25, 500, 467);
    }
}
