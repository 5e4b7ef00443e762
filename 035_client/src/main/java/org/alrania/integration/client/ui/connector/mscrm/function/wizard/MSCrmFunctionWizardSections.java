/*
 * Names the two wizard sections and returns them in page order, endpoint then object.
 */
package org.alrania.integration.client.ui.connector.mscrm.function.wizard;

import org.alrania.lang.Arrays2;

public final class MSCrmFunctionWizardSections {

    public static final String ENDPOINT = "Endpoint";
    public static final String OBJECT = "Object";

    public static String[] all() {
        return Arrays2.of(ENDPOINT, OBJECT);
    }

    private MSCrmFunctionWizardSections() {}
}
