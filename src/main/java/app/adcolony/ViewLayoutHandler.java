/*
 * Applies bridge messages to a BarrelItem image view, with an integer mode that picks visibility,
 * geometry or image source. A message is ignored unless BarrelItem.acceptsMessage accepts it for
 * this view. Geometry is saved in the view's own x, y, width and height fields and then copied
 * into its FrameLayout parameters.
 */
package app.adcolony;

import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;

import java.io.File;

import core.SdkContext;

public final class ViewLayoutHandler implements MessageHandler {
    public final int mode;
    public final BarrelItem view;

    public ViewLayoutHandler(BarrelItem view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public final void handle(BridgeMessage message) {
        if (BarrelItem.acceptsMessage(this.view, message)) {
            switch (this.mode) {
                case 0:
                    if (message.payload.getBoolean("visible")) {
                        this.view.setVisibility(View.VISIBLE);
                    } else {
                        // The value 4 is View.INVISIBLE, so the view is hidden but keeps its space
                        // in the layout.
                        this.view.setVisibility(4);
                    }
                    break;
                case 1:
                    JsonData payload = message.payload;
                    this.view.x = payload.getInt("x");
                    this.view.y = payload.getInt("y");
                    this.view.width = payload.getInt("width");
                    this.view.height = payload.getInt("height");
                    float scale;
                    if (this.view.scaleToFit) {
                        // With scaleToFit, the requested height sets the scale and the drawable's
                        // aspect ratio sets the width. For example, density 2, height 50 and a
                        // 100x50 drawable give scale 2 and a size of 200x100.
                        scale = SdkContext.instance().getDeviceInfo().getDisplayDensity() * (float)this.view.height / (float)this.view.getDrawable().getIntrinsicHeight();
                        this.view.height = (int)((float)this.view.getDrawable().getIntrinsicHeight() * scale);
                        this.view.width = (int)((float)this.view.getDrawable().getIntrinsicWidth() * scale);
                        // The received x and y now mark the bottom-right corner, so the view moves
                        // left and up by its scaled size.
                        this.view.x -= this.view.width;
                        this.view.y -= this.view.height;
                    }

                    // The cast needs the view's parent to be a FrameLayout. The position goes into
                    // the left and top margins.
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)this.view.getLayoutParams();
                    layoutParams.setMargins(this.view.x, this.view.y, 0, 0);
                    layoutParams.width = this.view.width;
                    layoutParams.height = this.view.height;
                    this.view.setLayoutParams(layoutParams);
                    break;
                default:
                    this.view.filePath = message.payload.getString("filepath");
                    // The stored path is loaded as a file Uri and replaces the current image.
                    this.view.setImageURI(Uri.fromFile(new File(this.view.filePath)));
            }
        }

    }
}
