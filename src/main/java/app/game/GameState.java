/*
 * Enumerates the states a game run can take, including pause and both endings.
 */
package app.game;

public enum GameState {
  New, Progress, Pause, GameOver, Win
}
