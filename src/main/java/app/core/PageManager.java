/*
 * Links a host context with an optional parent page so that managers form a tree; the lifecycle
 * dispatcher is a TaggedHolder owned by this manager.
 */
package app.core;

import android.content.Context;

/**
 * Manages the pages of one host. parent is the page this manager is nested in (null at the top);
 * lifecycleDispatcher passes lifecycle states on to its listeners and up to the parent's manager.
 */
public final class PageManager {
    public final Host host;
    public final Page parent;
    /**
     * Created with this as its owner, so it exists from construction on.
     */
    public final TaggedHolder lifecycleDispatcher = new TaggedHolder(this);

    public PageManager(Host host, Page parent) {
        this.host = host;
        this.parent = parent;
    }

    /** What the pages are shown in. */
    public static final class Host {
        public final Context context;

        public Host(Context context) {
            this.context = context;
        }
    }
}
