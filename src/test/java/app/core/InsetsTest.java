/*
 * Robolectric tests of the window-insets helpers. They check InsetsCompat equality and its
 * prebuilt CONSUMED value, and GestureInsetsApi29 caching its gesture insets and insetting the
 * system bars. They also check how WindowInsetsAnimationHelper walks a view tree to deliver
 * insets, progress and translation to InsetsMotionCallback objects found under a view tag. The
 * last test shows dispatchApplyWindowInsets deferring to a tagged apply listener. bars builds
 * platform insets with system bars 10,10,10,bottom and system gestures 5,0,5,0.
 */
package app.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.WindowInsets;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.dash.sipbridge.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class InsetsTest {
    private static WindowInsets bars(int bottom) {
        return new WindowInsets.Builder().setInsets(WindowInsets.Type.systemBars(), android.graphics.Insets.of(10, 10, 10, bottom))
                .setInsets(WindowInsets.Type.systemGestures(), android.graphics.Insets.of(5, 0, 5, 0)).build();
    }

    @Test
    public void equalsAgreesWithHashAndConsumedIsBuilt() {
        // A null view is passed, so only the platform insets feed the wrapper; impl is the object
        // whose equality is compared.
        InsetsCompat a = WindowInsetsCompat.toWindowInsetsCompat(null, bars(48)).impl;
        InsetsCompat b = WindowInsetsCompat.toWindowInsetsCompat(null, bars(48)).impl;
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        // A different bottom inset (20 versus 48) must make the wrappers unequal, showing that
        // equals reads the insets values.
        assertNotEquals(a, WindowInsetsCompat.toWindowInsetsCompat(null, bars(20)).impl);
        assertTrue(InsetsCompat.CONSUMED.impl instanceof GestureInsetsApi29);
        assertTrue(InsetsCompat.CONSUMED.impl.isConsumed());
    }

    @Test
    public void gestureInsetsReadOnceAndInsetWrapsPlatform() {
        WindowInsetsCompat compat = WindowInsetsCompat.toWindowInsetsCompat(null, bars(48));
        GestureInsetsApi29 g = (GestureInsetsApi29) compat.impl;
        Insets gestures = g.getSystemGestureInsets();
        assertEquals(new Insets(5, 0, 5, 0), gestures);
        // assertSame shows that each gesture getter builds its Insets once and returns the same
        // object on later calls.
        assertSame(gestures, g.getSystemGestureInsets());
        assertSame(g.getMandatorySystemGestureInsets(), g.getMandatorySystemGestureInsets());
        assertSame(g.getTappableElementInsets(), g.getTappableElementInsets());
        // inset subtracts per side: left 10−4 = 6, bottom 48−8 = 40, top and right stay 10. The
        // original wrapper still reports 48, so a new wrapper is returned.
        WindowInsetsCompat inset = g.inset(4, 0, 0, 8);
        assertEquals(new Insets(6, 10, 10, 40), inset.impl.getInsets(7));
        assertEquals(40, inset.getSystemWindowInsetBottom());
        assertEquals(48, compat.getSystemWindowInsetBottom());
    }

    @Test
    public void firstCallbackOnBranchStopsTranslationAndProgressButNotDispatch() {
        FrameLayout root = new FrameLayout(RuntimeEnvironment.getApplication());
        FrameLayout outer = new FrameLayout(root.getContext());
        View inner = new View(root.getContext());
        root.addView(outer);
        outer.addView(inner);
        // outer and inner each carry a wrapped callback under the animation-callback tag, with
        // inner nested inside outer on one branch.
        InsetsMotionCallback a = new InsetsMotionCallback(outer);
        InsetsMotionCallback b = new InsetsMotionCallback(inner);
        outer.setTag(R.id.tag_window_insets_animation_callback, new InsetsCallbackWrapper(a));
        inner.setTag(R.id.tag_window_insets_animation_callback, new InsetsCallbackWrapper(b));
        // 77 marks both startY values so the test can see which callbacks were reset.
        a.startY = b.startY = 77;
        inner.setTranslationY(7f);
        WindowInsets wi = bars(48);

        // Both callbacks receive the same insets object, but only outer, the first callback on the
        // branch, has startY reset to 0.
        WindowInsetsAnimationHelper.dispatchInsetsRecursive(root, wi, false);
        assertSame(wi, a.dispatchedInsets);
        assertSame(wi, b.dispatchedInsets);
        assertEquals(0, a.startY);
        assertEquals(77, b.startY);

        // Detached, outer sits at screen y 0, so its offset equals startY, 300; inner is skipped
        // because outer already claimed the branch.
        a.startY = 300;
        WindowInsetsAnimationHelper.applyTranslationOffset(root, null);
        assertEquals(300f, outer.getTranslationY(), 0f);
        WindowInsetsAnimationHelper anim = new WindowInsetsAnimationHelper(8, new DecelerateInterpolator(), 100);
        anim.fraction = 0.5f;
        // At fraction 0.5 the decelerate curve gives 0.75, and the translation falls to 300 × (1 −
        // 0.75) = 75.
        WindowInsetsAnimationHelper.dispatchProgressRecursive(root, WindowInsetsCompat.toWindowInsetsCompat(null, wi), Collections.singletonList(anim));
        assertEquals(75f, outer.getTranslationY(), 0f);
        // Only outer is reset to 0; inner keeps its own 7 because the walk stops at the first
        // callback.
        WindowInsetsAnimationHelper.resetTranslationY(root);
        assertEquals(0f, outer.getTranslationY(), 0f);
        assertEquals(7f, inner.getTranslationY(), 0f);

        // Attached, the screen position carries the translation; a repeated call keeps the offset.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
        // startY is set 300 below outer's real screen position, so the expected offset is 300
        // again once attached.
        outer.getLocationOnScreen(a.location);
        a.startY = a.location[1] + 300;
        WindowInsetsAnimationHelper.applyTranslationOffset(root, null);
        // The second call sees a position already moved by the first translation, yet it must
        // still produce 300 rather than 0 or 600.
        WindowInsetsAnimationHelper.applyTranslationOffset(root, null);
        assertEquals(300f, outer.getTranslationY(), 0f);
    }

    @Test
    public void dispatchApplyWindowInsetsSkipsListenerTag() {
        View v = new View(RuntimeEnvironment.getApplication());
        // fitsSystemWindows makes the view's default apply consume the system-window insets, so
        // the bottom comes back as 0.
        v.setFitsSystemWindows(true);
        WindowInsets wi = bars(48);
        assertEquals(0, WindowInsetsAnimationHelper.dispatchApplyWindowInsets(v, wi).getSystemWindowInsetBottom());
        // With an identity listener under the apply-listener tag, the very same insets object is
        // returned instead of consumed ones.
        v.setTag(R.id.tag_on_apply_window_listener, new IdentityInsetsListener());
        assertSame(wi, WindowInsetsAnimationHelper.dispatchApplyWindowInsets(v, wi));
    }
}
