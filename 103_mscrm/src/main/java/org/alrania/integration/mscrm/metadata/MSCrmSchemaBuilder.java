/*
 * Writes XML Schema text for one function type and one entity, for either the request or the
 * response side. The text goes into a shared XmlStringBuilder that each public build method
 * replaces. The request schema lists the entity's matching attributes as fields. For UPSERT, each
 * field's type is recorded during field output and defined afterwards as a named complex type.
 * Every element opened by the helpers is matched by a closeElement, and closeAllElements ends the
 * document.
 */
package org.alrania.integration.mscrm.metadata;

import com.google.common.collect.Sets;

import java.io.IOException;
import java.util.Set;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

import org.alrania.integration.jitterbitconnector.SchemaData;
import org.alrania.integration.mscrm.FunctionType;
import org.alrania.xml.XmlStringBuilder;

/**
 * Builds request and response schemas as {@linkplain SchemaData} per
 * {@linkplain FunctionType}.
 */
@ParametersAreNonnullByDefault
public final class MSCrmSchemaBuilder {
	
	private XmlStringBuilder xml;
	private final FunctionType method;
	private final MSCrmObject object;
	/**
	 * XSD types used by upsert fields in the current request build; each one becomes one complex
	 * type definition.
	 */
	private final Set<String> upsertXsdTypeSet;
	
	public MSCrmSchemaBuilder(FunctionType method, MSCrmObject object) {
		this.method = method;
		this.object = object;
		this.upsertXsdTypeSet = Sets.newHashSet();
	}
	
	public SchemaData buildRequestSchema() {		
		
		// Cleared so that types from an earlier build on this instance do not produce extra
		// definitions.
		upsertXsdTypeSet.clear();
		xml = new XmlStringBuilder();
		
		createSchemaElement();
		
		String rootName = method.name().toLowerCase();
		insertRequestRootElement(rootName);
		
		// Must run before buildUpsertFieldsComplexTypes, since it fills the set that method reads.
		buildRequestType();
		buildUpsertFieldsComplexTypes();
				
		xml.closeAllElements();

		try {
			return SchemaData.fromOriginalContents(rootName, xml.getXml());
		} catch (IOException ioe) {
			throw new RuntimeException(ioe);
		}
	}

	private void createSchemaElement() {
		addElement("xs:schema");
		addAttribute("xmlns:xs", "http://www.w3.org/2001/XMLSchema");		
	}
	
	private void insertRequestRootElement(String rootName) {
		startElementDefinition(rootName, "requestType", 1, 1);
		closeElement();
	}
	
	/**
	 * A field is required only when it is the entity's primary ID and the method is UPDATE or
	 * DELETE. The primary ID under CREATE, for example, stays optional.
	 */
	private int getFieldMinOccurs(String fieldName) {
		if ((FunctionType.UPDATE == method || FunctionType.DELETE == method)
			&& fieldName.equals(object.getPrimaryIdAttribute()))
		{
			return 1;
		}
		
		return 0;		
	}

	private void buildFieldElement(String name, String xsdType) {
		boolean isUpsertField = FunctionType.UPSERT == method;
		if (isUpsertField) {
			upsertXsdTypeSet.add(xsdType);
		}
		
		// For UPSERT the field refers to the complex type built later under the same derived name.
		// Otherwise it uses the plain XSD type, for example "xs:string".
		String type = isUpsertField ?
			getUpsertFieldComplexTypeName(xsdType) :
			"xs:" + xsdType;
				
		startElementDefinition(name, type, getFieldMinOccurs(name), 1);
		closeElement();
	}
	
	private String getUpsertFieldComplexTypeName(String xsdType) {
		return method.getName() + xsdType;
	}
	
	private void buildUpsertFieldsComplexTypes() {
		if (FunctionType.UPSERT != method) {
			return;
		}
		
		// The set is a HashSet, so each distinct type is defined once and the definitions come out
		// in no fixed order.
		for (String xsdType : upsertXsdTypeSet) {
			buildUpsertFieldComplexType(xsdType);
		}
	}
	
	private void buildUpsertFieldComplexType(String xsdType) {
		startComplexTypeDefinition(getUpsertFieldComplexTypeName(xsdType));
		
		// value element
		addElement("xs:simpleContent");
		addElement("xs:extension");
		addAttribute("base", "xs:" + xsdType);
		
		// upsertkey attr
		addElement("xs:attribute");
		addAttribute("name", "upsertkey");
		addAttribute("type", "xs:boolean");
		addAttribute("default", "false");
		
		// Closes, in turn, the attribute, the extension, the simpleContent and the complexType.
		closeElement();
		closeElement();		
		
		closeElement();
		closeElement();
	}
	
	private void buildRequestType() {
		startComplexTypeDefinition("requestType");
		
		addElement("xs:sequence");
		// No type attribute, so the element gets an inline anonymous complex type. It may repeat
		// without bound, letting one request carry many records.
		startElementDefinition(object.getName(), null, 0, Integer.MAX_VALUE);
		
		startComplexTypeDefinition(null);
		addElement("xs:sequence");
				
		for (MSCrmAttribute attribute : method.getMatchingAttributes(object)) {
			buildFieldElement(attribute.getName(), attribute.getXsdType());
		}
		// The five closes end, in turn, the inner sequence, the anonymous type, the entity
		// element, the outer sequence and requestType.
		closeElement();
		
		closeElement();
		closeElement();
		
		closeElement();
		closeElement();
	}

	private void addElement(String element) {
		xml.addElement(element);
	}

	private void addAttribute(String name, String value) {
		xml.addAttribute(name, value);
	}
	
	private void closeElement() {
		xml.closeElement();
	}
	
	private void startComplexTypeDefinition(@Nullable String name) {
		addElement("xs:complexType");
		if (name != null) {
			addAttribute("name", name);
		}
	}
	
	private void startElementDefinition(String name, @Nullable String type, int minOccurs, int maxOccurs) {
		addElement("xs:element");
		addAttribute("name", name);
		
		if (type != null) {
			addAttribute("type", type);
		}
		
		// A value of 1 is left out because 1 is the XSD default for both attributes.
		// Integer.MAX_VALUE is written as "unbounded".
		if (minOccurs != 1) {
			addAttribute("minOccurs", Integer.toString(minOccurs));
		}
		
		if (maxOccurs != 1) {
			addAttribute("maxOccurs", maxOccurs == Integer.MAX_VALUE ? "unbounded" : Integer.toString(maxOccurs));
		}
	}
	
	public SchemaData buildResponseSchema() {
		xml = new XmlStringBuilder();
			
		createSchemaElement();
		
		// For CREATE the root is "createResponses", and each result element below it is
		// "createResponse".
		String rootName = method.name().toLowerCase() + "Responses";
		insertResponseRootElement(rootName);	
		
		buildResponseType();
		buildResultType();

		xml.closeAllElements();
		
		try {
			return SchemaData.fromOriginalContents(rootName, xml.getXml());
		} catch (IOException ioe) {
			throw new RuntimeException(ioe);
		}
	}
	
	private void insertResponseRootElement(String rootName) {
		startElementDefinition(rootName, "responsesType", 1, 1);
		closeElement();
	}

	private void buildResponseType() {
		startComplexTypeDefinition("responsesType");
		addElement("xs:sequence");
		startElementDefinition("success", "xs:boolean", 1, 1);
		closeElement();
		startElementDefinition("message", "xs:string", 0, 1);
		closeElement();
		startElementDefinition(method.name().toLowerCase() + "Response", "result", 0, Integer.MAX_VALUE);
		closeElement();
		closeElement();
		closeElement();
	}

	private void buildResultType() {
		startComplexTypeDefinition("result");
		addElement("xs:sequence");
		startElementDefinition("success", "xs:boolean", 1, 1);
		closeElement();
		startElementDefinition("message", "xs:string", 0, 1);
		closeElement();
		
		// CREATE results always carry a required id, and UPSERT results may carry an id and a
		// created flag. Other methods get only success and message.
		if (method == FunctionType.CREATE) {
			startElementDefinition("id", "xs:string", 1, 1);
			closeElement();
		}
		
		if (method == FunctionType.UPSERT) {
			startElementDefinition("id", "xs:string", 0, 1);
			closeElement();
			startElementDefinition("created", "xs:boolean", 0, 1);
			closeElement();
		}
		
		closeElement();
		closeElement();
	}
}
