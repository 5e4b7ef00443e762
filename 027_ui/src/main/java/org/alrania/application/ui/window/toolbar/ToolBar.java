/*
 * Forms the base of every toolbar model. Each toolbar holds a non-empty ID and the entries
 * contributed per extension point. Subclasses decide the order of entries in getEntries, normally
 * by calling addExtensionsToEntryList. createJToolBar and populate then turn those entries into
 * Swing components.
 */
package org.alrania.application.ui.window.toolbar;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;

import java.util.List;

import javax.swing.JToolBar;

import org.alrania.system.ArgCheck;

public abstract class ToolBar {

    private final String id;

    /**
     * Each extension point keeps its entries in the order they were added.
     */
    private final ListMultimap<ToolBarExtensionPoint, ToolBarEntry> extensions = ArrayListMultimap.create();

    protected ToolBar(String id) {
        this.id = ArgCheck.checkNotEmpty(id, "id");
    }

    public final String getID() {
        return id;
    }

    public final void addExtension(ToolBarExtensionPoint extensionPoint, List<? extends ToolBarEntry> entries) {
        extensions.putAll(extensionPoint, entries);
    }

    /**
     * A null list means there is nothing to remove. Any entry in the list that is not present is
     * ignored.
     */
    public final void removeExtension(ToolBarExtensionPoint extensionPoint, List<? extends ToolBarEntry> entries) {
        if (entries != null) {
            extensions.get(extensionPoint).removeAll(entries);
        }
    }

    protected abstract List<ToolBarEntry> getEntries();

    public final JToolBar createJToolBar() {
        final JToolBar toolbar = new JToolBar();
        toolbar.setRollover(true);
        populate(toolbar);
        return toolbar;
    }

    public final void populate(JToolBar jToolBar) {
        // Clearing first lets populate rebuild the same component after extensions change without
        // duplicating its contents.
        jToolBar.removeAll();
        for (ToolBarEntry entry : getEntries()) {
            entry.addToToolBar(jToolBar);
        }
    }

    /**
     * Gets the entries of the specified extension point and adds
     * them to the specified entry list.
     * 
     * @param entries
     *            the entry list
     * @param extensionPoint
     *            the extension point
     */
    protected final void addExtensionsToEntryList(List<ToolBarEntry> entries, ToolBarExtensionPoint extensionPoint) {
        // Appends entries in the order they were added for that point. A point with no entries
        // adds nothing.
        entries.addAll(extensions.get(extensionPoint));
    }
}
