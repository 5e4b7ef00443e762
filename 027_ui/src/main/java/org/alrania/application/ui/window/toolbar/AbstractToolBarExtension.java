package org.alrania.application.ui.window.toolbar;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ListMultimap;

import java.util.List;

import javax.swing.JToolBar;

import org.alrania.system.ArgCheck;

/**
 * Extends a toolbar with entries at its extension points.
 */
public abstract class AbstractToolBarExtension {

    /**
     * The ID of the extended toolbar.
     */
    private final String toolBarId;

    /**
     * Entries created by createExtension, cached per extension point so that later calls and the
     * remove methods work on the same entry instances.
     */
    private final ListMultimap<ToolBarExtensionPoint, ToolBarEntry> extensionButtons = ArrayListMultimap.create();

    protected AbstractToolBarExtension(String toolBarId) {
        this.toolBarId = ArgCheck.checkNotEmpty(toolBarId, "toolBarId");
    }

    /**
     * Gets the ID of the extended toolbar.
     * 
     * @return the ID of the toolbar
     */
    public final String getId() {
        return toolBarId;
    }

    /**
     * Get a (possibly empty) list of toolbar entries for
     * the specified tool bar extension point ordered
     * according to their preferred position in the
     * toolbar
     * 
     * @param extensionPoint
     *            The extension point.
     * @return All entries that belong to the specified tool
     *         bar extension point ordered according to their
     *         preferred position in the toolbar. Never
     *         <code>null</code>
     */
    public final ImmutableList<ToolBarEntry> getEntries(ToolBarExtensionPoint extensionPoint) {
        // An empty cached list counts as not created yet, so createExtension runs again on every
        // call until it returns a non-empty list.
        List<ToolBarEntry> entries = extensionButtons.get(extensionPoint);
        if (entries.isEmpty()) {
            entries = createExtension(extensionPoint);
            if (entries != null) {
                // A null result is not cached, so the next call asks createExtension again.
                extensionButtons.putAll(extensionPoint, entries);
            }
        }

        if (entries == null) {
            return ImmutableList.of();
        }

        // Callers get a copy; changing it cannot alter the cache.
        return ImmutableList.copyOf(entries);
    }

    /**
     * Call-back method that creates the contents of the specified extension point. 
     * 
     * @param extensionPoint The extension point being requested.
     * @return The entries to be created. May be null
     */
    protected abstract List<ToolBarEntry> createExtension(ToolBarExtensionPoint extensionPoint);

    /**
     * Removes the specified extension from the specified toolbar
     * if it is contained there.
     * 
     * @param manager
     *            the toolbar manager
     * @param extensionPoint
     *            the extension point to remove
     */
    public final void remove(ToolBarManager manager, ToolBarExtensionPoint extensionPoint) {
        ToolBar toolBar = manager.getToolBar(toolBarId);
        if (toolBar == null) {
            return;
        }

        // Only entries cached by getEntries are removed; if getEntries was never called for this
        // point, the cached list is empty and the toolbar is left unchanged.
        toolBar.removeExtension(extensionPoint, extensionButtons.get(extensionPoint));

        JToolBar jToolBar = manager.getJToolBar(toolBarId);
        if (jToolBar != null) {
            // Rebuilds the live Swing toolbar so the removal shows at once. If none has been
            // created yet, the next createJToolBar picks up the change.
            toolBar.populate(jToolBar);
        }
    }

    /**
     * Removes all entries of the specified extension from the
     * specified toolbar if it exists.
     * 
     * @param manager
     *            the toolbar manager
     */
    public final void removeAll(ToolBarManager manager) {
        ToolBar toolBar = manager.getToolBar(toolBarId);
        if (toolBar == null) {
            return;
        }

        for (ToolBarExtensionPoint extensionPoint : ToolBarExtensionPoint.values()) {
            toolBar.removeExtension(extensionPoint, extensionButtons.get(extensionPoint));
        }

        JToolBar jToolBar = manager.getJToolBar(toolBarId);
        if (jToolBar != null) {
            toolBar.populate(jToolBar);
        }
    }
}
