// Placeholder for missing art: frame 1, the same box as frame 0.
package asd.kids_games.many_bridges.Models.nebo_gori_oblaka;

/**
 * Declares no constructor, so Java's default one calls oblaka_0() and reuses its box.
 */
public class oblaka_1 extends oblaka_0 {
}
