/*
 * Abstract view group that keeps its children in an array, four slots to start, with an empty
 * detach hook.
 */
package app.core;

public abstract class ChildListViewGroup extends ViewGroupBase implements ChildManager {
    public ViewGroupBase[] children = new ViewGroupBase[4];
    public int childCount = 0;

    @Override
    public void onDetach() {
    }
}
