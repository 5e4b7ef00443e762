/*
 * Stores the Salesforce wizard flag as a boolean entity property under SALESFORCE_WIZARD_OBJECT,
 * and reads pass false as the default.
 */
package org.alrania.integration.data.entity;

/** Util class for common Salesforce Wizards operations. */
public final class SalesforceUtils {

	public static final String SALESFORCE_WIZARD_OBJECT = "salesforce_wizard_object";

	public static boolean isSalesforceWizardObject(IntegrationEntity ie) {
		return ie.getBooleanProperty(SALESFORCE_WIZARD_OBJECT, false);
	}

	public static void setSalesforceWizardObject(IntegrationEntity ie, boolean salesforceWizardObject) {
		ie.setBooleanProperty(SALESFORCE_WIZARD_OBJECT, salesforceWizardObject);
	}

	private SalesforceUtils() {}

}
