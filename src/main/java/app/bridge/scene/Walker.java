/*
 * Holds a walker's position, velocity, state and speed values for a level. The constructor places
 * it at (0, 0, -4.8) in the Stay state, with gravity ending at 0.5.
 */
package app.bridge.scene;

import app.game.Vector3;

public final class Walker {

    public final Level config;

    public final Vector3 position;

    public float gravity;

    public final Vector3 velocity;

    public volatile PlayerState state;

    public float baseSpeed;

    public float timer;

    public int jumpCount;

    public LevelItem plank;

    public volatile float speed;

    public Walker(Level level) {
        config = level;
        position = new Vector3();
        gravity = 1.0f;
        velocity = new Vector3(0, 1, 0);
        state = PlayerState.Stay;
        gravity = 0.5f;
        position.setX(0.0f);
        position.values[2] = -4.8f;
        position.setY(0.0f);
        // Speed grows with the level seed: seed 10 gives (0.03 + 0.3) / 33 * 1000 = 10, and seed 0
        // about 9.09.
        baseSpeed = (level.seed * 0.003f + 0.3f) / 33f * 1000f;
    }

    public final float getX() {
        return position.values[0];
    }
}
