/*
 * Saved state for a suspended AdLoader.loadAds call. Its fields keep the loader, the entry
 * iterator and the current and next PolygonFrame, and resuming calls loadAds again with this
 * object.
 */
package app.game;

import java.util.Iterator;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import org.jetbrains.annotations.NotNull;

public final class LoaderContinuation extends ContinuationImpl {
   public Object result;
   public int labelBits;

   public LoaderContinuation(AdLoader adLoader, Continuation completion) {
      super(completion);
      this.owner = adLoader;
   }

   public final Object invokeSuspend(@NotNull Object $result) {
      this.result = $result;
      // The result and the labelBits sign bit are both set before loadAds runs again.
      this.labelBits |= Integer.MIN_VALUE;
      return this.owner.loadAds((Continuation)this);
   }

   public final AdLoader owner;


   public PolygonFrame nextEntry;
   public Iterator entries;
   public PolygonFrame currentEntry;
   public AdLoader loader;


}
