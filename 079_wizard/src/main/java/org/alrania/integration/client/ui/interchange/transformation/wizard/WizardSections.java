/*
 * Holds the names of the wizard's three sections; the page chain switches the displayer among them
 * as navigation moves.
 */
package org.alrania.integration.client.ui.interchange.transformation.wizard;

public final class WizardSections {

    public static final String START = "Name";
    public static final String SOURCE = "Source";
    public static final String TARGET = "Target";

    public static String[] all() {
        return new String[] {
            START,
            SOURCE,
            TARGET
        };
    }

    private WizardSections() { }
}
