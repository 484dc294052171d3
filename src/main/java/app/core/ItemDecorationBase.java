/*
 * Subclasses implement onDrawOver and get the canvas and the parent list.
 */
package app.core;

import android.graphics.Canvas;

import androidx.recyclerview.widget.RecyclerView;

/** Something a RecyclerView draws over its content after drawing itself. */
public abstract class ItemDecorationBase {
    public abstract void onDrawOver(Canvas c, RecyclerView parent);
}
