/*
 * Builds one shared action dictionary for the bulk-load actions from the Strings and Icons bundles
 * in this package, so each action finds its name, tooltip and icons by its ID.
 */
package com.alrania.integration.client.ui.sfdc.bulkload.actions;

import org.alrania.application.ui.action.ActionDictionary;
import org.alrania.application.ui.action.NewResourceBasedActionDictionary;
import org.alrania.application.ui.resources.ApplicationResources;

public final class BulkLoadActionDictionary
{
    private static final String STRINGS = "com.alrania.integration.client.ui.sfdc.bulkload.actions.Strings";
    private static final String ICONS = "com.alrania.integration.client.ui.sfdc.bulkload.actions.Icons";

    public static final ActionDictionary DICTIONARY = NewResourceBasedActionDictionary.newDictionary(STRINGS, ApplicationResources.MNEMONIC_FACTORY, ICONS, null);

    /**
     * Private, so the class is only a holder for the static dictionary.
     */
    private BulkLoadActionDictionary()
    {
    }
}
