/*
 * Builds one shared ActionDictionary when the class loads, from this package's string and icon
 * resource bundles. Admin actions look up their names, tooltips and icons in it by action id.
 */
package org.alrania.integration.client.ui.admin.core.action;

import org.alrania.application.ui.action.ActionDictionary;
import org.alrania.application.ui.action.NewResourceBasedActionDictionary;
import org.alrania.application.ui.resources.ApplicationResources;

/**
 * Holds the {@link ActionDictionary} for the actions provided in this package.
 */
public final class AdminActionDictionary {

    private static final String STRINGS = "org.alrania.integration.client.ui.admin.core.action.resources.Strings";
    private static final String ICONS = "org.alrania.integration.client.ui.admin.core.action.resources.Icons";

    public static final ActionDictionary DICTIONARY = NewResourceBasedActionDictionary.newDictionary(
            STRINGS,
            ApplicationResources.MNEMONIC_FACTORY,
            ICONS,
            null);

    /**
     * No instances are made; the class exists only for the static DICTIONARY.
     */
    private AdminActionDictionary() {}
}
