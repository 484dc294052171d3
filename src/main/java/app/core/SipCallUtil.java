/*
 * Returns true only for LAYOUT_DIRECTION_RTL.
 */
package app.core;

import android.view.View;

/** View direction check used when insets are applied. */
public final class SipCallUtil {
    public static boolean isLayoutRtl(View view) {
        return view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
