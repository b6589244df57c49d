// Placeholder for missing art: a box of about the model's size.
package asd.kids_games.many_bridges.Models.bridge_subframes;

import asd.kids_games.many_bridges.Models.PlaceholderBox;

public class bridge_animated_0 extends PlaceholderBox {
    public bridge_animated_0() {
        // Same box as bridge: the largest coordinate is 50, so the scale is 640.
        super(-37.5f, -50, -10, 37.5f, 50, 0);
    }
}
