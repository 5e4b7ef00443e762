/*
 * Rewrites a JTR XML structure into a readable XML file in which string indexes are replaced by
 * the strings they refer to. It reads the structure twice with one SAX parser. The first pass
 * collects each String element's idx and val pair, and the second copies each element into an
 * XmlStringBuilder while resolving indexed attributes through that map. Two passes are needed
 * because the string table comes after the elements that refer to it. Errors are printed rather
 * than thrown, and a parse failure skips writing the output.
 */
package org.alrania.integration.structure.mapping;

import com.google.common.base.Charsets;
import com.google.common.collect.Maps;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.alrania.io.KongaIoUtils;
import org.alrania.xml.XmlStringBuilder;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class JtrForHumansConverter {
	
	public void convert(MappingTreeStructure mappingStructure, File outputFile) {
		
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// no external entities are resolved while reading the structure
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser parser = factory.newSAXParser();

			StringIndexMapReader stringIndexMapReader = new StringIndexMapReader();

			// This first pass only fills the string map. getReader is called again for the second
			// pass because one parse consumes a reader.
			parser.parse(new InputSource(mappingStructure.getReader()), stringIndexMapReader);

			// The second handler gets the finished map, so indexes resolve wherever the String
			// elements sit in the document.
			JtrReader jtrReader = new JtrReader(stringIndexMapReader.stringMap);

			parser.parse(new InputSource(mappingStructure.getReader()), jtrReader);

			writeOutput(jtrReader.outputXml, outputFile);
		}
		catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		catch (SAXException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void writeOutput(XmlStringBuilder xmlStringBuilder, File outputFile) {
		try {
			// Writes the built XML as UTF-8. An IOException is printed and not rethrown.
			KongaIoUtils.write(outputFile, xmlStringBuilder.getXml(), Charsets.UTF_8);
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Collects idx to val for each String element and ignores all other elements. A repeated idx
	 * keeps the last val.
	 */
	private static class StringIndexMapReader extends DefaultHandler {

		private final Map<String, String> stringMap = Maps.newHashMap();

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) {

			if (qName.equals("String")) {
				stringMap.put(attributes.getValue("idx"), attributes.getValue("val"));
			}
		}
	}

	/**
	 * Mirrors the document element by element into outputXml. For each element it chooses which
	 * attributes to keep and which to translate through the string map.
	 */
	private static class JtrReader extends DefaultHandler {

		private final XmlStringBuilder outputXml = new XmlStringBuilder();
		private final Map<String, String> stringMap;

		public JtrReader(Map<String, String> stringMap) {
			this.stringMap = stringMap;
		}

		@Override
		public void endElement(String uri, String localName, String qName) {
			// Each end tag closes one output element, matching the one addElement per start tag,
			// so the nesting is preserved.
			outputXml.closeElement();
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) {
			outputXml.addElement(qName);

			// Known element names get a fixed attribute list. Any other element, such as String
			// itself, has all its attributes copied unchanged.
			if (qName.equals("ElementType")) {
				handleElementType(attributes);
			} else if (qName.equals("Extensions")) {
				handleTypeExtensions(attributes);
			} else if (qName.equals("Substitutions")) {
				handleSubstitutionGroups(attributes);
			} else if (qName.equals("CROM")) {
				handleCromElement(attributes);
			} else if (qName.equals("Xml")) {
				handleCromXmlElement(attributes);
			} else if (qName.equals("Attr")) {
				handleCromAttrElement(attributes);
			} else {
				writeAttributesToOutput(attributes);
			}
		}

		/**
		 * Only the listed attributes survive. Plain ones are copied as they are, while the indexed
		 * ones (ValType, NS, Type and TypeNS) are replaced by their strings.
		 */
		private void handleCromAttrElement(Attributes attributes) {
			addAttributeToOutput(attributes, "NSQual");
			addAttributeToOutput(attributes, "FieldPos");
			addAttributeToOutput(attributes, "FieldLength");
			addAttributeToOutput(attributes, "DbColType");
			addAttributeToOutput(attributes, "DbColSize");
			addAttributeToOutput(attributes, "DbDecDigits");
			addAttributeToOutput(attributes, "Value");
			addIndexedAttributeToOutput(attributes, "ValType");
			addAttributeToOutput(attributes, "DefVal");
			addAttributeToOutput(attributes, "Format");
			addAttributeToOutput(attributes, "Domain");
			addAttributeToOutput(attributes, "LinkToPrimaryKey");
			addIndexedAttributeToOutput(attributes, "NS");
			addIndexedAttributeToOutput(attributes, "Type");
			addIndexedAttributeToOutput(attributes, "TypeNS");
		}

		private void handleCromXmlElement(Attributes attributes) {
			addAttributeToOutput(attributes, "IsAbstract");
			addAttributeToOutput(attributes, "NSQual");
			addAttributeToOutput(attributes, "Min");
			addAttributeToOutput(attributes, "Max");
			addIndexedAttributeToOutput(attributes, "ArrayType");
			addIndexedAttributeToOutput(attributes, "NS");
			addIndexedAttributeToOutput(attributes, "Type");
			addIndexedAttributeToOutput(attributes, "TypeNS");
			addIndexedAttributeToOutput(attributes, "AnyNS");
		}

		/**
		 * Type and Name are copied raw here, and only Display is resolved through the string map.
		 */
		private void handleCromElement(Attributes attributes) {
			addAttributeToOutput(attributes, "Type");
			addAttributeToOutput(attributes, "Name");
			addIndexedAttributeToOutput(attributes, "Display");
			addAttributeToOutput(attributes, "Comment");
		}

		private void handleSubstitutionGroups(Attributes attributes) {
			writeSubstitutionGroupsToOutputXml(attributes.getValue("Names"));
		}

		private void handleTypeExtensions(Attributes attributes) {
			writeTypeExtensionsToOutputXml(attributes.getValue("Types"));
		}

		private void handleElementType(Attributes attributes) {
			addIndexedAttributeToOutput(attributes, "Name");
		}

		private void writeTypeExtensionsToOutputXml(String commaDelimitedStringIndexValues) {
			writeTypeOrGroupsToOutputXml(commaDelimitedStringIndexValues, "Extension");
		}

		private void writeSubstitutionGroupsToOutputXml(String commaDelimitedStringIndexValues) {
			writeTypeOrGroupsToOutputXml(commaDelimitedStringIndexValues, "Group");
		}

		/**
		 * Splits a comma list of indexes and writes one child element with a Name attribute for
		 * each index that resolves, skipping unknown indexes. For "3,7" where only 3 is in the
		 * map, one child is written. A null list writes nothing.
		 */
		private void writeTypeOrGroupsToOutputXml(String commaDelimitedStringIndexValues, String elementName) {
			if (commaDelimitedStringIndexValues == null) {
				return;
			}
			String[] stringIndexValues = commaDelimitedStringIndexValues.split(",");

			for (String stringIndexValue : stringIndexValues) {
				String value = stringMap.get(stringIndexValue);

				if (value != null) {
					outputXml.addElement(elementName);
					outputXml.addAttribute("Name", value);
					outputXml.closeElement();
				}
			}
		}

		/**
		 * Copies the attributes by qualified name in document order, without translation.
		 */
		private void writeAttributesToOutput(Attributes attributes) {
			int length = attributes.getLength();

			for (int i = 0; i < length; i++) {
				String name = attributes.getQName(i);
				String value = attributes.getValue(i);
				outputXml.addAttribute(name, value);
			}
		}

		private void addAttributeToOutput(Attributes attributes, String name) {
			String value = attributes.getValue(name);

			if (value != null) {
				outputXml.addAttribute(name, value);
			}
		}

		/**
		 * An attribute that is absent, or whose index is not in the string map, is left out of the
		 * output entirely rather than written raw.
		 */
		private void addIndexedAttributeToOutput(Attributes attributes, String name) {
			String stringIndexValue = attributes.getValue(name);
			
			if (stringIndexValue == null) {
				return;
			}

			String stringValue = stringMap.get(stringIndexValue);

			if (stringValue != null) {
				outputXml.addAttribute(name, stringValue);
			}
		}
	}
}
