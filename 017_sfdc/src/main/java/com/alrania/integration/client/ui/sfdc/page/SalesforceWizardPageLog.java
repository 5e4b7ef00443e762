/*
 * Holds one shared static logger for these wizard pages, obtained from the application log at
 * level OFF; it cannot be instantiated.
 */
package com.alrania.integration.client.ui.sfdc.page;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.alrania.application.log.ApplicationLog;

public final class SalesforceWizardPageLog {

	public static final Logger LOG = ApplicationLog.getLogger(SalesforceWizardPageLog.class, Level.OFF, true);

	private SalesforceWizardPageLog(){
	}

}
