/*
 * Starts a two-second close check when a touch with action code 1 lands near the close-button
 * corner. It logs the touch point and the size from T.r() and T.a(), then measures the touch's
 * distance from the corner named in controller.o. If that distance lies within the button size l
 * by n, it clears controller.j and restarts the CloseEventTimer kept in controller.k.
 */
package ads.controller;

import android.view.MotionEvent;
import android.view.View;

import com.ironsource.sdk.controller.t_2;
import com.ironsource.sdk.utils.Logger;
import com.ironsource.sdk.utils.SDKUtils;

public final class CloseButtonTouchListener implements View.OnTouchListener {

    public final t_2 controller;

    public CloseButtonTouchListener(t_2 controller) {
        this.controller = controller;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == 1) {
            int titleBarHeight;
            int titleBarWidth;
            float x = event.getX();
            float y = event.getY();
            String str = this.controller.b;
            StringBuilder append = new StringBuilder().append("X:");
            String str2 = " Y:";
            Logger.i(str, append.append((int) x).append(str2).append((int) y).toString());
            // The right and bottom corner cases measure their distances from this width and
            // height.
            int width = this.controller.T.r();
            int height = this.controller.T.a();
            str = this.controller.b;
            append = new StringBuilder().append("Width:");
            str2 = " Height:";
            Logger.i(str, append.append(width).append(str2).append(height).toString());
            // dpToPx converts the button size in l and n to pixels, so it can be compared with the
            // pixel distances below.
            int closeButtonWidth = SDKUtils.dpToPx(this.controller.l);
            int closeButtonHeight = SDKUtils.dpToPx(this.controller.n);
            // Distance of the touch from the corner that holds the close button.
            if ("top-right".equalsIgnoreCase(this.controller.o)) {
                titleBarHeight = (int) y;
                titleBarWidth = width - ((int) x);
            } else if ("top-left".equalsIgnoreCase(this.controller.o)) {
                titleBarHeight = (int) y;
                titleBarWidth = (int) x;
            } else if ("bottom-right".equalsIgnoreCase(this.controller.o)) {
                height -= (int) y;
                titleBarHeight = height;
                titleBarWidth = width - ((int) x);
            } else if ("bottom-left".equalsIgnoreCase(this.controller.o)) {
                titleBarWidth = (int) x;
                titleBarHeight = height - ((int) y);
            } else {
                // An unknown or null corner name gives zero distances, so the check below passes
                // whenever the button sizes are not negative.
                titleBarWidth = 0;
                titleBarHeight = 0;
            }
            // Passes only when both distances are within the button size. For example, with
            // "top-right", a 1080-pixel-wide view and a 150-pixel button, a touch at x=1000, y=100
            // gives 80 and 100, both within 150, so the timer restarts.
            if (!(titleBarWidth > closeButtonWidth || titleBarHeight > closeButtonHeight)) {
                this.controller.j = false;
                // Cancelling the old timer first keeps a single timer live. A second tap therefore
                // restarts the full two seconds instead of letting the first timer fire.
                if (this.controller.k != null) {
                    this.controller.k.cancel();
                }
                this.controller.k = new CloseEventTimer(this);
                this.controller.k.start();
            }
        }
        // Returning false leaves the event unconsumed, so the view still handles it.
        return false;
    }
}
