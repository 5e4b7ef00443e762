/*
 * Holds the shared action dictionary for schedule actions. It is built once at class load from the
 * strings and icons bundles in this package plus the application's mnemonic factory, and the class
 * itself cannot be instantiated.
 */
package org.alrania.integration.client.ui.interchange.entity.schedule.action;

import org.alrania.application.ui.action.ActionDictionary;
import org.alrania.application.ui.action.NewResourceBasedActionDictionary;
import org.alrania.application.ui.resources.ApplicationResources;

public final class ScheduleActionDictionary {

    private static final String STRINGS =
        "org.alrania.integration.client.ui.interchange.entity.schedule.action.ScheduleActionStrings";

    private static final String ICONS =
        "org.alrania.integration.client.ui.interchange.entity.schedule.action.ScheduleActionIcons";

    public static final ActionDictionary DICTIONARY = NewResourceBasedActionDictionary.newDictionary(
        STRINGS, ApplicationResources.MNEMONIC_FACTORY, ICONS, null);

    private ScheduleActionDictionary() {}
}
