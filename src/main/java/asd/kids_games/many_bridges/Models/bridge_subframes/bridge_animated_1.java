// Placeholder for missing art: frame 1, the same box as frame 0.
package asd.kids_games.many_bridges.Models.bridge_subframes;

/**
 * Builds exactly bridge_animated_0's box, so editing that file changes this frame too.
 */
public class bridge_animated_1 extends bridge_animated_0 {
}
