/*
 * A level item that sets y to 0.3 after the base constructor.
 */
package app.bridge.scene;

public final class IcePlank extends LevelItem {

    public IcePlank(Level level, int i) {
        super(level);
        y = 0.3f;
    }
}
