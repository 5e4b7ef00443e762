/*
 * Defines the actions toolbar. Its entries are whatever entries are registered at extension point
 * 1, then those at extension point 2, with no buttons of its own.
 */
package org.alrania.application.ui.window.toolbar;

import com.google.common.collect.Lists;

import java.util.List;

public final class ActionsToolBar extends ToolBar {

    public ActionsToolBar() {
        super(ApplicationWindowToolBars.ACTIONS);
    }

    @Override
    protected List<ToolBarEntry> getEntries() {
        final List<ToolBarEntry> entries = Lists.newArrayList();

        // Point 1 entries always come before point 2 entries.
        addExtensionsToEntryList(entries, ToolBarExtensionPoint.EXTENSION_POINT_1);
        addExtensionsToEntryList(entries, ToolBarExtensionPoint.EXTENSION_POINT_2);

        return entries;
    }
}
