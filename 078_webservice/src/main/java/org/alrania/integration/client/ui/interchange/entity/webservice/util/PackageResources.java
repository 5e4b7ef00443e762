/*
 * Groups the localized strings for the operation combo box, the operation info viewer and the
 * documentation displayer into one nested holder class per widget. Java initializes each holder on
 * its first use, so each widget's bundle lookups happen once, the first time that widget's
 * constants are touched. Plain lookups go through getString, while getFormattedMessage substitutes
 * arguments into a MessageFormat pattern taken from the bundle.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice.util;

import java.text.MessageFormat;

import org.alrania.integration.client.ui.interchange.entity.webservice.resources.WebServiceResources;
import org.alrania.integration.data.structure.WebServiceOperationInfo;

final class PackageResources {
	
	static class OperationComboBox {
		
		static final String CAPTION = getString("OperationCombo.Caption");
		static final String TOOLTIP_NAME = getString("OperationCombo.ToolTip.Name");
		static final String TOOLTIP_INPUT = getString("OperationCombo.ToolTip.Input");
		static final String TOOLTIP_OUTPUT = getString("OperationCombo.ToolTip.Output");
		static final String EMPTY = getString("OperationCombo.Empty");
		static final String EMPTY_TOOLTIP = getString("OperationCombo.Empty.ToolTip");
	}
	
	static class InfoViewer {
		
		static final String SERVICE_NAME = getString("OpInfo.ServiceName");
		static final String PORT_NAME = getString("OpInfo.PortName");
		static final String BINDING_NAME = getString("OpInfo.BindingName");
		static final String TRANSPORT_TYPE = getString("OpInfo.TransportType");
		static final String SOAP_ACTION = getString("OpInfo.SoapAction");
		static final String SOAP_VERSION = getString("OpInfo.SoapVersion");
	}
	
	static class DocumentationDisplayer {
		
		static final String TITLE = getString("DocumentationDisplayer.Title");
		static final String EMPTY = getString("DocumentationDisplayer.Empty");
		
		/**
		 * Formats the "DocumentationDisplayer.Caption" pattern with the operation's "Operation"
		 * property as argument {0}. For example, a pattern such as "Operation {0}" and an
		 * operation named "GetQuote" give "Operation GetQuote". opInfo is dereferenced, so it must
		 * not be null.
		 */
		static String getCaption(WebServiceOperationInfo opInfo) {
			return getFormattedMessage("DocumentationDisplayer.Caption",
			                           opInfo.getProperty("Operation"));
		}
	}
	
	private static final String getString(String key) {
		return WebServiceResources.getString(key);
	}
	
	/**
	 * The values fill placeholders {0}, {1} and so on in order. MessageFormat treats single quotes
	 * in the pattern as escape characters.
	 */
	private static String getFormattedMessage(String key, Object... values) {
		return MessageFormat.format(WebServiceResources.getString(key), values);
	}

	private PackageResources() {
	}
}
