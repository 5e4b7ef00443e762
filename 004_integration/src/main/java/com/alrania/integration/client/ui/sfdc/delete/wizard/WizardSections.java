/*
 * Holds the wizard's section titles in a class that can't be instantiated.
 */
package com.alrania.integration.client.ui.sfdc.delete.wizard;

import com.google.common.collect.Lists;
import com.alrania.integration.client.ui.sfdc.wizard.CommonWizardSections;

import java.util.List;

/**
 * Contains the names of the wizards's sections.
 */
public final class WizardSections implements CommonWizardSections {

    /**
     * Returns the three titles in a fixed order and adds "Summary" as a fourth only when inSummary
     * is true, so all(false) has length 3.
     */
    public static String[] all(boolean inSummary) {
        List<String> result = Lists.newArrayList("Login", "Source", "Schedule & Options");

        if (inSummary) {
            result.add("Summary");
        }

        return result.toArray(new String[result.size()]);
    }

    private WizardSections() {
    }

}
