/*
 * Supplies the display text for the interchange client's actions as a ListResourceBundle. For each
 * action id, ActionDictionaryKeys builds keys for a name, a tooltip and, for some actions, a
 * keyboard accelerator. Several names put an ampersand before one letter, as in "&Create Copy",
 * and the text is stored in that form. Accelerator values use the javax.swing.KeyStroke text form,
 * such as "ctrl pressed D". The last two rows use literal keys for the title and message of a
 * delete confirmation, and getContents returns the static table as it stands.
 */
package org.alrania.integration.client.ui.interchange.core.action.resources;

import java.util.ListResourceBundle;

import org.alrania.application.ui.action.ActionDictionaryKeys;

/**
 * A key with no row here, such as a tooltip for action.ic.ModificationView, which has only a name,
 * is not found in this bundle. ResourceBundle.getString then tries any parent bundle and throws
 * MissingResourceException if none has the key. Entries in the Icons bundle under the same action
 * ids are looked up separately, so an action may have text here without an image there, as with
 * action.ic.DeepCopy.
 */
public final class Strings
    extends ListResourceBundle
{
    /**
     * Rows are key and text pairs grouped by action id: the name first, then the tooltip, then the
     * accelerator when there is one. Row order does not affect lookup, because ListResourceBundle
     * copies the rows into a hash map, but a repeated key keeps only the later row's text. The ten
     * accelerators here are all distinct. For example, ctrl alt C for SelectiveDeepCopy and ctrl
     * shift C for AlraniaConnectConsole differ only in their second modifier, so a new accelerator
     * must be checked against all ten. The New.Folder id and the two DeleteConfirmer keys do not
     * use the action.ic prefix, so callers must ask for them by exactly those strings.
     */
    private static final Object[][] contents =
        {
            //
            // Menu items
            //

            { ActionDictionaryKeys.name( "action.ic.Copy" ), "&Create Copy" },
            { ActionDictionaryKeys.tooltip( "action.ic.Copy" ), "Create a copy of the selected item" },

            // DeepCopy
            { ActionDictionaryKeys.name( "action.ic.DeepCopy" ), "Create &Deep Copy" },
            { ActionDictionaryKeys.tooltip( "action.ic.DeepCopy" ),
                "Creates a deep copy of the selected item and all its dependencies" },

            // SelectiveDeepCopy
            { ActionDictionaryKeys.name( "action.ic.SelectiveDeepCopy" ), "&Selective Deep Copy..." },
            { ActionDictionaryKeys.tooltip( "action.ic.SelectiveDeepCopy" ),
                "Creates a deep copy of the selected item and a selection of its dependencies" },
            { ActionDictionaryKeys.accelerator( "action.ic.SelectiveDeepCopy" ), "ctrl alt pressed C" },

            { ActionDictionaryKeys.name( "action.ic.Delete" ), "Delete" },
            { ActionDictionaryKeys.tooltip( "action.ic.Delete" ), "Delete the selected item(s)" },
            { ActionDictionaryKeys.accelerator( "action.ic.Delete" ), "pressed DELETE" },

            { ActionDictionaryKeys.name( "action.ic.DeleteRootFolder" ), "Delete All" },
            { ActionDictionaryKeys.tooltip( "action.ic.DeleteRootFolder" ), "Delete all items under this folder." },

            { ActionDictionaryKeys.name( "action.ic.Deploy" ), "&Deploy" },
            { ActionDictionaryKeys.tooltip( "action.ic.Deploy" ), "Deploy the current project to the server" },
            { ActionDictionaryKeys.accelerator( "action.ic.Deploy" ), "ctrl pressed D" },

            { ActionDictionaryKeys.name( "action.ic.DeploySelectedObjects" ), "&Deploy" },
            { ActionDictionaryKeys.tooltip( "action.ic.DeploySelectedObjects" ),
                "Deploy this item" },

            { ActionDictionaryKeys.name( "action.ic.Find" ), "&Find..." },
            { ActionDictionaryKeys.tooltip( "action.ic.Find" ), "Find an integration entity" },
            { ActionDictionaryKeys.accelerator( "action.ic.Find" ), "ctrl pressed F" },

            { ActionDictionaryKeys.name( "action.ic.LocatePageInTree" ), "&Locate in Tree" },
            { ActionDictionaryKeys.tooltip( "action.ic.LocatePageInTree" ),
                "Locate the currently displayed item in the tree" },

            { ActionDictionaryKeys.name( "New.Folder" ), "New Folder" },
            { ActionDictionaryKeys.tooltip( "New.Folder" ), "Create a new folder" },

            { ActionDictionaryKeys.name( "action.ic.NewProject" ), "New &Project" },
            { ActionDictionaryKeys.tooltip( "action.ic.NewProject" ), "Create a new, empty interchange project" },

            { ActionDictionaryKeys.name( "action.ic.Open" ), "&Open Project" },
            { ActionDictionaryKeys.tooltip( "action.ic.Open" ), "Open an integration project" },
            { ActionDictionaryKeys.accelerator( "action.ic.Open" ), "ctrl pressed O" },

            { ActionDictionaryKeys.name( "action.ic.OpenPage" ), "Open" },
            { ActionDictionaryKeys.tooltip( "action.ic.OpenPage" ), "Open page in main window" },

            { ActionDictionaryKeys.name( "action.ic.RunOperation" ), "&Run Operation" },
            { ActionDictionaryKeys.tooltip( "action.ic.RunOperation" ),
                "Place this operation on the queue for execution" },

            { ActionDictionaryKeys.name( "action.ic.RunAllOperations" ), "Run All &Operations" },
            { ActionDictionaryKeys.tooltip( "action.ic.RunAllOperations" ), "Run all selected operations" },

            { ActionDictionaryKeys.name( "action.ic.Permissions" ), "Set Permissions" },
            { ActionDictionaryKeys.tooltip( "action.ic.Permissions" ),
                "Set user and group permissions for the active item" },

            { ActionDictionaryKeys.name( "action.ic.ProjectProperties" ), "Properties" },
            { ActionDictionaryKeys.tooltip( "action.ic.ProjectProperties" ),
                "Show the properties of the current integration project" },

            { ActionDictionaryKeys.name( "action.ic.Validate" ), "Project &Validation" },
            { ActionDictionaryKeys.tooltip( "action.ic.Validate" ),
                "Show the invalid items in the current project" },
            { ActionDictionaryKeys.accelerator( "action.ic.Validate" ), "shift ctrl pressed V" },

            { ActionDictionaryKeys.name( "action.ic.ViewDependencies" ), "View Dependencies" },
            { ActionDictionaryKeys.tooltip( "action.ic.ViewDependencies" ),
                "View the dependencies for the active object" },

            { ActionDictionaryKeys.name( "action.ic.AdditionalDetails" ), "Additional &Details..." },
            { ActionDictionaryKeys.tooltip( "action.ic.AdditionalDetails" ),
                "Show some additional properties of the selected object(s) in a popup dialog" },

            { ActionDictionaryKeys.name( "action.ic.ViewXml" ), "View &XML..." },
            { ActionDictionaryKeys.tooltip( "action.ic.ViewXml" ), "Display the displayed item in XML format." },

            { ActionDictionaryKeys.name( "action.ic.TrashCan" ), "&Trash Can" },
            { ActionDictionaryKeys.tooltip( "action.ic.TrashCan" ), "Open the project trash can." },

            { ActionDictionaryKeys.name( "action.ic.ImportJitterpak" ), "&Import Jitterpak..." },
            { ActionDictionaryKeys.tooltip( "action.ic.ImportJitterpak" ), "Import a Jitterpak into the client." },
            { ActionDictionaryKeys.accelerator( "action.ic.ImportJitterpak" ), "shift ctrl pressed I" },

            { ActionDictionaryKeys.name( "action.ic.ExportJitterpak" ), "&Export as Jitterpak..." },
            { ActionDictionaryKeys.tooltip( "action.ic.ExportJitterpak" ),
                "Export the current project as a Jitterpak" },
            { ActionDictionaryKeys.accelerator( "action.ic.ExportJitterpak" ), "shift ctrl pressed J" },

            { ActionDictionaryKeys.name( "action.ic.AssignPlugin" ), "&Plugin..." },
            { ActionDictionaryKeys.tooltip( "action.ic.AssignPlugin" ),
                "View the pipeline plugins that are currently assigned to the selected item." },

            { ActionDictionaryKeys.name( "action.ic.TestConnectionHistory" ), "Test &Connection History" },
            { ActionDictionaryKeys.tooltip( "action.ic.TestConnectionHistory" ),
                "Display the results of connection tests to sources and targets in this project" },

            { ActionDictionaryKeys.name( "action.ic.TestTransformationHistory" ),
                "Test &Transformation History" },
            { ActionDictionaryKeys.tooltip( "action.ic.TestTransformationHistory" ),
                "Display the results of transformations tests for the transformations in this project" },

            { ActionDictionaryKeys.name( "action.ic.TestOperationHistory" ), "Test &Operation History" },
            { ActionDictionaryKeys.tooltip( "action.ic.TestOperationHistory" ),
                "Display the results of operation tests in this project" },

            { ActionDictionaryKeys.name( "action.ic.LoadSourceHistory" ), "&Load Source History" },
            { ActionDictionaryKeys.tooltip( "action.ic.LoadSourceHistory" ),
                "Display the results of transformations tests for the transformations in this project" },

            { ActionDictionaryKeys.name( "action.ic.DeployHistory" ), "Project Deploy History" },
            { ActionDictionaryKeys.tooltip( "action.ic.DeployHistory" ),
                "Display the history of all deploy processes for the current project" },

            { ActionDictionaryKeys.name( "action.ic.ItemDeployHistory" ), "View Deploy History" },
            { ActionDictionaryKeys.tooltip( "action.ic.ItemDeployHistory" ),
                "Display the history of all deploy processes for the selected item" },

            { ActionDictionaryKeys.name( "action.ic.Description" ), "View Description..." },
            { ActionDictionaryKeys.tooltip( "action.ic.Description" ),
                "View and modify the description of the displayed item" },

            { ActionDictionaryKeys.name( "action.ic.OpenProjectFolder" ), "Open Project Folder..." },
            { ActionDictionaryKeys.tooltip( "action.ic.OpenProjectFolder" ),
                "Open the project folder in Windows Explorer" },

            { ActionDictionaryKeys.name( "action.ic.AttachedListeners" ), "View Attached Listeners" },
            { ActionDictionaryKeys.tooltip( "action.ic.AttachedListeners" ),
                "Display information about the listeners that are attached to the selected object" },

            { ActionDictionaryKeys.name( "action.ic.TestEmail" ), "Send Test Email" },
            { ActionDictionaryKeys.tooltip( "action.ic.TestEmail" ),
                "Test this email definition by sending a test email" },

            { ActionDictionaryKeys.name( "action.ic.DataElements" ), "Project &Data Elements" },
            { ActionDictionaryKeys.tooltip( "action.ic.DataElements" ),
                "Display information about the global data elements that are currently used in the project" },

            { ActionDictionaryKeys.name( "action.ic.CloseProject" ), "&Close Project" },
            { ActionDictionaryKeys.tooltip( "action.ic.CloseProject" ), "Close the current project" },

            { ActionDictionaryKeys.name( "action.ic.ScriptPad" ), "Sc&ript Pad..." },
            { ActionDictionaryKeys.tooltip( "action.ic.ScriptPad" ), "Open a script pad for testing scripts" },
            { ActionDictionaryKeys.accelerator( "action.ic.ScriptPad" ), "pressed F4" },

            { ActionDictionaryKeys.name( "action.ic.AlraniaConnectConsole" ), "New Connect Wizard..." },
            { ActionDictionaryKeys.tooltip( "action.ic.AlraniaConnectConsole" ),
                "Select a Alrania Connect wizard" },
            { ActionDictionaryKeys.accelerator( "action.ic.AlraniaConnectConsole" ), "ctrl shift pressed C" },

            { ActionDictionaryKeys.name( "action.ic.ModificationView" ), "Last Modified At Monitor" },

            { ActionDictionaryKeys.name( "action.ic.InstallProcessFilter" ), "Exclusive View" },
            { ActionDictionaryKeys.tooltip( "action.ic.InstallProcessFilter" ),
                "Hide all project items that are not part of the process implemented by the selected Operation" },

            { ActionDictionaryKeys.name( "action.ic.TestAllConnections" ), "&Test All Connections" },
            { ActionDictionaryKeys.tooltip( "action.ic.TestAllConnections" ),
                "Test the connection to all endpoints in the project" },

            { "DeleteConfirmer.Title", "Confirm delete" },
            { "DeleteConfirmer.Message", "Are you sure you want to move the selected item(s) to the trash can?" },
        };

    /**
     * ListResourceBundle calls this when it first builds its lookup table and throws
     * NullPointerException if any row has a null key or value. Unlike in Icons, the rows are not
     * scanned before they are returned, so such a failure here comes with no printed key.
     */
    @Override
    protected Object[][] getContents()
    {
        // The static array itself is returned, not a copy, so every call hands back the same rows.
        return contents;
    }
}
