/*
 * Single-method callback; implementations run their own close handling when close() is invoked.
 */
package webview.bridge;

public interface CloseCallback {

    void close();
}
