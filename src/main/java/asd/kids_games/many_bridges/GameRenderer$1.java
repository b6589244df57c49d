/*
 * Holds a static table from Level.GirlAction ordinals to small case numbers, filled once when the
 * class loads.
 */
package asd.kids_games.many_bridges;

public class GameRenderer$1 {
    // Maps Level.GirlAction ordinals to switch case labels
    public static final int[] $SwitchMap$asd$kids_games$many_bridges$Level$GirlAction;

    static {
        Level.GirlAction.values();
        // Sized for five ordinals; only Run gets 1 and Fall gets 2, and every other slot stays 0.
        $SwitchMap$asd$kids_games$many_bridges$Level$GirlAction = new int[5];
        try {
            $SwitchMap$asd$kids_games$many_bridges$Level$GirlAction[Level.GirlAction.Run.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$asd$kids_games$many_bridges$Level$GirlAction[Level.GirlAction.Fall.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
