package app.bridge.scene;

/**
 * A level item that keeps every value the LevelItem constructor sets.
 */
public final class RubberPlank extends LevelItem {

    public RubberPlank(Level level) {
        super(level);
    }
}
