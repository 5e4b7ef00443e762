/*
 * Names the four wizard sections in step order; all() gives them to the factory, and the page
 * chain maps its pages to these same constants.
 */
package org.alrania.integration.client.ui.connector.sap.function.wizard;

import org.alrania.lang.Arrays2;

final class WizardSections {

    public static final String ENDPOINT = "Endpoint";
    public static final String TYPE = "Type";
    public static final String CATEGORY = "Category";
    public static final String FUNCTION = "Function";

    public static String[] all() {
        return Arrays2.of(
            ENDPOINT,
            TYPE,
            CATEGORY,
            FUNCTION);
    }

    private WizardSections() {
    }
}
