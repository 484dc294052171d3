/*
 * Insets implementation that converts the platform gesture and tappable-element insets to compat
 * Insets on first request and then reuses them.
 */
package app.core;

import android.view.WindowInsets;

public class GestureInsetsApi29 extends WindowInsetsImplBase {
    /**
     * Null means not yet converted. Each getter fills its own field once, because the platform
     * insets behind them do not change.
     */
    public Insets mandatorySystemGestureInsets;
    public Insets systemGestureInsets;
    public Insets tappableElementInsets;
    public GestureInsetsApi29(WindowInsetsCompat windowInsetsCompat, WindowInsets insets) {
        super(windowInsetsCompat, insets);
        this.systemGestureInsets = null;
        this.mandatorySystemGestureInsets = null;
        this.tappableElementInsets = null;
    }
    @Override
    public Insets getMandatorySystemGestureInsets() {
        if (this.mandatorySystemGestureInsets == null) {
            this.mandatorySystemGestureInsets = Insets.toCompatInsets(platformInsets.getMandatorySystemGestureInsets());
        }
        return this.mandatorySystemGestureInsets;
    }
    @Override
    public Insets getSystemGestureInsets() {
        if (this.systemGestureInsets == null) {
            this.systemGestureInsets = Insets.toCompatInsets(platformInsets.getSystemGestureInsets());
        }
        return this.systemGestureInsets;
    }
    @Override
    public Insets getTappableElementInsets() {
        if (this.tappableElementInsets == null) {
            this.tappableElementInsets = Insets.toCompatInsets(platformInsets.getTappableElementInsets());
        }
        return this.tappableElementInsets;
    }
    @Override
    public WindowInsetsCompat inset(int left, int top, int right, int bottom) {
        // Insetting builds a new compat object from the platform result, passing null where a view
        // would go, so no cached field carries over.
        return WindowInsetsCompat.toWindowInsetsCompat(null, platformInsets.inset(left, top, right, bottom));
    }
    @Override
    public void setSystemWindowInsets(Insets systemWindowInsets) {
    }
}
