// Placeholder for missing art: frame 1, the same box as frame 0.
package asd.kids_games.many_bridges.Models.girl;

/**
 * Declares no constructor, so Java's default one calls top_element7_0() and reuses its box.
 */
public class top_element7_1 extends top_element7_0 {
}
