/*
 * Callback interface with one notification for showing and one for hiding.
 */
package app.core;

public interface StateCallback {
    void onShow();
    void onHide();
}
