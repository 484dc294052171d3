/*
 * An immutable pair given to the sheet's insets handling: the behavior to adjust, and the gesture
 * flag fixed at construction.
 */
package app.core;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/** What a bottom sheet's insets listener works on: the behavior, and whether gesture insets count. */
public final class SheetInsetsHandler {
    public final BottomSheetBehavior behavior;
    public final boolean gestureInsetsEnabled;

    public SheetInsetsHandler(BottomSheetBehavior behavior, boolean gestureInsetsEnabled) {
        this.behavior = behavior;
        this.gestureInsetsEnabled = gestureInsetsEnabled;
    }
}
