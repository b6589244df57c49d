package app.bridge.scene;

/**
 * The five movement states a Walker's state field can hold.
 */
public enum PlayerState {
    Run,
    Stay,
    Jump,
    Fall,
    Slide,
}
