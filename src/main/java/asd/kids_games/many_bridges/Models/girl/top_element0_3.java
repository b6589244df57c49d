// Placeholder for missing art: frame 3, the same box as frame 0.
package asd.kids_games.many_bridges.Models.girl;

/**
 * Builds exactly top_element0_0's box, so editing that file changes this frame too.
 */
public class top_element0_3 extends top_element0_0 {
}
