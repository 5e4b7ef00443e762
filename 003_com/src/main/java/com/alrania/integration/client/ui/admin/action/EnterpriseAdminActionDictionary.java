/*
 * Builds the shared action dictionary for the enterprise admin actions from a strings bundle and
 * an icons bundle, and passes in the core admin dictionary alongside them.
 */
package com.alrania.integration.client.ui.admin.action;

import org.alrania.application.ui.action.ActionDictionary;
import org.alrania.application.ui.action.NewResourceBasedActionDictionary;
import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.integration.client.ui.admin.core.action.AdminActionDictionary;

public final class EnterpriseAdminActionDictionary
{
    private static final String STRINGS = "com.alrania.integration.client.ui.admin.action.Strings";
    private static final String ICONS = "com.alrania.integration.client.ui.admin.action.Icons";

    /**
     * Built once when the class loads; ICONS names the Icons class in this package, whose keys
     * follow the action id used with this dictionary, such as admin.action.ServerLogs.
     */
    public static final ActionDictionary DICTIONARY = NewResourceBasedActionDictionary.newDictionary(
            STRINGS, ApplicationResources.MNEMONIC_FACTORY, ICONS, AdminActionDictionary.DICTIONARY);

    private EnterpriseAdminActionDictionary() {
    }
}
