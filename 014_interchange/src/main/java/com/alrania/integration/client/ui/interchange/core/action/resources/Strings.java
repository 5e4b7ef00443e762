/*
 * Supplies the display names and tooltips for four interchange actions as a ListResourceBundle.
 * Each key comes from ActionDictionaryKeys for an action id, and the same ids are used in the
 * matching Icons bundle.
 */
package com.alrania.integration.client.ui.interchange.core.action.resources;

import java.util.ListResourceBundle;

import org.alrania.application.ui.action.ActionDictionaryKeys;

public final class Strings extends ListResourceBundle {

    /**
     * Each action id has exactly two rows, one for its name and one for its tooltip.
     * ProfileOperation and ProjectPlugins have no entries in Icons, so only their text is defined.
     */
    private static final Object[][] contents = new Object[][] {
            { ActionDictionaryKeys.name("action.ic.ImportProjectData"), "I&mport Project Data..." },
            { ActionDictionaryKeys.tooltip("action.ic.ImportProjectData"), "Import individual items from another project" },
            { ActionDictionaryKeys.name("action.ic.ProfileOperation"), "Profile Operation" },
            { ActionDictionaryKeys.tooltip("action.ic.ProfileOperation"), "Profiles an Operation on a server, by running and timing it" },
            { ActionDictionaryKeys.name("action.ic.RestoreBackup"), "&Restore From Backup..." },
            { ActionDictionaryKeys.tooltip("action.ic.RestoreBackup"), "Restore project data from a backup" },
            { ActionDictionaryKeys.name("action.ic.ProjectPlugins"), "Required &Plugins" },
            { ActionDictionaryKeys.tooltip("action.ic.ProjectPlugins"), "Display information about which plugins are currently in used in the project" } };

    @Override
    protected Object[][] getContents() {
        // The array is not copied, so any change to it would show up in every lookup of this
        // bundle.
        return contents;
    }

}
