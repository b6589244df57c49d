// Placeholder for missing art: frame 2, the same box as frame 0.
package asd.kids_games.many_bridges.Models.girl;

/**
 * Builds exactly foots_part0_0's box, so editing that file changes this frame too.
 */
public class foots_part0_2 extends foots_part0_0 {
}
