/*
 * Lists section names in page order, adding "Summary" only on request; the page chain's setSection
 * calls must use these exact names.
 */
package com.alrania.integration.client.ui.sfdc.ucu.wizard;

import com.google.common.collect.Lists;
import com.alrania.integration.client.ui.sfdc.wizard.CommonWizardSections;

import java.util.List;

public final class WizardSections implements CommonWizardSections {

	public static String[] all(boolean includeSummary) {
		List<String> sections = Lists.newArrayList(
				"Login", "Object", "Source", "Schedule & Options");
		if (includeSummary) {
			sections.add("Summary");
		}
		return sections.toArray(new String[sections.size()]);
	}


	private WizardSections() { }
}
