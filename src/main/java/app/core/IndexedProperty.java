/*
 * Lets an animator read and write one of two View attributes through the standard Property API,
 * chosen by the index given at construction.
 */
package app.core;

import android.graphics.Rect;
import android.util.Property;
import android.view.View;

/**
 * A View property chosen by index: 5 is the transition alpha, 6 the clip bounds.
 */
public final class IndexedProperty extends Property {
    public final int index;

    public IndexedProperty(Class type, String name, int index) {
        super(type, name);
        this.index = index;
    }

    @Override
    public Object get(Object object) {
        View view = (View) object;
        // Every index but 5 maps to the clip bounds.
        return index == 5 ? (Object) view.getTransitionAlpha() : view.getClipBounds();
    }

    @Override
    public void set(Object object, Object value) {
        View view = (View) object;
        if (index == 5) {
            // The value must be a Float here and a Rect in the other branch, or the cast throws
            // ClassCastException.
            view.setTransitionAlpha((Float) value);
        } else {
            view.setClipBounds((Rect) value);
        }
    }
}
