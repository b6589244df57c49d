/*
 * Application subclass that adds nothing to MyApplication.
 */
package asd.kids_games.many_bridges;

public class GameApplication extends MyApplication{
}
