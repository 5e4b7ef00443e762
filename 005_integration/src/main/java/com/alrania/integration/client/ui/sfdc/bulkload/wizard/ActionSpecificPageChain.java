/*
 * Contract for the page sequence after the action choice: the first and last pages, stepping from
 * a given page, when finishing is allowed, and passing results with a schedule to the wizard.
 */
package com.alrania.integration.client.ui.sfdc.bulkload.wizard;

import org.alrania.application.ui.wizard.WizardPage;
import org.alrania.integration.data.entity.Schedule;

interface ActionSpecificPageChain {
	WizardPage moveToFirstPage();
	WizardPage moveToLastPage();
	WizardPage getLastPage();
	WizardPage getNextPage(WizardPage current);
	WizardPage getPreviousPage(WizardPage current);
	boolean canFinish(WizardPage current);
	void applyToWizard(Schedule schedule);
}
