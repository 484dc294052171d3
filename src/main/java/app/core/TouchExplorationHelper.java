/*
 * Acts as the host view's accessibility node provider by installing a delegate that returns this
 * helper, so the framework asks it for every node. A request for View.NO_ID builds the host's own
 * node and adds one virtual child for each id the subclass lists. Any other id gets a fresh node
 * parented to the host and stamped with the host's package and class, which the subclass then
 * fills through a NodeInfoWrapper.
 */
package app.core;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import java.util.ArrayList;

/**
 * Exposes parts of a host view as virtual accessibility nodes. It is the host's node provider:
 * the host's node lists the ids the subclass gives as children, and each virtual node is filled
 * by the subclass.
 */
public abstract class TouchExplorationHelper extends AccessibilityNodeProvider {
    public final View host;

    public TouchExplorationHelper(View host) {
        this.host = host;
        host.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public AccessibilityNodeProvider getAccessibilityNodeProvider(View view) {
                return TouchExplorationHelper.this;
            }
        });
    }

    /**
     * The list is raw, and every element must be an Integer, because the root node casts each
     * entry to Integer and any other type throws ClassCastException.
     */
    public abstract void populateVirtualViewIds(ArrayList list);

    public abstract void onPopulateNodeForVirtualView(int virtualViewId, NodeInfoWrapper node);

    @Override
    public AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
        if (virtualViewId == View.NO_ID) {
            AccessibilityNodeInfo info = new AccessibilityNodeInfo(host);
            // The host fills the root node with its own properties first, so the virtual children
            // are added on top of them.
            host.onInitializeAccessibilityNodeInfo(info);
            ArrayList ids = new ArrayList();
            populateVirtualViewIds(ids);
            for (Object id : ids) {
                info.addChild(host, (Integer) id);
            }
            return info;
        }
        AccessibilityNodeInfo info = new AccessibilityNodeInfo(host, virtualViewId);
        info.setParent(host);
        info.setPackageName(host.getContext().getPackageName());
        info.setClassName(host.getClass().getName());
        onPopulateNodeForVirtualView(virtualViewId, new NodeInfoWrapper(info));
        return info;
    }
}
