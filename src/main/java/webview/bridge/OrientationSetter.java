/*
 * Receives an orientation as an int whose accepted values are fixed by implementations.
 */
package webview.bridge;

public interface OrientationSetter {

    void setOrientation(int orientation);

}
