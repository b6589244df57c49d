package asd.kids_games.many_bridges;

import java.util.ArrayList;

/**
 * A paint screen whose items can be bought: MainActivity.getSpended sums the prices of the bought
 * buttons in its selectable arrays.
 */
public abstract class Paint extends MyFragment {
    /**
     * Accepts any InterfaceAction, but only SelectableArray entries carry buttons with prices.
     */
    public ArrayList<InterfaceAction> selectableArrays = new ArrayList<>();

    /**
     * A marker interface with no methods.
     */
    public interface InterfaceAction {
    }

    public static class SelectableArray implements InterfaceAction {
        public boolean only1Purchase;
        public ArrayList<EachSelectableButton> selectableButtons = new ArrayList<>();

        public static class EachSelectableButton {
            public boolean purchased;
            public int price;
        }
    }
}
