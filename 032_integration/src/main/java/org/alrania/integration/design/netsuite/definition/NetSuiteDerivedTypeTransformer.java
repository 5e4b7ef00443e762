/*
 * Runs one handler over an XSD snippet and returns the rewritten text. transform first validates
 * the snippet with NetSuiteWsdlSchemaSnippetAssumption. transformImpl then calls init and
 * setObjectName on the handler and parses the string. SAXException is rethrown as
 * ConnectorNetSuiteDefinitionError. The same handler is reused across calls; init gives each call
 * a fresh buffer.
 */
package org.alrania.integration.design.netsuite.definition;

import org.alrania.integration.design.exception.ConnectorNetSuiteDefinitionError;
import org.alrania.integration.design.util.XsdGlobalElementName;
import org.alrania.xml.sax.SaxParsers;
import org.xml.sax.SAXException;

public class NetSuiteDerivedTypeTransformer {
	private final NetSuiteDerivedTypeDefaultHandler handler;

	public NetSuiteDerivedTypeTransformer(NetSuiteDerivedTypeDefaultHandler handler) {
		this.handler = handler;
	}

	/**
	 * 
	 * @param objectType
	 *            must be either a element or a type
	 */
	public String transform(XsdGlobalElementName objectType, String originalSchema) {
		NetSuiteWsdlSchemaSnippetAssumption.validate(originalSchema);
		try {
			return transformImpl(objectType, originalSchema);
		} catch (SAXException e) {
			throw new ConnectorNetSuiteDefinitionError(e);
		}
	}

	protected String transformImpl(XsdGlobalElementName objectType, String originalSchema) throws SAXException {
		this.handler.init();
		// Passes only the local name; search-row handlers derive the replacement element name from
		// it.
		this.handler.setObjectName(objectType.getLocalName());
		SaxParsers.parseString(originalSchema, this.handler, false);

		// Reads the buffer directly, giving the same result as getNewSchema.
		return this.handler.sb.toString();
	}
}
