/*
 * Section names for the MSAX function wizard; all() returns them in page order: endpoint, WSDL
 * URL, then operation.
 */
package org.alrania.integration.client.ui.connector.msax.function.wizard;

import org.alrania.lang.Arrays2;

final class WizardSections {

	public static final String ENDPOINT = "Endpoint";
	public static final String WSDLURL = "WSDL URL";
	public static final String OPERATION = "Operation";
	
	public static String[] all() {
		return Arrays2.<String>of(ENDPOINT, WSDLURL, OPERATION);
	}

	private WizardSections() {
	}
}
