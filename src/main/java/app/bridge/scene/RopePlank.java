package app.bridge.scene;

/**
 * A level item that sets y to 0.5 after the base constructor.
 */
public final class RopePlank extends LevelItem {

    public RopePlank(Level level, int i) {
        super(level);
        y = 0.5f;
    }
}
