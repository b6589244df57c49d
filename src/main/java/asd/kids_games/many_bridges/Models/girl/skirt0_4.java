// Placeholder for missing art: frame 4, the same box as frame 0.
package asd.kids_games.many_bridges.Models.girl;

/**
 * Builds exactly skirt0_0's box, so editing that file changes this frame too.
 */
public class skirt0_4 extends skirt0_0 {
}
