/*
 * Saved state for a suspended AdSettingsLoader.downloadFile call. Its fields keep the url,
 * listener, offset, target file and file iterator, and resuming re-enters downloadFile with this
 * object.
 */
package app.game;

import java.io.File;
import java.util.Iterator;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import org.jetbrains.annotations.NotNull;

public final class DownloadContinuation extends ContinuationImpl {
   public Object result;
   public int labelBits;

   public DownloadContinuation(AdSettingsLoader downloadWorker, Continuation completion) {
      super(completion);
      this.owner = downloadWorker;
   }

   public final Object invokeSuspend(@NotNull Object $result) {
      this.result = $result;
      // The result and the sign bit of labelBits are both set before downloadFile runs again.
      this.labelBits |= Integer.MIN_VALUE;
      return this.owner.downloadFile(null, null, false, 0L, this);
   }

   public String url;
   public DownloadManager listener;
   public long offset;
   public File targetFile;

   public final AdSettingsLoader owner;

   public Iterator fileIterator;


}
