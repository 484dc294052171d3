package app.core;

/** Marks an object a RecyclerView keeps among its item touch listeners. */
public interface ItemTouchListener {
}
