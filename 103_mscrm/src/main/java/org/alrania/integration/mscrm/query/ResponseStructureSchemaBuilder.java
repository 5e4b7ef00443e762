/*
 * Writes an XML Schema, as a string, that describes the response document for a query's
 * ResponseStructure. The preamble opens a fixed wrapper, with success and message fields around
 * retrieveResponse, resultSet and resultset. The root record becomes a repeatable result element
 * inside that wrapper, and the wrapper is then closed in reverse order. Every element is opened on
 * the shared XmlStringBuilder and needs a matching closeElement call, so each opening helper has a
 * closing counterpart. Fields of linked records are flattened into the same result element under a
 * name prefix.
 */
package org.alrania.integration.mscrm.query;

import com.google.common.collect.ImmutableSet;

import org.alrania.integration.mscrm.metadata.MSCrmAttribute;
import org.alrania.xml.XmlStringBuilder;

final class ResponseStructureSchemaBuilder {
	
	private final String rootName;
	private final ResponseStructure.Record rootRecord;
	
	/**
	 * Created afresh by buildSchema; every helper writes to it, so none of them can run before
	 * buildSchema starts.
	 */
	private XmlStringBuilder xml;
	
	public ResponseStructureSchemaBuilder(String rootName, ResponseStructure.Record rootRecord) {
		this.rootName = rootName;
		this.rootRecord = rootRecord;
	}

	/**
	 * Builds the XML schema definition of the response.
	 * <p>
	 * For example, if the user wants to select all the standard
	 * attributes of the Account object, then the response might look
	 * like this:
	 * 
	 * <pre>
	 * &lt;retrieveMultipleResult success="true" message="">
	 *   &lt;resultset time="62221">
	 *     &lt;result>
	 *       &lt;address1_addressid>00000000-0000-0000-0000-000000000000&lt;/address1_addressid>
	 *       &lt;address1_addresstypecode>1&lt;/address1_addresstypecode>
	 *       &lt;address1_city>Redmond&lt;/address1_city>
	 *       ...[164 other attributes]...
	 *     &lt;/result>
	 *     ...[119 other results]...
	 *   &lt;/resultset>
	 * &lt;/retrieveMultipleResult>
	 * </pre>
	 * 
	 * Notice how the datetime attributes are normalized, for example
	 * <code>createdon_datetime</code> has a Date component (YYYY-MM-DD)
	 * and an Time component (HH:MM:SS) and the response contains both.
	 * 
	 * The response should look more like this instead:
	 * 
	 * <pre>
	 * &lt;retrieveResponses>
	 *   &lt;success>true&lt;/success>
	 *   &lt;message>&lt;/message>
	 *   &lt;retrieveResponse>
	 *     &lt;success>true&lt;success/>
	 *     &lt;message>&lt;/message>
	 *     &lt;resultSet>
	 *       &lt;resultset>
	 *         &lt;result>
	 *           &lt;address1_createdon>2014-06-12T04:34:50+0200&lt;/address1_createdon>
	 *           ...
	 *         &lt;/result>
	 *         ...
	 *       &lt;/resultset>
	 *     &lt;/resultSet>
	 *   &lt;/retrieveResponse>
	 * &lt;/retrieveResponses>
	 * </pre>
	 * 
	 * @return the schema definition
	 */
	public String buildSchema() {
		// After the preamble, four element, complexType and sequence triples are open inside
		// schema: the root, retrieveResponse, resultSet and resultset. The first close after
		// writeRecord ends the resultset triple, and closePreamble ends the other three, innermost
		// first.
		xml = startSchema();
		startComplexTypeElement(rootName);
			insertPreamble();
			writeRecord(rootRecord);
		closeComplexTypeElement();
		closePreamble();
		xml.closeElement(); // end schema
		return xml.getXml();
	}

	private void closeComplexTypeElement() {
		// Closes three elements, the element, complexType and sequence or all group opened by
		// startComplexTypeElement or startRecordDefinition. Calls must pair with those openers, or
		// the output is misnested.
		xml.closeElement();
		xml.closeElement();
		xml.closeElement();
	}

	private static XmlStringBuilder startSchema() {
		XmlStringBuilder xml = new XmlStringBuilder();
		xml.addElement("schema");
		xml.addAttribute("xmlns", "http://www.w3.org/2001/XMLSchema");
		return xml;
	}
	
	private void startComplexTypeElement(String name) {
		xml.addElement("element");
		xml.addAttribute("name", name);
		startComplexTypeWithSequence();
	}

	private void startComplexTypeWithSequence() {
		xml.addElement("complexType");
		xml.addElement("sequence");
	}

	private void insertPreamble() {
		// These wrapper fields are required: passing false leaves minOccurs unset, so the XML
		// Schema default of one applies.
		insertSimpleElementDefinition("success", "boolean", false);
		insertSimpleElementDefinition("message", "string", false);
		startComplexTypeElement("retrieveResponse");
		{
			insertSimpleElementDefinition("success", "boolean", false);
			insertSimpleElementDefinition("message", "string", false);
			startComplexTypeElement("resultSet");
			{
				// This last triple is left open on purpose. The result element is written inside
				// it, and the close in buildSchema ends it.
				startComplexTypeElement("resultset");
			}
		}
	}

	private void insertSimpleElementDefinition(String name, String type, boolean optional) {
		xml.addElement("element");
			xml.addAttribute("name", name);
			xml.addAttribute("type", type);
			if (optional) {
				xml.addAttribute("minOccurs", "0");	
			}
		xml.closeElement();
	}

	private void writeRecord(ResponseStructure.Record record) {
		startRecordDefinition(record);
		for (MSCrmAttribute attribute : record.getAttributes()) {
			// Top-level record fields keep their plain attribute names.
			String prefix = "";
			writeField(prefix, attribute);		
		}
		for (ResponseStructure.Record childRecord : record.getChildRecords()) {
			// Linked records become extra fields of the same result element instead of nested
			// elements.
			writeChildRecordFields(childRecord);
		}
		closeComplexTypeElement();
	}

	private void writeChildRecordFields(ResponseStructure.Record record) {
		// Each level uses only its own name as the prefix, not its parent's, so a grandchild named
		// account writes account.name and not contact.account.name. The allAttributes flag of a
		// child record does not affect the group type; only the top record sets it.
		String prefix = record.getName();
		for (MSCrmAttribute attribute : record.getAttributes()) {
			writeField(prefix, attribute);
		}
		for (ResponseStructure.Record childRecord : record.getChildRecords()) {
			writeChildRecordFields(childRecord);
		}
	}

	private void startRecordDefinition(ResponseStructure.Record record) {
		xml.addElement("element");
			xml.addAttribute("name", "result");
			// Any number of result rows, including none, is allowed.
			xml.addAttribute("minOccurs", "0");
			xml.addAttribute("maxOccurs", "unbounded");
			// An all group accepts the fields in any order, while a sequence requires them in the
			// order they are written here.
			if (record.isAllAttributes()) {
				startComplexTypeWithAllGroup();
			} else {
				startComplexTypeWithSequence();
			}
	}

	private void startComplexTypeWithAllGroup() {
		xml.addElement("complexType");
			xml.addElement("all");
	}

	private void writeField(String prefix, MSCrmAttribute attribute) {
		String name = prefix.isEmpty() ? attribute.getName() :
			prefix + "." + attribute.getName();
		ImmutableSet<String> queryResponseAttributes = attribute.getType()
				.getQueryResponseAttributes();
		if (queryResponseAttributes.isEmpty()) {
			// Plain fields are optional, so a row that lacks a value still validates.
			insertSimpleElementDefinition(name, attribute.getXsdType(), true);
		} else {
			// A non-empty set means the value carries XML attributes. Each one is declared as a
			// string on a simple-content extension of the field's type, so two names give two
			// attribute declarations.
			insertSimpleContentElementDefinition(name, attribute.getXsdType(), queryResponseAttributes);
		}
	}

	private void insertSimpleContentElementDefinition(String name, String xsdType, ImmutableSet<String> queryResponseAttributes) {
		// Guaranteed by the check in writeField, and only tested when assertions are enabled.
		assert !queryResponseAttributes.isEmpty();
		xml.addElement("element");
			xml.addAttribute("name", name);
			xml.addElement("complexType");
				xml.addElement("simpleContent");
					xml.addElement("extension");
						xml.addAttribute("base", xsdType);
						for (String attributeName : queryResponseAttributes) {
							insertAttributeOfTypeString(attributeName);
						}
					// These four closes match extension, simpleContent, complexType and element.
					xml.closeElement();
				xml.closeElement();
			xml.closeElement();
		xml.closeElement();
	}

	private void insertAttributeOfTypeString(String name) {
		xml.addElement("attribute");
			xml.addAttribute("name", name);
			xml.addAttribute("type", "string");
		xml.closeElement();
	}

	private void closePreamble() {
					// Closes the resultSet, retrieveResponse and root triples, innermost first;
					// buildSchema has already closed resultset before this runs.
					closeComplexTypeElement();
				closeComplexTypeElement();
		closeComplexTypeElement();
	}

}
