// Placeholder for missing art: frame 4, the same box as frame 0.
package asd.kids_games.many_bridges.Models.girl;

/**
 * Builds exactly skirt_element3_0's box, so editing that file changes this frame too.
 */
public class skirt_element3_4 extends skirt_element3_0 {
}
