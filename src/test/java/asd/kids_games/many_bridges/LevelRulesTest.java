/*
 * Checks which girl positions isValidPosition lets pass for each obstacle kind. passes puts an
 * obstacle at a lane, moves the level's girl through the given x values and records "+" or "-" for
 * each one, so each assertion compares a whole pattern. Only the last test sets the girl's action.
 */
package asd.kids_games.many_bridges;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * The hit rules of the obstacles (Pregrada.isValidPosition and its overrides): which girl
 * positions pass a row unharmed.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelRulesTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets its own Level 0. Its
     * hero must be a Girl or the cast fails.
     */
    private final Level level = new Level(0);
    private final Level.Girl girl = (Level.Girl) level.gameHero;

    /** For the obstacle at lane x, whether the girl passes at each of the given positions. */
    private String passes(Level.Pregrada pregrada, float x, float... girlXs) {
        // Both x values are left at the last ones written.
        pregrada.x = x;
        StringBuilder sb = new StringBuilder();
        for (float girlX : girlXs) {
            girl.x = girlX;
            sb.append(pregrada.isValidPosition() ? "+" : "-");
        }
        return sb.toString();
    }

    @Test
    public void aPlainObstacleBlocksTheLanesItsWidthReaches() {
        // Stol 0.9 wide, Vaza 0.3, Flowers 0.6, Chess 0.7, Bochka 0.5; the girl is 0.5 wide.
        assertEquals("+-+", passes(level.new Stol(0), 0, -1, 0, 1));
        assertEquals("+-+", passes(level.new Books(0), 1, 0, 1, -1));
        // With the widths above, a lane blocks out to half the summed widths, and the edge itself
        // still blocks. Stol reaches 0.7, so 0.7 is hit while 0.71 and -0.75 pass. Vaza reaches
        // 0.4, Flowers 0.55, Chess 0.6 (1 - 0.4 is hit, 0.61 away passes) and Bochka1 0.5.
        assertEquals("-++", passes(level.new Stol(0), 0, 0.7f, 0.71f, -0.75f));
        assertEquals("-+", passes(level.new Vaza(0), 0, 0.4f, 0.41f));
        assertEquals("-+", passes(level.new Flowers(0), 0, 0.55f, 0.56f));
        assertEquals("-+", passes(level.new Chess(0), 1, 0.4f, 0.39f));
        assertEquals("-+", passes(level.new Bochka1(0), -1, -0.5f, -0.49f));
    }

    @Test
    public void aWideObstacleBlocksItsLaneAndTheMiddle() {
        // At an outer lane, each of these blocks that lane and the middle one, but not the far
        // lane.
        for (Level.Pregrada wide : new Level.Pregrada[]{level.new Block(0), level.new Clock(0), level.new WoodZabor(0)}) {
            assertEquals(wide.getClass().getSimpleName(), "--+", passes(wide, -1, -1, 0, 1));
            assertEquals(wide.getClass().getSimpleName(), "+--", passes(wide, 1, -1, 0, 1));
        }
    }

    @Test
    public void aBrokenBridgeBlocksOnlyItsOuterLane() {
        // A broken or holed bridge at an outer lane blocks only that lane.
        for (Level.Pregrada edge : new Level.Pregrada[]{level.new BrigeBroken(0), level.new BrigeHole(0)}) {
            assertEquals(edge.getClass().getSimpleName(), "-++", passes(edge, -1, -1, 0, 1));
            assertEquals(edge.getClass().getSimpleName(), "++-", passes(edge, 1, -1, 0, 1));
        }
    }

    @Test
    public void aJumpClearsEveryObstacleAndASlideOnlyTheFence() {
        Level.Pregrada[] all = {level.new Stol(0), level.new Vaza(0), level.new Flowers(0), level.new Books(0),
                level.new BooksDoor(0), level.new Chess(0), level.new Cards(0), level.new Domino(0), level.new Bochka1(0),
                level.new Bochka2(0), level.new Block(0), level.new Clock(0), level.new BrigeBroken(0),
                level.new BrigeHole(0), level.new WoodZabor(0)};
        for (Level.Pregrada pregrada : all) {
            String name = pregrada.getClass().getSimpleName();
            girl.girlAction = Level.GirlAction.Jump;
            // Passing the obstacle's own x keeps the lane its constructor gave it. While jumping,
            // every lane passes.
            assertEquals(name, "+++", passes(pregrada, pregrada.x, -1, 0, 1));
            girl.girlAction = Level.GirlAction.Slide;
            // Sliding on the obstacle's own lane passes only a WoodZabor.
            assertEquals(name, pregrada instanceof Level.WoodZabor ? "+" : "-", passes(pregrada, pregrada.x, pregrada.x));
        }
    }
}
