/*
 * Resource bundle that maps the history action's small, medium and large icon keys to the
 * HISTORY_16, HISTORY_24 and HISTORY_32 activity icons, read by name through
 * BulkLoadActionDictionary.
 */
package com.alrania.integration.client.ui.sfdc.bulkload.actions;

import java.util.ListResourceBundle;

import org.alrania.application.ui.action.ActionDictionaryKeys;
import org.alrania.integration.activity.ui.resources.ActivityIcons;

public final class Icons extends ListResourceBundle
{
    private static final Object[][] contents = {
        { ActionDictionaryKeys.smallIcon(ShowBulkLoadHistoryAction.ID), ActivityIcons.HISTORY_16 },
        { ActionDictionaryKeys.mediumIcon(ShowBulkLoadHistoryAction.ID), ActivityIcons.HISTORY_24 },
        { ActionDictionaryKeys.largeIcon(ShowBulkLoadHistoryAction.ID), ActivityIcons.HISTORY_32 }
    };

    @Override
    protected Object[][] getContents()
    {
        // Returns the shared array itself; ListResourceBundle reads it to build its lookup table.
        return contents;
    }
}
