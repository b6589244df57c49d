/*
 * Interface of an MRAID web-view bridge. Setters install the command delegate, the WebViewObserver
 * and the RenderErrorHandler. Other calls push visibility, property-change and consent details
 * into the bridge.
 */
package webview.bridge;

import observers.WebViewObserver;

public interface MraidBridge {

    void setMraidDelegate(CommandProcessor delegate);

    void setWebViewObserver(WebViewObserver observer);

    void setErrorHandler(RenderErrorHandler renderErrorHandler);

    void setAdVisibility(boolean visible);

    void notifyPropertiesChange(boolean hasLostFocus);

    /**
     * Consent arrives as a flag plus four separate strings.
     */
    void setConsentStatus(
            boolean consentGiven,
            String consentData,
            String dpiString,
            String consentVer,
            String consentPolicy
    );
}
