/*
 * Failure callback for a network file request. It prints the error, logs the file name under the
 * Network_Log tag, then resumes the waiting continuation with a null result.
 */
package app.game;

import com.android.volley.VolleyError;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CancellableContinuation;
import org.jetbrains.annotations.NotNull;

public final class ErrorListener implements l2.g_2 {
   @Override
   public final void c(@NotNull VolleyError error) {
      error.printStackTrace();
      Logger logger = this.downloadManager.application.getLogger();
      String message = "file " + this.fileName + "  -dawnload ERROR";
      logger.getClass();
      Logger.logWithTag("Network_Log", message);

      // Resuming even on failure lets the suspended caller continue. It receives null instead of
      // an exception.
      this.continuation.resumeWith(null);
   }

   public final DownloadManager downloadManager;
   public final String fileName;
   public final int kind;
   public final Continuation continuation;

   public ErrorListener(DownloadManager downloadManager, String fileName, CancellableContinuation continuation, int kind) {
      this.kind = kind;
      this.downloadManager = downloadManager;
      this.fileName = fileName;
      this.continuation = continuation;
   }
}
