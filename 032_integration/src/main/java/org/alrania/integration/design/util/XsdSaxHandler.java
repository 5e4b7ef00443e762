package org.alrania.integration.design.util;

import com.google.common.base.Strings;

import org.alrania.integration.design.exception.ConnectorNetSuiteDefinitionError;
import org.alrania.integration.jitterbitconnector.XmlQName;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public abstract class XsdSaxHandler extends XmlSaxHandler {


	private String targetNamespace = "";
	protected XmlQName handlerXmlQName = null;


	public String getTargetNamespace() {
		return targetNamespace;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if (isRoot()) {
			targetNamespace = attributes.getValue("targetNamespace");
			if (Strings.isNullOrEmpty(targetNamespace))
				throw new ConnectorNetSuiteDefinitionError("targetNamespace is undefined");
		}

		super.startElement(uri, localName, qName, attributes);
	}



	protected XsdGlobalElementName getNetSuiteSchemaGlobalElementName(String globalElementName) {
		return getNetSuiteSchemaGlobalElementName(globalElementName, true);
	}
	
		  
	protected XsdGlobalElementName getNetSuiteSchemaGlobalTypeName(String globalElementName) {
		return getNetSuiteSchemaGlobalElementName(globalElementName, false);
	}

	private XsdGlobalElementName getNetSuiteSchemaGlobalElementName(String qNameStr, boolean isElement){
		handlerXmlQName = new XmlQName(qNameStr);
		String globalNamespace = prefixNamespace.getNamespaceExists(handlerXmlQName.getPrefix());
		return XsdGlobalElementName.newInstance(globalNamespace, handlerXmlQName.getLocalName(), isElement);
	}


}
