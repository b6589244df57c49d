// Placeholder for missing art: frame 4, the same box as frame 0.
package asd.kids_games.many_bridges.Models.girl;

/**
 * Builds exactly top_element4_0's box, so editing that file changes this frame too.
 */
public class top_element4_4 extends top_element4_0 {
}
