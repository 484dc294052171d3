/*
 * Moves a view's frame edge by edge; it is the base that ViewOps29 overrides with a single
 * platform call.
 */
package app.core;

import android.view.View;

/**
 * Sets a view's frame through its four edge setters.
 */
public class ViewOps {
    public void setLeftTopRightBottom(View view, int left, int top, int right, int bottom) {
        view.setLeft(left);
        view.setTop(top);
        view.setRight(right);
        view.setBottom(bottom);
    }
}
