/*
 * Robolectric tests for app.core view helpers, each building its own views on the test
 * Application. They cover emoji filters and wrappers switched by the static EmojiSupport.instance
 * and by an XML attribute, page lifecycle dispatch climbing parent managers, font results
 * delivered through a Handler, a deferred list removal, and view bounds and alpha helpers.
 * EmojiSupport.instance is shared static state, so the emoji test restores it to null in a finally
 * block and the other tests see it unset.
 */
package app.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.method.KeyListener;
import android.text.method.QwertyKeyListener;
import android.text.method.TextKeyListener;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.TextView;

import com.dash.sipbridge.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ViewSupportTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void emojiFiltersFollowEmojiSupportAndAttribute14() {
        TextView tv = new TextView(app);
        EmojiInputFilterHelper helper = new EmojiInputFilterHelper(tv);
        InputFilter[] none = new InputFilter[0];
        // With no EmojiSupport instance, getFilters hands back the very same array object, not a
        // copy.
        assertSame(none, helper.getFilters(none));
        // The instance is global; the finally block below resets it even when an assertion fails,
        // so later tests do not inherit emoji support.
        EmojiSupport.instance = new EmojiSupport();
        try {
            // Applying getFilters twice checks that the delegate is added only once: the result is
            // exactly [helper.delegate].
            InputFilter[] once = helper.getFilters(helper.getFilters(none));
            assertEquals(Arrays.asList(helper.delegate), Arrays.asList(once));
            tv.setFilters(once);
            // Disabling removes the delegate from the filters already installed on the TextView,
            // leaving none.
            helper.setEnabled(false);
            assertEquals(0, tv.getFilters().length);
        } finally {
            EmojiSupport.instance = null;
        }

        EditText edit = new EditText(app);
        TaggedHolder input = new TaggedHolder(edit);
        KeyListener keys = QwertyKeyListener.getInstance(false, TextKeyListener.Capitalize.NONE);
        // With default attributes the key listener is wrapped, yet the wrapper must report the
        // same input type as the listener it wraps.
        KeyListener wrapped = input.filterKeyListener(keys);
        assertNotSame(keys, wrapped);
        assertEquals(keys.getInputType(), wrapped.getInputType());
        InputConnection conn = new BaseInputConnection(edit, true);
        assertNotSame(conn, input.onCreateInputConnection(conn, new EditorInfo()));
        // Loading emojiCompatEnabled=false switches wrapping off, so both calls below return their
        // argument unchanged.
        input.loadEditTextAttrs(Robolectric.buildAttributeSet()
                .addAttribute(R.attr.emojiCompatEnabled, "false").build(), 0);
        assertSame(keys, input.filterKeyListener(keys));
        assertSame(conn, input.onCreateInputConnection(conn, new EditorInfo()));
    }

    @Test
    public void pageDispatchReachesParentManagers() {
        PageManager.Host host = new PageManager.Host(app);
        int[] calls = new int[1];
        // The root manager has no page, so the walk upward stops there and adds no count.
        PageManager root = new PageManager(host, null);
        PageManager middle = new PageManager(host, new Page(root) {
            @Override public PageManager getParentManager() { calls[0]++; return super.getParentManager(); }
        });
        PageManager leaf = new PageManager(host, new Page(middle) {
            @Override public PageManager getParentManager() { calls[0]++; return super.getParentManager(); }
        });
        // Each dispatch climbs leaf to middle to root, calling getParentManager once on the leaf's
        // page and once on the middle's page: two dispatches times two pages gives 4.
        leaf.lifecycleDispatcher.dispatchStateA(false);
        leaf.lifecycleDispatcher.dispatchStateC(false);
        assertEquals(4, calls[0]);
    }

    @Test
    public void dispatchEventPostsTypefaceOrFailure() {
        ArrayList<Object> got = new ArrayList<>();
        FontCallback cb = new FontCallback() {
            public void onTypefaceRetrieved(Typeface t) { got.add(t); }
            public void onTypefaceRequestFailed(int reason) { got.add(reason); }
        };
        TaggedHolder holder = new TaggedHolder(cb, 3, new Handler(Looper.getMainLooper()));
        // Result code 0 carries the typeface; the -3 result carries a failure reason and no
        // typeface.
        holder.dispatchEvent(new FontResult(Typeface.MONOSPACE, 0));
        holder.dispatchEvent(new FontResult(null, -3));
        // Nothing arrives yet: dispatchEvent posts to the handler instead of calling back
        // directly.
        assertTrue(got.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // After the main looper runs, both callbacks have fired in posting order: the typeface,
        // then the reason -3.
        assertEquals(Arrays.asList(Typeface.MONOSPACE, -3), got);
    }

    @Test
    public void deferredRemovalAppliesFinalStateOnce() {
        View view = new View(app);
        ViewHolderRef ref = new ViewHolderRef(new ViewInfo(view), new ChangeInfo(0.5f, 4f, 0f, View.GONE));
        ArrayList<Object> pending = new ArrayList<>(Arrays.asList(ref));
        DeferredListRemoval removal = new DeferredListRemoval(null, pending, ref);
        // The first run takes ref out of the pending list and applies its final visibility, alpha
        // and translationX to the view.
        removal.run();
        assertTrue(pending.isEmpty());
        assertEquals(View.GONE, view.getVisibility());
        assertEquals(0.5f, view.getAlpha(), 0f);
        assertEquals(4f, view.getTranslationX(), 0f);
        view.setVisibility(View.VISIBLE);
        // A second run leaves the visibility set by hand in place, so the final state is applied
        // only once.
        removal.run();
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    @Test
    public void viewBoundsHelperMovesView() {
        View view = new View(app);
        // Arguments are left, top, right, bottom: width 110 - 10 = 100 and height 70 - 20 = 50.
        ViewBoundsHelper.setBoundsCompat(view, 10, 20, 110, 70);
        assertEquals(Arrays.asList(10, 20, 100, 50),
                Arrays.asList(view.getLeft(), view.getTop(), view.getWidth(), view.getHeight()));
        ViewBoundsHelper.ALPHA_PROPERTY.set(view, 0.25f);
        assertEquals(0.25f, (Float) ViewBoundsHelper.ALPHA_PROPERTY.get(view), 0f);
    }
}
