/*
 * Maps action dictionary keys to icons as a ListResourceBundle. For each action id,
 * ActionDictionaryKeys builds small, medium and large icon keys, and the images come from the
 * application, common, client, project and Jitterpak icon sources. Some actions get only a small
 * icon or only small and medium, and several share images, for example Delete with
 * DeleteRootFolder and Deploy with DeploySelectedObjects. getContents returns the same static
 * table after printing the key of any row whose icon resolved to null.
 */
package org.alrania.integration.client.ui.interchange.core.action.resources;

import java.util.ListResourceBundle;

import org.alrania.application.ui.action.ActionDictionaryKeys;
import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.application.ui.resources.CommonIcons;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.client.ui.jitterpack.resources.JitterpackResources;
import org.alrania.integration.uidelegate.project.ProjectIcons;

/**
 * A key with no row here, such as the large icon for action.ic.Find, is not found in this bundle;
 * ResourceBundle.getObject then tries any parent bundle and throws MissingResourceException if
 * none has it.
 */
public final class Icons
    extends ListResourceBundle
{
    /**
     * Each row is a key and value pair: index 0 holds the ActionDictionaryKeys key, index 1 the
     * icon. The array is built once during class initialization, so every getIcon call and icon
     * constant is evaluated at that point. If a key appears twice, only the later row's icon is
     * kept, because ListResourceBundle copies the rows into a hash map.
     */
    private static final Object[][] contents =
        {
            { ActionDictionaryKeys.smallIcon( "action.ic.Copy" ), ApplicationResources.getIcon( "Copy.16" ) },
            { ActionDictionaryKeys.mediumIcon( "action.ic.Copy" ), ApplicationResources.getIcon( "Copy.24" ) },
            { ActionDictionaryKeys.largeIcon( "action.ic.Copy" ), ApplicationResources.getIcon( "Copy.32" ) },

            { ActionDictionaryKeys.smallIcon( "action.ic.Delete" ), CommonIcons.DELETE_16 },
            { ActionDictionaryKeys.mediumIcon( "action.ic.Delete" ), CommonIcons.DELETE_24 },
            { ActionDictionaryKeys.largeIcon( "action.ic.Delete" ), CommonIcons.DELETE_32 },

            { ActionDictionaryKeys.smallIcon( "action.ic.DeleteRootFolder" ), CommonIcons.DELETE_16 },
            { ActionDictionaryKeys.mediumIcon( "action.ic.DeleteRootFolder" ), CommonIcons.DELETE_24 },
            { ActionDictionaryKeys.largeIcon( "action.ic.DeleteRootFolder" ), CommonIcons.DELETE_32 },

            { ActionDictionaryKeys.smallIcon( "action.ic.DeploySelectedObjects" ), ClientIcons.DEPLOY_16 },
            { ActionDictionaryKeys.mediumIcon( "action.ic.DeploySelectedObjects" ), ClientIcons.DEPLOY_24 },
            { ActionDictionaryKeys.largeIcon( "action.ic.DeploySelectedObjects" ), ClientIcons.DEPLOY_32 },

            { ActionDictionaryKeys.smallIcon( "action.ic.Find" ), CommonIcons.FIND_16 },

            { ActionDictionaryKeys.smallIcon( "action.ic.NewProject" ), ProjectIcons.PROJECT_16 },
            { ActionDictionaryKeys.mediumIcon( "action.ic.NewProject" ), ProjectIcons.PROJECT_24 },
            { ActionDictionaryKeys.largeIcon( "action.ic.NewProject" ), ProjectIcons.PROJECT_32 },

            { ActionDictionaryKeys.smallIcon( "action.ic.Open" ), CommonIcons.OPEN_16 },
            { ActionDictionaryKeys.mediumIcon( "action.ic.Open" ), CommonIcons.OPEN_24 },
            { ActionDictionaryKeys.largeIcon( "action.ic.Open" ), CommonIcons.OPEN_32 },

            { ActionDictionaryKeys.smallIcon( "action.ic.RunAllOperations" ), ClientIcons.RUN_OPERATION_16 },

            { ActionDictionaryKeys.smallIcon( "action.ic.Permissions" ), ClientIcons.PERMISSIONS_16 },
            { ActionDictionaryKeys.mediumIcon( "action.ic.Permissions" ), ClientIcons.getIcon( "Permissions.24" ) },

            { ActionDictionaryKeys.smallIcon( "action.ic.Validate" ), ClientIcons.VALIDATE_16 },
            { ActionDictionaryKeys.mediumIcon( "action.ic.Validate" ), ClientIcons.getIcon( "Validation.24" ) },

            { ActionDictionaryKeys.smallIcon( "action.ic.Deploy" ), ClientIcons.DEPLOY_16 },
            { ActionDictionaryKeys.mediumIcon( "action.ic.Deploy" ), ClientIcons.DEPLOY_24 },
            { ActionDictionaryKeys.largeIcon( "action.ic.Deploy" ), ClientIcons.DEPLOY_32 },

            { ActionDictionaryKeys.smallIcon( "action.ic.TrashCan" ), ApplicationResources.getIcon( "Trash.16" ) },
            { ActionDictionaryKeys.mediumIcon( "action.ic.TrashCan" ), ApplicationResources.getIcon( "Trash.24" ) },
            { ActionDictionaryKeys.largeIcon( "action.ic.TrashCan" ), ApplicationResources.getIcon( "Trash.32" ) },

            { ActionDictionaryKeys.smallIcon( "action.ic.ImportJitterpak" ), JitterpackResources.IMPORT_16 },
            { ActionDictionaryKeys.mediumIcon( "action.ic.ImportJitterpak" ), JitterpackResources.IMPORT_24 },
            { ActionDictionaryKeys.largeIcon( "action.ic.ImportJitterpak" ), JitterpackResources.IMPORT_32 },

            { ActionDictionaryKeys.smallIcon( "action.ic.ExportJitterpak" ), JitterpackResources.EXPORT_16 },
            { ActionDictionaryKeys.mediumIcon( "action.ic.ExportJitterpak" ), JitterpackResources.EXPORT_24 },
            { ActionDictionaryKeys.largeIcon( "action.ic.ExportJitterpak" ), JitterpackResources.EXPORT_32 },

            { ActionDictionaryKeys.smallIcon( "action.ic.AssignPlugin" ), ClientIcons.PLUGIN_16 },

            { ActionDictionaryKeys.smallIcon( "action.ic.OpenProjectFolder" ), CommonIcons.OPEN_16 },

            { ActionDictionaryKeys.smallIcon( "action.ic.TestEmail" ), ClientIcons.getIcon( "TestEmail.16" ) },
            { ActionDictionaryKeys.mediumIcon( "action.ic.TestEmail" ), ClientIcons.getIcon( "TestEmail.24" ) },

            { ActionDictionaryKeys.smallIcon( "action.ic.DataElements" ), ClientIcons.GLOBAL_DATA_ELEMENT_16 },
            { ActionDictionaryKeys.mediumIcon( "action.ic.DataElements" ),
                ClientIcons.getIcon( "DataElement.Global.24" ) },
            { ActionDictionaryKeys.largeIcon( "action.ic.DataElements" ),
                ClientIcons.getIcon( "DataElement.Global.32" ) },

            { ActionDictionaryKeys.smallIcon( "action.ic.ViewDependencies" ), ClientIcons.DEPENDENT_ITEMS_16 },
            { ActionDictionaryKeys.mediumIcon( "action.ic.ViewDependencies" ), ClientIcons.DEPENDENT_ITEMS_24 },
            { ActionDictionaryKeys.largeIcon( "action.ic.ViewDependencies" ), ClientIcons.DEPENDENT_ITEMS_32 },

            { ActionDictionaryKeys.smallIcon( "action.ic.TestAllConnections" ), ClientIcons.TEST_CONNECTION_16 },
            { ActionDictionaryKeys.mediumIcon( "action.ic.TestAllConnections" ), ClientIcons.TEST_CONNECTION_24 },
            { ActionDictionaryKeys.largeIcon( "action.ic.TestAllConnections" ), ClientIcons.TEST_CONNECTION_32 },
        };

    /**
     * ListResourceBundle calls this when it first builds its lookup table, and it throws
     * NullPointerException for a null key or value in any row. The key printed below identifies
     * the row that causes it.
     */
    @Override
    protected Object[][] getContents()
    {
        // Scans all rows without stopping early, so every null icon is reported, not just the
        // first.
        for( final Object[] input : contents )
        {
            // Index 1 holds the icon; index 0 holds the key.
            final Object content = input[1];
            if( content == null )
            {
                // Prints the key rather than a row position, so the output shows which action and
                // icon size had no image.
                System.out.println( input[0] );
            }

        }
        // The static array itself is returned on every call, not a copy.
        return contents;
    }
}
