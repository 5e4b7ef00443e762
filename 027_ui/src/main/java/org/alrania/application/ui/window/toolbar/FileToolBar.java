/*
 * Defines the file toolbar. The actions passed in at construction become its buttons. They are
 * placed between the entries registered at extension point 1 and those at extension point 2.
 */
package org.alrania.application.ui.window.toolbar;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.application.ui.action.ApplicationAction;
import org.alrania.application.ui.window.action.WindowActionDictionary;

public final class FileToolBar extends ToolBar {

	/** The actions to add to the file toolbar. */
	private final List<? extends ApplicationAction> actions;
	
    public FileToolBar(List<? extends ApplicationAction> actions) {
		super(ApplicationWindowToolBars.FILE);
		
		// Save the actions.
		this.actions = actions;
    }

    @Override
    protected List<ToolBarEntry> getEntries() {
        final List<ToolBarEntry> entries = Lists.newArrayList();

        // Extensions at point 1 appear before the fixed actions.
        addExtensionsToEntryList(entries, ToolBarExtensionPoint.EXTENSION_POINT_1);
        
        // Add all of the actions.
        for (ApplicationAction action : actions) {
            // Each action becomes a button whose icon is looked up in the window action dictionary
            // by the action's ID.
            entries.add(ToolBarEntry.of(action, WindowActionDictionary.DICTIONARY));
        }
        
        addExtensionsToEntryList(entries, ToolBarExtensionPoint.EXTENSION_POINT_2);

        return entries;
    }
}
