/*
 * Robolectric tests of three widgets. The first covers FastScroller showing, placing, mirroring,
 * fading and hit-testing a vertical thumb, plus its computeScrollPosition arithmetic. The second
 * covers ChipAccessibilityHelper exposing the chip body and, when shown, its close icon as virtual
 * nodes. The third covers a bottom sheet taking padding and margins from window insets through
 * TaggedHolder. MovedCanvas records translate and scale calls so that the test thumb can report
 * where it was drawn.
 */
package app.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.accessibility.AccessibilityNodeProvider;

import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.chip.Chip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ListChipSheetTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Sums translations, so the thumb can tell where it is drawn. */
    static final class MovedCanvas extends Canvas {
        /**
         * sx holds the horizontal scale, so after scale(-1,1) later x translations count
         * backwards, as they do in mirrored drawing.
         */
        float x, y, sx = 1;

        @Override
        public void translate(float dx, float dy) {
            x += dx * sx;
            y += dy;
        }

        @Override
        public void scale(float fx, float fy) {
            sx *= fx;
        }
    }

    @Test
    public void scrollShowsDrawsAndHidesTheVerticalThumb() {
        RecyclerView rv = new RecyclerView(app);
        View item = new View(app);
        item.setVisibility(View.INVISIBLE); // not drawn, so only the scroller moves the canvas
        rv.addView(item);
        // The view is 100×500 and the item is 2000 tall, so content is four times the view height.
        rv.layout(0, 0, 100, 500);
        item.layout(0, 0, 100, 2000);
        float[] at = new float[2];
        StateListDrawable thumb = new StateListDrawable() {
            @Override
            public void draw(Canvas c) {
                at[0] = ((MovedCanvas) c).x;
                at[1] = ((MovedCanvas) c).y;
            }
        };
        // 8 becomes the vertical thumb width, as the 0,0,8,125 bounds below show.
        FastScroller fs = new FastScroller(rv, thumb, new ColorDrawable(), new StateListDrawable(),
                new ColorDrawable(), 8, 0, 50);
        rv.draw(new MovedCanvas()); // the first frame takes the size
        rv.scrollBy(0, 300);
        assertTrue(fs.verticalVisible && !fs.horizontalVisible && fs.state == 1);
        // Height is 500 × 500 / 2000 = 125. The centre is 500 × (300 + 250) / 2000 = 137.5,
        // truncated to 137.
        assertArrayEquals(new int[]{125, 137}, new int[]{fs.verticalThumbHeight, fs.verticalThumbCenterY});
        // After 600 ms the fade-in has finished and the thumb is at full alpha.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertArrayEquals(new int[]{2, 255}, new int[]{fs.animationState, thumb.getAlpha()});
        rv.draw(new MovedCanvas());
        // The thumb is drawn at x 100 − 8 = 92 and y 137 − 125/2 = 137 − 62 = 75.
        assertArrayEquals(new float[]{92, 75}, at, 0f);
        assertEquals(new Rect(0, 0, 8, 125), thumb.getBounds());
        // Right to left: the thumb is mirrored at the left edge and the canvas is restored.
        rv.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        MovedCanvas rtl = new MovedCanvas();
        rv.draw(rtl);
        // The expected values are x 8 (the thumb width, so the right-side offset is mirrored to
        // the left edge), y still 75, and the canvas back at 0,0 with scale 1.
        assertArrayEquals(new float[]{8, 75, 0, 0, 1}, new float[]{at[0], at[1], rtl.x, rtl.y, rtl.sx}, 0f);
        rv.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        // The view is not attached, so its posted hide waits; run it here. It fades out in 500 ms.
        fs.hideRunnable.run();
        assertEquals(3, fs.animationState);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // After the 500 ms fade-out, state, animation state and alpha are all back to 0.
        assertArrayEquals(new int[]{0, 0, 0}, new int[]{fs.animationState, fs.state, thumb.getAlpha()});

        // y 75, the thumb's top edge, counts as on the thumb, while 74 just above does not; x 50
        // lies left of the thumb.
        assertTrue(fs.isPointOnVerticalThumb(92, 75));
        assertFalse(fs.isPointOnVerticalThumb(92, 74) || fs.isPointOnVerticalThumb(50, 137));
        // A horizontal thumb centred at 50 with width 20 spans x 40 to 60. Hits need y in the
        // bottom band starting at 492, so x 61 and y 491 both miss.
        fs.horizontalThumbCenterX = 50;
        fs.horizontalThumbWidth = 20;
        assertTrue(fs.isPointOnHorizontalThumb(40, 492));
        assertFalse(fs.isPointOnHorizontalThumb(61, 495) || fs.isPointOnHorizontalThumb(50, 491));

        int[] range = {0, 1000};
        // A 50 px drag over a 1000 px bar is 5% of the 500 − 100 = 400 px scrollable distance,
        // which is 20 px.
        assertEquals(20, FastScroller.computeScrollPosition(100, 150, range, 500, 0, 100));
        assertEquals(-20, FastScroller.computeScrollPosition(150, 100, range, 500, 30, 100));
        // The result is 0 when offset plus move would leave 0..400 (380 + 20 reaches 400, 10 − 20
        // goes negative) or when the bar range has no length.
        assertEquals(0, FastScroller.computeScrollPosition(100, 150, range, 500, 380, 100));
        assertEquals(0, FastScroller.computeScrollPosition(150, 100, range, 500, 10, 100));
        assertEquals(0, FastScroller.computeScrollPosition(100, 150, new int[]{5, 5}, 500, 0, 100));
    }

    @Test
    public void chipExposesBodyAndClickableCloseIcon() {
        Chip chip = new Chip(app);
        chip.setText("Work");
        // Installing the helper gives the chip the virtual node provider read below.
        new ChipAccessibilityHelper(chip, chip);
        AccessibilityNodeProvider nodes = chip.getAccessibilityNodeProvider();
        assertEquals(1, nodes.createAccessibilityNodeInfo(View.NO_ID).getChildCount()); // no close icon
        ColorDrawable icon = new ColorDrawable();
        icon.setBounds(0, 0, 24, 24);
        chip.setCompoundDrawables(null, null, icon, null);
        chip.onCloseIconClickListener = v -> { };
        // Even with an icon and a close listener, the icon node appears only after closeIconShown
        // is set on the chip drawable.
        assertEquals(1, nodes.createAccessibilityNodeInfo(View.NO_ID).getChildCount()); // icon hidden
        chip.chipDrawable.closeIconShown = true;
        assertEquals(2, nodes.createAccessibilityNodeInfo(View.NO_ID).getChildCount());

        chip.layout(0, 0, 200, 40);
        Rect bounds = new Rect();
        nodes.createAccessibilityNodeInfo(1).getBoundsInParent(bounds);
        // The close node covers the 24 px icon at the end of the 200 px chip, from 176 to 200, at
        // full height.
        assertEquals(new Rect(176, 0, 200, 40), bounds);
        // The description is "Remove" followed by the chip text, and just "Remove" once the text
        // is empty.
        assertEquals("Remove Work", closeText(nodes));
        chip.setText("");
        assertEquals("Remove", closeText(nodes));
    }

    private static String closeText(AccessibilityNodeProvider nodes) {
        return nodes.createAccessibilityNodeInfo(1).getContentDescription().toString();
    }

    /** Padding 8,5,16,12; insets: system bars 24,30,32,48 and gesture bottom 20. */
    private View applyInsets(BottomSheetBehavior behavior, View sheet) {
        sheet.setPadding(8, 5, 16, 12);
        sheet.setLayoutParams(new ViewGroup.MarginLayoutParams(100, 100));
        // Bottom, left and right padding and left, right and top margins follow the insets; top
        // padding is not enabled, so it stays 5.
        behavior.paddingBottomSystemWindowInsets = behavior.paddingLeftSystemWindowInsets = behavior.paddingRightSystemWindowInsets = behavior.marginLeftSystemWindowInsets = behavior.marginRightSystemWindowInsets = behavior.marginTopSystemWindowInsets = true;
        behavior.peekHeight = 100;
        WindowInsets platform = new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.systemBars(), android.graphics.Insets.of(24, 30, 32, 48))
                .setInsets(WindowInsets.Type.mandatorySystemGestures(), android.graphics.Insets.of(0, 0, 0, 20)).build();
        WindowInsetsCompat insets = WindowInsetsCompat.toWindowInsetsCompat(null, platform);
        // The PaddingSnapshot is taken before insets are applied, so the added insets build on the
        // original padding each time.
        TaggedHolder holder = new TaggedHolder(new SheetInsetsHandler(behavior, true), 3, new PaddingSnapshot(sheet));
        // The inset pass hands back the same insets object it received.
        assertSame(insets, holder.applyInsetsToBottomSheet(sheet, insets));
        return sheet;
    }

    @Test
    public void sheetTakesPaddingAndMarginsFromInsets() {
        BottomSheetBehavior behavior = new BottomSheetBehavior();
        View ltr = applyInsets(behavior, new View(app));
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) ltr.getLayoutParams();
        // Padding becomes left 8+24 = 32, top 5, right 16+32 = 48 and bottom 12+48 = 60. Margins
        // become left 24, top 30 and right 32.
        assertArrayEquals(new int[]{32, 5, 48, 60, 24, 30, 32},
                new int[]{ltr.getPaddingLeft(), ltr.getPaddingTop(), ltr.getPaddingRight(), ltr.getPaddingBottom(),
                        lp.leftMargin, lp.topMargin, lp.rightMargin});
        // insetTop and insetBottom come from the system bars and gestureInsetBottom from the
        // mandatory gestures. The effective peek is 100 + 48 = 148.
        assertArrayEquals(new int[]{30, 48, 20, 148},
                new int[]{behavior.insetTop, behavior.insetBottom, behavior.gestureInsetBottom, behavior.effectivePeekHeight});

        // In RTL the snapshot reads start 16 (right) and end 8 (left); they stay on their sides.
        View rtl = applyInsets(new BottomSheetBehavior(), new View(app) {
            @Override
            public int getLayoutDirection() {
                return View.LAYOUT_DIRECTION_RTL;
            }
        });
        // The same totals as in LTR show the padding was not swapped between sides.
        assertArrayEquals(new int[]{32, 48}, new int[]{rtl.getPaddingLeft(), rtl.getPaddingRight()});
    }
}
