/*
 * Converts one transformation XML file to a new database schema, quoting and case, and writes it
 * back only when something changed. process() parses the file and converts the Input database
 * structure; the Output structure is converted too unless Input failed validation. Each conversion
 * gets a DbSchemaTransform from the provider, validates it, stores it in the shared transform
 * field and runs the per-section converters with it. When a side was converted, the mapping
 * strings are rewritten with the new case and schema names and the DOM is saved over the same
 * file. State is reset on each call, so one instance can process many files in turn.
 */
package org.alrania.integration.client.project.caseconverter;

import java.io.File;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.script.Transform;
import org.alrania.integration.data.structure.DataStructureType;
import org.alrania.util.string.Case;
import org.alrania.xml.Elements;
import org.alrania.xml.KongaXmlUtils;
import org.alrania.xml.XmlFileWriter;
import org.alrania.xml.dom.DomParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class TransformationProcessor {
	private final DbSchemaTransformProvider transformProvider;

	private DbSchemaTransform transform;
	private DbSchemaTransform inputTransform;
	private DbSchemaTransform outputTransform;
	private File xmlFile;
	private Document dom;
	/**
	 * Set when a structure is converted; cleared again if a later structure fails validation.
	 */
	private boolean lastTransformationWasAffected;
	/**
	 * Becomes false once a structure fails validation, which stops the Output structure from being
	 * tried.
	 */
	private boolean validTransform;

	public TransformationProcessor(DbSchemaTransformProvider provider) {
		transformProvider = provider;
	}

	public boolean wasLastTransformationAffected() {
		return lastTransformationWasAffected;
	}

	public void process(File xmlFile) throws Exception {		
		this.xmlFile = xmlFile;

		reset();

		dom = DomParser.parseFile(xmlFile);

		convertStructure("Input");
		// A missing or non-database Input structure leaves validTransform true, so Output is still
		// tried.
		if (validTransform) convertStructure("Output");
		
		// If Input converted but Output then failed validation, the flag is false and the
		// in-memory Input changes are not saved.
		if (lastTransformationWasAffected) {
			convertMappings();
			save();
		}
	}

	private void reset() {
		validTransform = true;
		lastTransformationWasAffected = false;
		inputTransform = null;
		outputTransform = null;
	}
	
	private void convertStructure(String elementName) throws Exception {
		Element e = findDatabaseStructureElement(elementName);
		if (e != null) {
			// The field is set before the converters run, because each processX method and
			// checkIncludeSchemaNameProperty read it.
			transform = lookupTransform(e, elementName);
			if (validateTransformPreRequisites(e, transform)) {
				if ("Input".equals(elementName)) { //$NON-NLS-1$
					inputTransform	= transform;
				} else {
					outputTransform	= transform;
				}
				lastTransformationWasAffected = true;

				convertDatabaseStructure(e);
				checkIncludeSchemaNameProperty(e);
				convertBatchNodePath();
			} else {
				validTransform = false;
				lastTransformationWasAffected = false;
			}
		}
	}

	private Element findDatabaseStructureElement(String elementName) {
		// Requires exactly one Entity/InputStructure or Entity/OutputStructure match with type
		// Database; zero or several matches give null, and that side is skipped.
		Elements elements = Elements.matching("Entity" + '/' + elementName + "Structure", dom); //$NON-NLS-1$
		if (elements.getLength() == 1) {
			Element e = elements.item(0);
			String type = e.getAttribute("type");
			if (DataStructureType.Database.name().equals(type)) {
				return e;
			}
		}
		return null;
	}

	private DbSchemaTransform lookupTransform(Element structureElement, String elementName) throws Exception {
		// Input structures are looked up as Source, Output ones as Target.
		SourceTarget sourceTarget = "Input".equals(elementName) ? SourceTarget.Source : SourceTarget.Target; //$NON-NLS-1$
		return transformProvider.getTransform(structureElement, sourceTarget);
	}
	
	private boolean validateTransformPreRequisites(Element structureElement, DbSchemaTransform transformation) {
		TransformValidator transformValidator = new TransformValidator(transformation);
		return transformValidator.isValid(structureElement);
	}

	private void convertDatabaseStructure(Element structureElement) throws Exception {
		for (Element child : Elements.under(structureElement)) {
			String elementName = child.getNodeName();
			if ("Objects".equals(elementName)) {
				processDatabaseObjects(child);
			} else if ("konga.string".equals(elementName)) {
				String kongaName = child.getAttribute("name");
				if ("DbTables".equals(kongaName)) {
					processDbTables(child);
				}
			} else if ("DbFields".equals(elementName)) {
				processDbFields(child);
			} else if ("Relations".equals(elementName)) {
				processRelations(child);
			} else if ("SqlScript".equals(elementName)) {
				processSqlScript(child);
			} else if ("Filters".equals(elementName)) {
				processFilters(child);
			}
		}
	}

	private void processDatabaseObjects(Element e) throws Exception {
		new DbObjectsConverter(transform).convert(e);
	}

	private void processDbTables(Element e) {
		new DbTablesConverter(transform).convert(e);
	}

	private void processDbFields(Element e) {
		new DbFieldsConverter(transform).convert(e);
	}

	private void processRelations(Element e) {
		new DbRelationsConverter(transform).convertRelations(e);
	}

	private void processSqlScript(Element e) throws Exception {		
		new SqlScriptConverter(transform).convertSql(e);		
	}

	private void processFilters(Element filters) throws Exception {
		new DbFiltersConverter(transform).convertFilters(filters);
	}

	private void convertMappings() throws Exception {
		String newInputSchemaName = null;
		Case newCase              = null;
		// When both transforms exist, the case comes from the Output transform, and the assert
		// expects both sides to agree on it.
		if (inputTransform != null) {
			newInputSchemaName = inputTransform.getNewSchemaName();
			newCase = inputTransform.getNewCase();
		}
		String newOutputSchemaName = null;
		if (outputTransform != null) {
			newOutputSchemaName = outputTransform.getNewSchemaName();
			assert newCase == null || newCase == outputTransform.getNewCase();
			newCase = outputTransform.getNewCase();
		}
		
		// Not reached from process(), because the affected flag is true only after a transform has
		// been stored for at least one side.
		if (newCase == null) {
			throw new RuntimeException("One of inputTransform or outputTransform must be set");
		}

		Elements mappingElements = Elements.matching("Entity/Mappings/Mapping", dom);
		for (Element e : mappingElements) {
			// Mappings without a konga.string child are skipped, and only the first such child is
			// rewritten.
			Element mapping = KongaXmlUtils.getFirstElementChildOfName(e, "konga.string");
			if (mapping == null) {
				continue;
			}
			String value = KongaXmlUtils.getElementValue(mapping);
			// A side without a transform passes a null schema name to convert.
			String transform = Transform.switchCaseOwnerForDbDataElement(value, newCase, newCase.convert(newInputSchemaName), newCase.convert(newOutputSchemaName));
			mapping.setTextContent(transform);
		}
	}

	private void convertBatchNodePath() throws Exception {
		// Batch node paths are left unchanged.
	}

	private void checkIncludeSchemaNameProperty(Element structureElement) throws Exception {
		XPathFactory factory = XPathFactory.newInstance();
		XPath xpath = factory.newXPath();
		String test = "Properties/Item[@key='includeSchemaName']"; //$NON-NLS-1$
		NodeList list = (NodeList) xpath.evaluate(test, structureElement, XPathConstants.NODESET);
		// An existing includeSchemaName item is set to 1 when a new schema name is present and to
		// 0 otherwise; a missing item is not added, and only the first match is changed.
		if (list.getLength() > 0) {
			Element propertyNode = (Element) list.item(0);
			propertyNode.setAttribute("value", StringUtils.isNotEmpty(transform.getNewSchemaName()) ? "1" : "0");
		}
	}

	private void save() throws Exception {
		// Overwrites the source file with the converted DOM.
		new XmlFileWriter().write(dom, xmlFile);
	}
}
