package org.alrania.integration.json.xml;

import com.google.common.collect.Maps;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import org.alrania.xml.Elements;
import org.alrania.xml.QualifiedName;
import org.alrania.xml.SimpleNamespaceContext;
import org.alrania.xml.XmlFileWriter;
import org.alrania.xml.XmlNameFactory;
import org.alrania.xml.dom.DomParser;
import org.alrania.xml.xsd.XsdUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Applies a set of revisions to a generated {@literal XSD}:
 * 
 * <ul>
 * <li>The JSON object attributes are made fixed and required.</li>
 * <li>Nested elements are made nillable and optional.</li>
 * <li>Array declarations are corrected.</li>
 * <li>Mixed content declarations are fixed.</li>
 * <li>Built-in simple types are mapped to a smaller set of types.</li>
 * </ul>
 */
final class XsdTweaker {

	private static final String OBJECT_ATTRIBUTE_XPATH = "//xs:attribute[@name='object']";

	private final Map<String, XsdSimpleType> simpleTypeTranslation = Maps.newHashMap();
	
	private final SimpleNamespaceContext nsCtx = new SimpleNamespaceContext();
	
	/**
	 * Holds the document of the current tweak call and is read by every step, so one instance must
	 * not run two tweaks at once.
	 */
	private Document schema;
	
	public XsdTweaker() {
		nsCtx.add("xs", "http://www.w3.org/2001/XMLSchema");
		populateSimpleTypeTranslation();
	}
	
	private void populateSimpleTypeTranslation() {
		
		simpleTypeTranslation.put("boolean", XsdSimpleType.BOOLEAN);

		simpleTypeTranslation.put("float", XsdSimpleType.DOUBLE);
		simpleTypeTranslation.put("double", XsdSimpleType.DOUBLE);
		simpleTypeTranslation.put("decimal", XsdSimpleType.DOUBLE);
		
		simpleTypeTranslation.put("integer", XsdSimpleType.INTEGER);
		simpleTypeTranslation.put("nonPositiveInteger", XsdSimpleType.INTEGER);
		simpleTypeTranslation.put("nonNegativeInteger", XsdSimpleType.INTEGER);
		simpleTypeTranslation.put("negativeInteger", XsdSimpleType.INTEGER);
		simpleTypeTranslation.put("positiveInteger", XsdSimpleType.INTEGER);
		simpleTypeTranslation.put("short", XsdSimpleType.INTEGER);
		simpleTypeTranslation.put("unsignedShort", XsdSimpleType.INTEGER);
		simpleTypeTranslation.put("byte", XsdSimpleType.INTEGER);
		simpleTypeTranslation.put("unsignedByte", XsdSimpleType.INTEGER);

		simpleTypeTranslation.put("int", XsdSimpleType.LONG);
		simpleTypeTranslation.put("unsignedInt", XsdSimpleType.LONG);
		simpleTypeTranslation.put("long", XsdSimpleType.LONG);
		simpleTypeTranslation.put("unsignedLong", XsdSimpleType.LONG);
	}

	/**
	 * Tweaks the given schema file by applying several revisions.
	 * 
	 * @param xsdFile
	 * 				the candidate {@code .xsd} file to tweak
	 * @param outputFile
	 * 				the output file (which may be the same as {@code xsdFile} 
	 * 				to perform an <i>in-place</i> revision)
	 * @throws XsdGeneratorException 
	 * 				wrapping any exception that occurs during the revision
	 * @throws IOException 
	 * 				declared for I/O failures
	 */
	public void tweak(final File xsdFile, final File outputFile) throws XsdGeneratorException, IOException {
		
		// Any failure, I/O included, leaves as XsdGeneratorException; the IOException clause is
		// never reached from here.
		try {
			schema = DomParser.parseFile(xsdFile, true);
			
			// Order matters: mixed-content parents lose their type attribute before
			// reviseSimpleTypes runs, so "//xs:element[@type]" no longer matches them.
			fixJsonObjectAttributes();
			makeElementsNillableAndOptional();
			correctArrays();
			correctMixedContentsDeclarations();
			reviseSimpleTypes();
			
			// The input is fully parsed into memory before writing, which is why outputFile may be
			// the same file as xsdFile.
			writeResult(outputFile);
		}
		catch (Exception e) {
			throw new XsdGeneratorException(e);
		}
	}
	
	/*
	 * Makes the @object attribute underlying the JSON objects semantics fixed and required, 
	 * so there is no need to set its value on every node.
	 */
	private void fixJsonObjectAttributes() {
		
		for(Element attribute : findElements(OBJECT_ATTRIBUTE_XPATH))
			XsdUtils.makeAttributeFixedAndRequired(attribute);
	}
	
	private Elements findElements(final String xPathExpression) {
		return Elements.matching(xPathExpression, schema, nsCtx);
	}
	
	/*
	 * JSON document elements are all both nillable and optional.
	 */
	private void makeElementsNillableAndOptional() {
		
		// The path skips top-level elements, so the root element keeps its default occurrence and
		// nillability.
		for(Element el : findElements("/xs:schema/xs:element//xs:element")) {
			el.setAttribute("nillable", "true");
			el.setAttribute("minOccurs", "0");
		}
	}
	
	/*
	 * See ArrayTweaker class.
	 */
	private void correctArrays() {
		new ArrayTweaker(schema, nsCtx).tweakArrays();
	}
	
	/*
	 * Element declarations whose complex type is mixed must not contain a @type attribute.
	 */
	private void correctMixedContentsDeclarations() {
		
		for(Element el : findElements("//xs:complexType[@mixed='true']"))
			((Element) el.getParentNode()).removeAttribute("type");
	}
	
	private void reviseSimpleTypes() {
		
		XmlNameFactory nameFactory = XmlNameFactory.nonConforming();
		
		for(Element el : findElements("//xs:element[@type]")) {
			
			QualifiedName typeName = nameFactory.newQualifiedName(el.getAttribute("type"));
			// nsCtx binds only the xs prefix, so only types written as xs:... are translated;
			// other prefixes and user-defined types keep their name.
			if(! "http://www.w3.org/2001/XMLSchema".equals(nsCtx.getNamespaceURI(typeName.getPrefix())))
				continue;
			
			QualifiedName newType = translateSimpleType(nameFactory, typeName);
			el.setAttribute("type", newType.toString());
		}
	}
	
	private QualifiedName translateSimpleType(final XmlNameFactory nameFactory, final QualifiedName type) {

		// Lookup is by local name only, e.g. xs:short maps to INTEGER, xs:int to LONG, and
		// xs:dateTime, being absent, to STRING.
		XsdSimpleType newType = simpleTypeTranslation.get(type.getLocalName());
		if(null == newType)  // unmapped types fall back to string
			newType = XsdSimpleType.STRING;
		
		// The original prefix is kept, so xs:short becomes xs plus the INTEGER schema type name.
		return nameFactory.newQualifiedName(type.getPrefix(), newType.getSchemaTypeName());
	}
	
	private void writeResult(final File outputFile) throws IOException {
		
		XmlFileWriter writer = new XmlFileWriter();
		writer.setIndentNumber(2);
		writer.write(schema, outputFile);
	}
}
