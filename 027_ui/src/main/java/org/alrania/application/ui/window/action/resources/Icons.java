/*
 * Supplies the icons for the window actions as a list resource bundle, so an action dictionary can
 * look up an action's icon by size. Each row pairs a key with an icon. Most keys are built by
 * ActionDictionaryKeys from an action ID and a size. The icons come either from shared icon
 * constants or from the application icon set by name. Redo, Undo, Save, SaveAll and the editor
 * navigation actions get small, medium and large entries. The remaining actions get only some
 * sizes, and the help entry uses a literal key instead of a built one.
 */
package org.alrania.application.ui.window.action.resources;

import java.util.ListResourceBundle;

import org.alrania.application.ui.action.ActionDictionaryKeys;
import org.alrania.application.ui.job.ProcessConsoleIcons;
import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.application.ui.resources.CommonIcons;

public class Icons extends ListResourceBundle {

    /**
     * Built once when the class is initialized, so every named icon lookup here runs at that
     * moment. The action ID strings must match the IDs the actions register with their dictionary,
     * or their icons are never found. The process console's medium entry reuses the 16 pixel icon,
     * so both sizes show the same image. ErrorLog has no large entry, and Logs and OpenAppDir have
     * only a small one.
     */
    private static final Object[][] contents = {
        { "help.Icon.Small", CommonIcons.HELP_16 },

        { ActionDictionaryKeys.smallIcon("action.Redo"), ApplicationResources.ICONS.getIcon("Redo.16") },
        { ActionDictionaryKeys.mediumIcon("action.Redo"), ApplicationResources.ICONS.getIcon("Redo.24") },
        { ActionDictionaryKeys.largeIcon("action.Redo"), ApplicationResources.ICONS.getIcon("Redo.32") },

        { ActionDictionaryKeys.smallIcon("action.Undo"), ApplicationResources.ICONS.getIcon("Undo.16") },
        { ActionDictionaryKeys.mediumIcon("action.Undo"), ApplicationResources.ICONS.getIcon("Undo.24") },
        { ActionDictionaryKeys.largeIcon("action.Undo"), ApplicationResources.ICONS.getIcon("Undo.32") },

        { ActionDictionaryKeys.smallIcon("action.Save"), ApplicationResources.ICONS.getIcon("Save.16") },
        { ActionDictionaryKeys.mediumIcon("action.Save"), ApplicationResources.ICONS.getIcon("Save.24") },
        { ActionDictionaryKeys.largeIcon("action.Save"), ApplicationResources.ICONS.getIcon("Save.32") },

        { ActionDictionaryKeys.smallIcon("action.SaveAll"), ApplicationResources.ICONS.getIcon("SaveAll.16") },
        { ActionDictionaryKeys.mediumIcon("action.SaveAll"), ApplicationResources.ICONS.getIcon("SaveAll.24") },
        { ActionDictionaryKeys.largeIcon("action.SaveAll"), ApplicationResources.ICONS.getIcon("SaveAll.32") },

        { ActionDictionaryKeys.smallIcon("action.NextEditor"), ApplicationResources.ICONS.getIcon("NextEditor.16") },
        { ActionDictionaryKeys.mediumIcon("action.NextEditor"), ApplicationResources.ICONS.getIcon("NextEditor.24") },
        { ActionDictionaryKeys.largeIcon("action.NextEditor"), ApplicationResources.ICONS.getIcon("NextEditor.32") },
        { ActionDictionaryKeys.smallIcon("action.PreviousEditor"), ApplicationResources.ICONS.getIcon("PreviousEditor.16") },
        { ActionDictionaryKeys.mediumIcon("action.PreviousEditor"), ApplicationResources.ICONS.getIcon("PreviousEditor.24") },
        { ActionDictionaryKeys.largeIcon("action.PreviousEditor"), ApplicationResources.ICONS.getIcon("PreviousEditor.32") },

        { ActionDictionaryKeys.smallIcon("action.ErrorLog"), CommonIcons.ERROR_16 },
        { ActionDictionaryKeys.mediumIcon("action.ErrorLog"), CommonIcons.ERROR_24 },

        { ActionDictionaryKeys.smallIcon("action.ProcessConsole"), ProcessConsoleIcons.PROCESS_OFF_16 },
        { ActionDictionaryKeys.mediumIcon("action.ProcessConsole"), ProcessConsoleIcons.PROCESS_OFF_16 },

        { ActionDictionaryKeys.smallIcon("action.Logs"), ApplicationResources.ICONS.getIcon("LogViewer.16") },

        { ActionDictionaryKeys.smallIcon("action.OpenAppDir"), CommonIcons.OPEN_16 }
    };

    /**
     * Returns the shared array itself; ListResourceBundle reads it once to build its key lookup
     * table.
     */
    protected Object[][] getContents() {
        return contents;
    }

}
