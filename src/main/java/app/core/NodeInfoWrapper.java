/*
 * A thin wrapper that lets subclasses add NodeAction objects; addAction hands the platform action
 * to the node.
 */
package app.core;

import android.view.accessibility.AccessibilityNodeInfo;

/** The node info of one virtual view, as a TouchExplorationHelper subclass fills it. */
public final class NodeInfoWrapper {
    public final AccessibilityNodeInfo info;

    public NodeInfoWrapper(AccessibilityNodeInfo info) {
        this.info = info;
    }

    public final void addAction(NodeAction action) {
        info.addAction(action.action);
    }
}
