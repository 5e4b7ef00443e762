/*
 * Shows subviews as tabs and keeps two maps in step with the tabbed pane: one from id to view and
 * one bidirectional map from id to tab index. Showing an id that is already present only selects
 * its tab. Removing a tab shifts the later indices down. When tabs are dragged, the entries for
 * the two affected indices are rewritten so that the ids follow the move.
 */
package org.alrania.integration.client.ui.project.info;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.google.common.collect.Maps;

import java.util.Iterator;
import java.util.Map;

import org.alrania.ui.UiCanvas;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.widget.tabbedpane.DefaultTabReorderHandler;
import org.alrania.ui.widget.tabbedpane.KongaTabbedPane;

final class ProjectConsoleSubViewTabContainer implements ProjectConsoleSubViewContainer {

    private final KongaTabbedPane tabPane;
    /**
     * Each value must be the current index of that id's tab; as a BiMap it also rejects a put
     * whose index is already held by another id, which shapes the update code below.
     */
    private final BiMap<String, Integer> idToIndex;
    private final Map<String, ProjectConsoleSubView> views;

    public ProjectConsoleSubViewTabContainer() {
        tabPane = new KongaTabbedPane();
        tabPane.enableTabReordering(new TabReorderHandlerImpl());

        idToIndex = HashBiMap.create();
        views = Maps.newHashMap();
    }

    @Override
    public int getViewCount() {
        return views.size();
    }

    @Override
    public void decorate(final UiCanvas uiCanvas) {
        tabPane.decorate(uiCanvas);
    }

    public void requestFocus() {
        tabPane.requestFocus();
    }

    @Override
    public ProjectConsoleSubView getSubView(final String id) {
        return views.get(id);
    }

    @Override
    public void showSubView(final ProjectConsoleSubView view) {
        // If the id already has a tab, the view passed in is not stored, so its title and icon are
        // ignored and getSubView still returns the first view with that id.
        final Integer tabIdx = idToIndex.get(view.getId());
        if (tabIdx != null) {
            tabPane.setSelectedIndex(tabIdx.intValue());
        }
        else {
            tabPane.addTab(view.getTitle(), view.getIcon(),
                    BorderLayoutBuilder.fillWith(view));
            views.put(view.getId(), view);
            // The new tab is appended, so its index is the last one; with two tabs already open it
            // gets index 2.
            final int newIdx = tabPane.getTabCount() - 1;
            idToIndex.put(view.getId(), newIdx);
            tabPane.setSelectedIndex(newIdx);
        }
    }

    @Override
    public void removeSubView(final String id) {
        final Integer idx = idToIndex.remove(id);
        if (idx != null) {
            views.remove(id);
            tabPane.removeTabAt(idx.intValue());
            // Tabs after the removed one have moved one position to the left
            final Map<String, Integer> shifted = Maps.newHashMap();
            // Shifted entries are collected, removed, and then reinserted together, because
            // decrementing one in place could hit an index still held by another entry, depending
            // on hash iteration order. Example: removing index 1 from a=0, b=1, c=2, d=3 leaves
            // a=0, c=1, d=2.
            for (final Iterator<Map.Entry<String, Integer>> it = idToIndex.entrySet().iterator(); it.hasNext();) {
                final Map.Entry<String, Integer> entry = it.next();
                if (entry.getValue().intValue() > idx.intValue()) {
                    shifted.put(entry.getKey(), Integer.valueOf(entry.getValue().intValue() - 1));
                    it.remove();
                }
            }
            idToIndex.putAll(shifted);
        }
    }


    private class TabReorderHandlerImpl extends DefaultTabReorderHandler {

        @Override
        public void handle(final KongaTabbedPane tabbedPane,
                           final int fromIndex, final int toIndex) {
            // Both ids are taken out through the inverse view before the move, so the puts below
            // do not clash with the unique-index rule. Afterwards the from id is recorded at
            // toIndex and the to id at fromIndex; moving 0 to 2 gives the from id index 2 and the
            // to id index 0.
            final String tabIdFrom = idToIndex.inverse().remove(Integer.valueOf(fromIndex));
            final String tabIdTo = idToIndex.inverse().remove(Integer.valueOf(toIndex));

            super.handle(tabbedPane, fromIndex, toIndex);

            idToIndex.put(tabIdFrom, Integer.valueOf(toIndex));
            idToIndex.put(tabIdTo, Integer.valueOf(fromIndex));
        }
    }
}
