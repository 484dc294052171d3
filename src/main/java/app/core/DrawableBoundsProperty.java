/*
 * Animation Property that reads and writes a Drawable's top-left corner as a PointF while keeping
 * its width and height.
 */
package app.core;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Property;

public final class DrawableBoundsProperty extends Property {
    /**
     * Scratch rectangle shared by get and set; it must be assigned before either is called, since
     * both copy the bounds into it.
     */
    public Rect bounds;
    public DrawableBoundsProperty(Class type, String name) {
        super(type, name);
    }
    @Override
    public final Object get(Object object) {
        Drawable drawable = (Drawable) object;
        drawable.copyBounds(this.bounds);
        return new PointF(this.bounds.left, this.bounds.top);
    }
    @Override
    public final void set(Object object, Object value) {
        Drawable drawable = (Drawable) object;
        PointF point = (PointF) value;
        drawable.copyBounds(this.bounds);
        // offsetTo moves the rectangle without resizing it, after rounding the point; (10.6, 3.2)
        // puts the corner at (11, 3).
        this.bounds.offsetTo(Math.round(point.x), Math.round(point.y));
        drawable.setBounds(this.bounds);
    }
}
