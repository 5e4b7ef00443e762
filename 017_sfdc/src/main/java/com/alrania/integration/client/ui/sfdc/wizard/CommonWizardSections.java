/*
 * Section names shared by Salesforce wizards and passed to the wizard displayer to mark the
 * current step.
 */
package com.alrania.integration.client.ui.sfdc.wizard;

/**
 * Wizard section names common to Salesforce-related wizards.
 *
 */
public interface CommonWizardSections {
	String LOGIN = "Login";
	String SCHEDULE = "Schedule";
	String SCHEDULE_AND_OPTIONS = "Schedule & Options";
	String OBJECT = "Object";
	String QUERY = "Query";
	String SOURCE = "Source";
	String TARGET = "Target";
	/**
	 * The FINISH constant carries the label "Summary".
	 */
	String FINISH = "Summary";
}
