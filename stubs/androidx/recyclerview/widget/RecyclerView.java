// Stand-in for the library RecyclerView: the served AAR keeps these members private or under other
// names, and mLayout is typed by an app.core class. It holds only the members app.core calls.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.view.ViewGroup;

import app.core.AdapterRef;
import app.core.ItemDecorationBase;
import app.core.ItemTouchListener;
import app.core.ScrollListener;

import java.util.ArrayList;

/**
 * A view group whose content is its children as they were laid out; a scroll moves the children
 * and reaches the scroll listeners, and the item decorations are drawn over the view.
 */
public class RecyclerView extends ViewGroup {
    public AdapterRef mLayout;
    public final ArrayList<ItemDecorationBase> mItemDecorations = new ArrayList<>();
    public final ArrayList<ItemTouchListener> mOnItemTouchListeners = new ArrayList<>();
    public ItemTouchListener mInterceptingOnItemTouchListener;
    public ArrayList<ScrollListener> mScrollListeners;

    public RecyclerView(Context context) {
        super(context);
    }

    /** Adds an item decoration; the view must now draw so the decoration is drawn. */
    public void addItemDecoration(ItemDecorationBase decoration) {
        // Unlike the library, which also requests a new layout here, this stub only redraws.
        mItemDecorations.add(decoration);
        setWillNotDraw(false);
        invalidate();
    }

    /** Adds a scroll listener. */
    public void addOnScrollListener(ScrollListener listener) {
        if (mScrollListeners == null) {
            mScrollListeners = new ArrayList<>();
        }
        mScrollListeners.add(listener);
    }

    /** The decorations changed: draw again. */
    public void markItemDecorInsetsDirty() {
        invalidate();
    }

    /**
     * An empty body, unlike the library RecyclerView, which positions its children through its
     * layout manager.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Children keep the bounds they were laid out with.
    }

    @Override
    public void draw(Canvas c) {
        super.draw(c);
        for (ItemDecorationBase decoration : mItemDecorations) {
            decoration.onDrawOver(c, this);
        }
    }

    /** Scrolls the content: the children move the other way, then the scroll listeners hear of it. */
    @Override
    public void scrollBy(int x, int y) {
        // Moves the children directly, unlike the library, which scrolls only through a set layout
        // manager and does nothing without one.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetLeftAndRight(-x);
            getChildAt(i).offsetTopAndBottom(-y);
        }
        invalidate();
        if (mScrollListeners != null) {
            for (ScrollListener listener : new ArrayList<>(mScrollListeners)) {
                listener.onScrolled(this, x, y);
            }
        }
    }

    /** How far the content is scrolled down: how far above the top the highest child starts. */
    @Override
    public int computeVerticalScrollOffset() {
        // The library asks its layout manager and gives 0 without one; this stub measures the
        // children instead.
        int top = 0;
        for (int i = 0; i < getChildCount(); i++) {
            top = Math.min(top, getChildAt(i).getTop());
        }
        return -top;
    }

    /** The content height: from the content top to the lowest child bottom or the view's bottom. */
    @Override
    public int computeVerticalScrollRange() {
        int bottom = getHeight();
        for (int i = 0; i < getChildCount(); i++) {
            bottom = Math.max(bottom, getChildAt(i).getBottom());
        }
        return bottom + computeVerticalScrollOffset();
    }

    @Override
    public int computeVerticalScrollExtent() {
        return getHeight();
    }

    @Override
    public int computeHorizontalScrollOffset() {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            left = Math.min(left, getChildAt(i).getLeft());
        }
        return -left;
    }

    @Override
    public int computeHorizontalScrollRange() {
        int right = getWidth();
        for (int i = 0; i < getChildCount(); i++) {
            right = Math.max(right, getChildAt(i).getRight());
        }
        return right + computeHorizontalScrollOffset();
    }

    @Override
    public int computeHorizontalScrollExtent() {
        return getWidth();
    }
}
