/*
 * Supplies the icons for the interchange actions as a ListResourceBundle. Each row pairs a small,
 * medium or large icon key for an action id with an icon. The ImportProjectData icons are looked
 * up by name, and the RestoreBackup icons are ClientIcons constants.
 */
package com.alrania.integration.client.ui.interchange.core.action.resources;

import java.util.ListResourceBundle;

import org.alrania.application.ui.action.ActionDictionaryKeys;
import org.alrania.integration.client.ui.icons.ClientIcons;

public final class Icons extends ListResourceBundle {

    /**
     * Only ImportProjectData and RestoreBackup have icons here, so the other actions named in
     * Strings get text only.
     */
    private static final Object[][] contents = new Object[][] {
            { ActionDictionaryKeys.smallIcon("action.ic.ImportProjectData"), ClientIcons.getIcon("ImportProjectData.16") },
            { ActionDictionaryKeys.mediumIcon("action.ic.ImportProjectData"), ClientIcons.getIcon("ImportProjectData.24") },
            { ActionDictionaryKeys.largeIcon("action.ic.ImportProjectData"), ClientIcons.getIcon("ImportProjectData.32") },
            { ActionDictionaryKeys.smallIcon("action.ic.RestoreBackup"), ClientIcons.BACKUP_16 },
            { ActionDictionaryKeys.mediumIcon("action.ic.RestoreBackup"), ClientIcons.BACKUP_24 },
            { ActionDictionaryKeys.largeIcon("action.ic.RestoreBackup"), ClientIcons.BACKUP_32 } };

    @Override
    protected Object[][] getContents() {
        // The shared static array is returned as is, so changing it would change the bundle for
        // every caller.
        return contents;
    }

}
