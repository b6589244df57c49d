package app.bridge.scene;

/**
 * A level item with y 0.7 and x randomly -1 or 1.
 */
public final class SwingingPlank extends LevelItem {

    public SwingingPlank(Level level, int i) {
        super(level);
        y = 0.7f;
        x = (!level.random.nextBoolean() ? -1f : 1f);
    }
}
