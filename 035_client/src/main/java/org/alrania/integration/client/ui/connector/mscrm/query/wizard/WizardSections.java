/*
 * Holds the name of the query page and the full ordered list of sections for the query wizard,
 * reusing the endpoint and object section names of the function wizard so that both wizards share
 * those pages.
 */
package org.alrania.integration.client.ui.connector.mscrm.query.wizard;

import org.alrania.integration.client.ui.connector.mscrm.function.wizard.MSCrmFunctionWizardSections;
import org.alrania.lang.Arrays2;

/**
 * Section names for the wizard displayer, in page order: the endpoint and object pages of the
 * function wizard, then the query pages.
 */
final class WizardSections {

	public static final String QUERY = "Query";

	public static String[] all() {
		return Arrays2.<String>of(MSCrmFunctionWizardSections.ENDPOINT, MSCrmFunctionWizardSections.OBJECT, QUERY);
	}

	private WizardSections() {
	}
}
