// Stand-in for the library BottomSheetBehavior: the served AAR keeps these fields private or under
// other names. It holds only the members app.core calls.
package com.google.android.material.bottomsheet;

/**
 * A bottom sheet's inset settings and its peek height. w, v and m are the top, bottom and gesture
 * bottom insets; o, p and q pad the bottom, left and right by the insets; s, t and u set the left,
 * right and top margins from them.
 */
public class BottomSheetBehavior {
    public int w;
    public int v;
    public int m;
    public boolean o;
    public boolean p;
    public boolean q;
    public boolean s;
    public boolean t;
    public boolean u;
    /** The requested peek height, and the one used after the insets are taken into account. */
    public int peekHeight;
    public int effectivePeekHeight;

    /**
     * Updates the peek height: a gesture inset, when the bottom is not padded by the insets, only
     * raises the peek height to clear it; otherwise the bottom inset is added.
     */
    public void I() {
        effectivePeekHeight = !o && m > 0 ? Math.max(peekHeight, m) : peekHeight + v;
    }
}
