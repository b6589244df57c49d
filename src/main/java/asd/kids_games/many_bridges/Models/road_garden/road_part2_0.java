// Placeholder for missing art: a box of about the model's size.
package asd.kids_games.many_bridges.Models.road_garden;

import asd.kids_games.many_bridges.Models.PlaceholderBox;

public class road_part2_0 extends PlaceholderBox {
    public road_part2_0() {
        // This box mirrors road_part1_0 across zero on the second axis: -375..-325 against
        // 325..375.
        super(-500, -375, 0, 500, -325, 60);
    }
}
