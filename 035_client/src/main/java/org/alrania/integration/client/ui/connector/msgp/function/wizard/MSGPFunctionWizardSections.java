/*
 * Section labels for the MSGP function wizard; all() returns them in order, endpoint then module,
 * for the factory's getSections.
 */
package org.alrania.integration.client.ui.connector.msgp.function.wizard;

import org.alrania.lang.Arrays2;

public final class MSGPFunctionWizardSections {
    public static final String ENDPOINT = "Endpoint";
    public static final String OBJECT = "Module";

    public static String[] all() {
        return Arrays2.of(new String[] { ENDPOINT, OBJECT });
    }

    private MSGPFunctionWizardSections() {
    }

}
