package app.bridge.scene;

/**
 * A level item whose x is -1 or 1, picked by level.random.
 */
public final class RandomPlank extends LevelItem {

    public RandomPlank(Level level, int i) {
        super(level);
        x = !level.random.nextBoolean() ? -1f : 1f;
    }
}
