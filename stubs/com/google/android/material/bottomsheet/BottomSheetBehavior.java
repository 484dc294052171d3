// Stand-in for the library BottomSheetBehavior: the served AAR keeps these fields private or under
// other names. It holds only the members app.core calls.
package com.google.android.material.bottomsheet;

/**
 * A bottom sheet's inset settings and its peek height: the top, bottom and gesture bottom insets,
 * whether the insets pad the bottom, left and right, and whether they set the left, right and top
 * margins.
 */
public class BottomSheetBehavior {
    public int insetTop;
    public int insetBottom;
    public int gestureInsetBottom;
    public boolean paddingBottomSystemWindowInsets;
    public boolean paddingLeftSystemWindowInsets;
    public boolean paddingRightSystemWindowInsets;
    public boolean marginLeftSystemWindowInsets;
    public boolean marginRightSystemWindowInsets;
    public boolean marginTopSystemWindowInsets;
    /** The requested peek height, and the one used after the insets are taken into account. */
    public int peekHeight;
    public int effectivePeekHeight;

    /**
     * Updates the peek height: a gesture inset, when the bottom is not padded by the insets, only
     * raises the peek height to clear it; otherwise the bottom inset is added.
     */
    public void updatePeekHeight() {
        // Sets only this field, unlike the library, which also handles an automatic peek height
        // and re-lays out the collapsed sheet.
        effectivePeekHeight = !paddingBottomSystemWindowInsets && gestureInsetBottom > 0
                ? Math.max(peekHeight, gestureInsetBottom) : peekHeight + insetBottom;
    }
}
