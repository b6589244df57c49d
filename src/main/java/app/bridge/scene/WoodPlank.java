package app.bridge.scene;

/**
 * A level item that sets y to 0.6 after the base constructor.
 */
public final class WoodPlank extends LevelItem {

    public WoodPlank(Level level, int i) {
        super(level);
        y = 0.6f;
    }
}
