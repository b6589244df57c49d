/*
 * Computes baseline minus the application's available slot count, combines it with the collect
 * hint through a helper, and hands the text to the throttling overlay, which posts a PromoTask to
 * the activity's UI thread.
 */
package app.game;

import android.app.Activity;

import app.bridge.scene.OverlayScreen;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

// Shows the remaining-count hint on the UI thread, at most once every two seconds
public final class ToastUpdater implements Function0<Object> {
  public final int baseline;
  public final OverlayScreen context;
  public final OverlayScreen throttle;
  public final app.game.ObstacleNode game;

  public ToastUpdater(OverlayScreen context, OverlayScreen throttle, app.game.ObstacleNode game) {
    this.context = context;
    this.throttle = throttle;
    this.game = game;
    this.baseline = 0;
  }

  @Override
  public final Object invoke() {
    // getClass on owner throws NullPointerException when owner is null, before any other work.
    context.owner.getClass();
    CollectProgress updater = game.collect;
    int actual = updater.view.owner.owner.application.getAvailableSlots();
    StringBuilder amount = new StringBuilder();
    amount.append(baseline - actual);
    String message = j8.o_2.a0(updater.collectHint, "10", amount.toString());
    OverlayScreen toaster = throttle;
    String toastText = message;
    toaster.getClass();
    // startTime moves only when a toast passes, so after one shown at 10000 ms a call at 11500 is
    // dropped, not queued, and one at 12001 shows.
    if (System.currentTimeMillis() - toaster.startTime > 2000) {
      toaster.startTime = System.currentTimeMillis();
      Activity activity = toaster.owner.holder.activity;
      // With no activity nothing is shown, yet startTime has already moved.
      if (activity != null) {
        activity.runOnUiThread(new PromoTask(1, activity, toastText));
      }
    }
    return Unit.INSTANCE;
  }
}
