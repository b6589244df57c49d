// Placeholder for missing art: frame 1, the same box as frame 0.
package asd.kids_games.many_bridges.Models.road_chess;

/**
 * road_0 resolves to this package's class, not the road_0 of road_asfalt or road_cards.
 */
public class road_1 extends road_0 {
}
