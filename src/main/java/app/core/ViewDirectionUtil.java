/*
 * Reads a view's layout direction straight from the platform View call.
 */
package app.core;

import android.view.View;

/** Layout direction of a view: 0 left-to-right, 1 right-to-left. */
public final class ViewDirectionUtil {
    public static int getLayoutDirection(View view) {
        return view.getLayoutDirection();
    }
}
