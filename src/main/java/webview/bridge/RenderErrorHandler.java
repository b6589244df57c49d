/*
 * Receives web view failures: an unresponsive render process, a render process that is gone, and a
 * received error carrying a reason string and a crash flag.
 */
package webview.bridge;

import android.webkit.WebView;
import android.webkit.WebViewRenderProcess;

public interface RenderErrorHandler {

    void onRenderProcessUnresponsive(WebView webView, WebViewRenderProcess webviewRenderProcess);

    boolean onWebRenderingProcessGone(WebView webview, Boolean didCrash);

    void onReceivedError(String reason, boolean didCrash);
}
