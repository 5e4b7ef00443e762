/*
 * Resource bundle that supplies the display name "Result History" and its tooltip for the
 * show-history action, keyed by that action's ID and read through BulkLoadActionDictionary.
 */
package com.alrania.integration.client.ui.sfdc.bulkload.actions;

import java.util.ListResourceBundle;

import org.alrania.application.ui.action.ActionDictionaryKeys;

public final class Strings extends ListResourceBundle
{
    private static final String NAME = "Result History";
    private static final String TOOLTIP = "Show the history of this bulk load operation";

    private static final Object[][] contents = {
        { ActionDictionaryKeys.name(ShowBulkLoadHistoryAction.ID), NAME },
        { ActionDictionaryKeys.tooltip(ShowBulkLoadHistoryAction.ID), TOOLTIP }
    };

    @Override
    protected Object[][] getContents()
    {
        return contents;
    }
}
