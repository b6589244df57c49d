/*
 * Hooks the t_2 controller into a WebView's page events and logs each callback by name.
 * Navigations that controller.h accepts go to controller.s instead of loading. Finished pages
 * whose url holds "adUnit" or "index.html" trigger controller.t. Any request whose URL file part
 * holds "mraid.js" is served from a local file under controller.A. Load errors for
 * "mobileController.html" and render-process loss are reported through controller.O when it is
 * set, and render loss also calls controller.p.
 */
package ads.controller;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ironsource.sdk.controller.t_2;
import com.ironsource.sdk.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URL;

public final class ControllerWebViewClient extends WebViewClient {

    public final t_2 controller;

    public ControllerWebViewClient(t_2 controller) {
        this.controller = controller;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.i("shouldOverrideUrlLoading", url);
        try {
            // A true result from h stops the WebView from loading the url. An exception from h or
            // s falls through to the default decision.
            if (this.controller.h(url)) {
                this.controller.s();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Logger.i("onPageStarted", url);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Logger.i("onPageFinished", url);
        // These are plain substring tests, so a match anywhere in the url, query included, counts.
        if (url.contains("adUnit") || url.contains("index.html")) {
            this.controller.t();
        }
        super.onPageFinished(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        Logger.i("shouldInterceptRequest", url);
        try {
            if (new URL(url).getFile().contains("mraid.js")) {
                // The text from y0.c_2.a is parsed back as a URL, and only its path is opened from
                // disk.
                String path = y0.c_2.a(
                        new StringBuilder().append("file://").append(this.controller.A),
                        File.separator,
                        "mraid.js");
                FileInputStream stream = new FileInputStream(new File(new URL(path).getPath()));
                return new WebResourceResponse(
                        "text/javascript",
                        "UTF-8",
                        stream);
            }
        } catch (MalformedURLException e) {
        } catch (FileNotFoundException e2) {
        }
        // A malformed url or a missing local file ends up here, leaving the request to normal
        // loading.
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Logger.i("onReceivedError", failingUrl + " " + description);
        // Errors on other pages are only logged.
        if (failingUrl.contains("mobileController.html") && this.controller.O != null) {
            this.controller.O.b(
                    "controller html - web-view receivedError on loading - " + description + " (errorCode: " + errorCode + ")");
        }
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.O)
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        String eventName = this.controller.b;
        String source;
        ApiCompat.checkRenderCrash(detail);
        // didCrash tells a renderer crash apart from the system killing the render process.
        if (detail.didCrash()) {
            source = "Render process was observed to crash";
        } else {
            source = "Render process was killed by the system";
        }
        if (this.controller.O != null) {
            this.controller.O.c(source);
        }
        this.controller.p();
        // Returning true tells the WebView the app has handled the loss, so the app process is not
        // killed along with the renderer. This WebView must not be used afterwards.
        return true;
    }
}
