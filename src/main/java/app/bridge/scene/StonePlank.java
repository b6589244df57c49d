package app.bridge.scene;

/**
 * A level item that adds nothing to the LevelItem constructor's values.
 */
public final class StonePlank extends LevelItem {

    public StonePlank(Level level) {
        super(level);
    }
}
