/*
 * Text input field whose validity check and error message both come from a new
 * NetSuiteWsdlDownloadUrl built from the text being checked.
 */
package org.alrania.integration.client.ui.connector.netsuite.endpoint.page;

import javax.swing.text.JTextComponent;

import org.alrania.integration.design.netsuite.NetSuiteWsdlDownloadUrl;
import org.alrania.ui.input.TextInputField2;

/**
 * Input field for a NetSuite WSDL download URL.
 */
public class NetSuiteWsdlDownloadUrlInputField extends TextInputField2 {
	public NetSuiteWsdlDownloadUrlInputField(
			final String name,
			final JTextComponent input,
			final String labelText) {
		super(name, input, labelText);
	}

	@Override
	public boolean isInputValid(final String value) {
		// Each call builds its own instance, so isInputValid and getInvalidMessage judge the same
		// text independently.
		final NetSuiteWsdlDownloadUrl url = new NetSuiteWsdlDownloadUrl(value);
		return url.isValid();
	}

	@Override
	public String getInvalidMessage(final String value) {
		final NetSuiteWsdlDownloadUrl url = new NetSuiteWsdlDownloadUrl(value);
		return url.getInvalidMessage();
	}
}
