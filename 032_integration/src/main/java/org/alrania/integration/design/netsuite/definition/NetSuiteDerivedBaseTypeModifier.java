/*
 * Builds the XSD text of a complexType named after baseType. Its body lists one optional element
 * per replacing NetSuiteObject, each typed in its own namespace. elementXmlString creates a fresh
 * StringBuilder, writes the open tags, loops over the replaced objects and closes the tags in
 * reverse order. The private append helpers all write into that builder, so they only make sense
 * during that call. Tag names get xsdPrefix when it is non-empty. The single-object constructor
 * fixes alwaysOneOf to false, so its content model is a sequence.
 */
package org.alrania.integration.design.netsuite.definition;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.integration.design.netsuite.adapter.NetSuiteObject;
import org.alrania.integration.design.util.XmlElementUtils;
import org.alrania.integration.design.util.XsdGlobalElementName;

public class NetSuiteDerivedBaseTypeModifier {
	private final NetSuiteDefinition instance;
	private final XsdGlobalElementName baseType; //element is false
	//if OneOf is true, all objects are taken as choice.
	private final List<NetSuiteObject> replacedTypes;
	private final String xsdPrefix;
	private final boolean alwaysOneOf;

	/**
	 * Output buffer shared by the append helpers during one elementXmlString run; each run
	 * replaces it.
	 */
	StringBuilder sb = null;

	public NetSuiteDerivedBaseTypeModifier(NetSuiteDefinition instance, XsdGlobalElementName baseType, String xsdPrefix, List<NetSuiteObject> replacedTypes, boolean alwaysOneOf) {
		this.instance = instance;
		this.baseType = baseType;
		this.xsdPrefix = xsdPrefix;
		this.alwaysOneOf = alwaysOneOf;
		this.replacedTypes = replacedTypes;
	}

	public NetSuiteDerivedBaseTypeModifier(NetSuiteDefinition instance, XsdGlobalElementName baseType, String xsdPrefix, NetSuiteObject obj) {
		this.instance = instance;
		this.baseType = baseType;
		this.xsdPrefix = xsdPrefix;
		this.alwaysOneOf = false;
		this.replacedTypes = Lists.newArrayList();
		this.replacedTypes.add(obj);
	}

	private String getSequenceElement(){
		// Uses choice when it is forced or when more than one type is listed. For example, one
		// type with alwaysOneOf false gives "sequence", and two types give "choice".
		return (this.alwaysOneOf || this.replacedTypes.size() > 1) ? "choice" : "sequence";
	}

	public String elementXmlString(){
		sb = new StringBuilder();
		// Java asserts only run when enabled with -ea; baseType is expected to name a type, not an
		// element.
		assert (!baseType.isElement());

		appendOpenTag("complexType");
		appendAttribute("name", baseType.getLocalName());
		this.sb.append('>');

		appendOpenTag(getSequenceElement());
		this.sb.append('>');

		for (NetSuiteObject replacedObject : this.replacedTypes) {
			// Looks up the schema for the object's type namespace to get the prefix used in the
			// type QName.
			NetSuiteSchemaXsd schemaXsd = this.instance.getNetSuiteSchemaXsdExists(replacedObject.getTypeNamespace());
			String typeName = getQName(schemaXsd.getTargetNamespacePrefix(), replacedObject.getTypeLocalName());

			appendOpenTag("element");
			// Declares the namespace on the element itself so the type QName resolves there. A
			// schema prefix "p", type local name "T" and namespace "ns" give type="p:T" and
			// xmlns:p="ns"; with no prefix the declaration is the default xmlns.
			String xmlns = "xmlns";
			if(!Strings.isNullOrEmpty(schemaXsd.getTargetNamespacePrefix())){
				xmlns += ':' + schemaXsd.getTargetNamespacePrefix();
			}
			appendAttribute("name", replacedObject.getObjectElementName());
			appendAttribute(xmlns, replacedObject.getTypeNamespace());			
			appendAttribute("type", typeName);
			// minOccurs 0 makes every listed element optional.
			appendAttribute("minOccurs", "0");
			this.sb.append('>');			
			appendCloseElementTag("element");			
		}

		appendCloseElementTag(getSequenceElement());
		appendCloseElementTag("complexType");
		return sb.toString();
	}

	private void appendOpenTag(String elementName) {
		String name = getQName(this.xsdPrefix, elementName);
		this.sb.append('<').append(name);
	}

	private void appendAttribute(String name, String value) {
		// Null or empty values drop the whole attribute; for example, an empty namespace URI
		// leaves no xmlns attribute.
		if (!Strings.isNullOrEmpty(value)) {
			this.sb.append(' ');
			this.sb.append(name);
			this.sb.append('=').append('"').append(value).append('"');
		}
	}

	private void appendCloseElementTag(String elementName){
		String name = getQName(this.xsdPrefix, elementName);
		XmlElementUtils.endElementTag(this.sb, name);		
	}

	/**
	 * Prefix "xs" with local name "element" gives "xs:element"; a null or empty prefix gives plain
	 * "element".
	 */
	private static String getQName(String prefix, String local) {
		return (Strings.isNullOrEmpty(prefix)) ? local : (prefix + ':' + local);
	}
}
