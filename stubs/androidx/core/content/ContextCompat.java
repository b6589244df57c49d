// Stand-in for androidx.core's ContextCompat (served only as an AAR): the one call PixelPaint makes,
// handed on to the framework.
package androidx.core.content;

import android.content.Context;

public class ContextCompat {
    /**
     * Needs API 23 here; androidx also works below it.
     */
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
