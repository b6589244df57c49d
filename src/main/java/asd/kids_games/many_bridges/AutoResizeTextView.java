/*
 * A TextView subclass with no behavior of its own; each of its three constructors passes its
 * arguments unchanged to the matching TextView constructor.
 */
package asd.kids_games.many_bridges;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The TextView that ReliefTextView and ReliefAndShadowTextView draw their text with.
 */
public class AutoResizeTextView extends TextView {

    public AutoResizeTextView(Context context) {
        super(context);
    }

    /**
     * Android's layout inflater calls this form when the view is declared in XML.
     */
    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
