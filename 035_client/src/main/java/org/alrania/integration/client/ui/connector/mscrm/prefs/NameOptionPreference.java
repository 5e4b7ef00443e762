/*
 * Holds one application-wide enum preference, stored under the "MSCRM Wizards" group with the key
 * "NameOption" and defaulting to LOGICAL_NAME. The private constructor prevents instances.
 */
package org.alrania.integration.client.ui.connector.mscrm.prefs;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.EnumPreference;
import org.alrania.integration.client.ui.connector.mscrm.function.wizard.NameOptions;

/**
 * Controls how entity names are displayed in Dynamic CRM wizards.
 *
 */
public final class NameOptionPreference {

    /**
     * Created once when the class loads.
     */
    public static EnumPreference<NameOptions> INSTANCE =
    	ApplicationConfiguration.getPreferenceFactory().newEnumPreference(
    	    new String[] { "MSCRM Wizards" }, "NameOption", NameOptions.LOGICAL_NAME, NameOptions.class);

    private NameOptionPreference() {
        // Empty
    }
}
