// Placeholder for missing art: frame 5, the same box as frame 0.
package asd.kids_games.many_bridges.Models.girl;

/**
 * Builds exactly hair_0's box, so editing that file changes this frame too.
 */
public class hair_5 extends hair_0 {
}
