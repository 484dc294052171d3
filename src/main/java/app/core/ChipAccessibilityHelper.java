package app.core;

import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

import com.dash.sipbridge.R;
import com.google.android.material.chip.Chip;

import java.util.ArrayList;

public final class ChipAccessibilityHelper extends TouchExplorationHelper {
    public final Chip chip;

    public ChipAccessibilityHelper(Chip chip, Chip view) {
        super(view);
        this.chip = chip;
    }

    /**
     * Populate the list of virtual accessibility node ids:
     *  - id 0: the chip body itself
     *  - id 1: the close icon, when the chip reports one and it is shown.
     */
    @Override
    public final void populateVirtualViewIds(ArrayList list) {
        // Id 0 is always present, so even a chip without a close icon exposes one virtual node.
        list.add(0);

        boolean isClosable = false;
        if (this.chip.hasCloseIcon()) {
            ChipDrawableState cd = this.chip.chipDrawable;
            if (cd != null && cd.closeIconShown) {
                isClosable = true;
            }
        }
        if (isClosable && this.chip.onCloseIconClickListener != null) {
            list.add(1);
        }
    }

    @Override
    public final void onPopulateNodeForVirtualView(int virtualViewId, NodeInfoWrapper node) {
        AccessibilityNodeInfo info = node.info;
        if (virtualViewId == 1) {
            CharSequence closeDesc = this.chip.getCloseIconContentDescription();
            if (closeDesc != null) {
                info.setContentDescription(closeDesc);
            } else {
                CharSequence chipText = this.chip.getText();
                // With no close-icon description, the formatted string uses the chip text or an
                // empty one. trim drops the spaces left when the text is empty.
                CharSequence fallback = !TextUtils.isEmpty(chipText) ? chipText : "";
                String base = this.chip.getContext().getString(
                        R.string.mtrl_chip_close_icon_content_description, fallback);
                info.setContentDescription(base.trim());
            }
            info.setBoundsInParent(Chip.getCloseIconTouchBounds(this.chip));
            node.addAction(NodeAction.CLICK);
            info.setEnabled(this.chip.isEnabled());
        } else {
            // The body node gets an empty description and the shared static bounds.
            info.setContentDescription("");
            info.setBoundsInParent(Chip.EMPTY_BOUNDS);
        }
    }
}
