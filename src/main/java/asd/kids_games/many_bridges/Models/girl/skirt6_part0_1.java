// Placeholder for missing art: frame 1, the same box as frame 0.
package asd.kids_games.many_bridges.Models.girl;

/**
 * Builds exactly skirt6_part0_0's box, so editing that file changes this frame too.
 */
public class skirt6_part0_1 extends skirt6_part0_0 {
}
