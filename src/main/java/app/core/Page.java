/*
 * A page only knows the manager given at construction, which never changes.
 */
package app.core;

/**
 * A page held by a PageManager.
 */
public class Page {
    private final PageManager manager;

    public Page(PageManager manager) {
        this.manager = manager;
    }

    /** The manager this page belongs to. */
    public PageManager getParentManager() {
        return manager;
    }
}
