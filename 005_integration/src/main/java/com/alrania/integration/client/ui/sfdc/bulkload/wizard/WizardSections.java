/*
 * Builds the ordered section titles shown for a bulk action. For example, QUERY without a summary
 * gives Action, Login, Object, Query, Target, Schedule. Any other action with a summary gives
 * Action, Login, Object, Source, Mappings, Schedule, Summary.
 */
package com.alrania.integration.client.ui.sfdc.bulkload.wizard;

import com.google.common.collect.Lists;
import com.alrania.integration.client.ui.sfdc.wizard.CommonWizardSections;

import java.util.List;

import org.alrania.collections.KongaListUtils;
import org.alrania.integration.salesforce.bulkload.BulkAction;

final class WizardSections implements CommonWizardSections {
    public static final String ACTION = "Action";
    public static final String MAPPINGS = "Mappings";

    private final boolean includeSummary;

    public WizardSections(boolean includeSummary) {
        this.includeSummary = includeSummary;
    }

    public String[] forAction(BulkAction action) {
        List<String> sections = Lists.newArrayList(ACTION, "Login", "Object");
        if (action == BulkAction.QUERY) {
            KongaListUtils.add(sections, "Query", "Target");
        }
        else {
            KongaListUtils.add(sections, "Source", MAPPINGS);
        }
        sections.add("Schedule");
        if (includeSummary) {
            sections.add("Summary");
        }
        return sections.toArray(new String[sections.size()]);
    }
}
