// Placeholder for missing art: frame 1, the same box as frame 0.
package asd.kids_games.many_bridges.Models.girl;

/**
 * Builds exactly top_element2_0's box, so editing that file changes this frame too.
 */
public class top_element2_1 extends top_element2_0 {
}
