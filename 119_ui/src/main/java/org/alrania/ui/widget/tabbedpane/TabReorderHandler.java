package org.alrania.ui.widget.tabbedpane;

/**
 * Implementations decide how a dragged tab moves between two indices.
 */
public interface TabReorderHandler {

    /**
     * Handles a tab reorder request, moving the tab at {@code sourceTabIndex}
     * to {@code targetTabIndex}.
     */
    void handle(KongaTabbedPane tabbedPane, int sourceTabIndex, int targetTabIndex);

}
