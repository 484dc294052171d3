/*
 * Replaces the four edge setters with View.setLeftTopRightBottom, which exists only from API 29.
 */
package app.core;

import android.view.View;

/**
 * API 29+: sets a view's frame in one platform call.
 */
public final class ViewOps29 extends ViewOps {
    @Override
    public void setLeftTopRightBottom(View view, int left, int top, int right, int bottom) {
        view.setLeftTopRightBottom(left, top, right, bottom);
    }
}
