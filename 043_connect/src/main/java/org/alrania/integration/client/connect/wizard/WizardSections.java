/*
 * Holds the three section titles of the connect wizard; all() returns them in Source, Target,
 * Summary order as a new array on each call.
 */
package org.alrania.integration.client.connect.wizard;

public final class WizardSections {

    public static final String SOURCE = "Source";
    public static final String TARGET = "Target";
    public static final String SUMMARY = "Summary";

    public static final String[] all() {
        return new String[] { SOURCE, TARGET, SUMMARY };
    }

    private WizardSections() {}
}
