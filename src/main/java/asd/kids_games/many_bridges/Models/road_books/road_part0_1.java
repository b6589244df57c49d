// Placeholder for missing art: frame 1, the same box as frame 0.
package asd.kids_games.many_bridges.Models.road_books;

/**
 * road_part0_0 resolves to road_books' class, not to the one in road_garden.
 */
public class road_part0_1 extends road_part0_0 {
}
