/*
 * Gives the query wizard's section titles in order: Login, Query, Target, Schedule, and also
 * Summary when the object summary is included.
 */
package com.alrania.integration.client.ui.sfdc.query.wizard;

import com.google.common.collect.Lists;
import com.alrania.integration.client.ui.sfdc.wizard.CommonWizardSections;

import java.util.List;

public final class QueryWizardSections implements CommonWizardSections {

	private QueryWizardSections() {
	}

	public static String[] all(boolean includeObjectSummary) {
		List<String> sections = Lists.newArrayList("Login", "Query", "Target",
				"Schedule");
		if (includeObjectSummary) {
			sections.add("Summary");
		}
		return sections.toArray(new String[sections.size()]);
	}
}
