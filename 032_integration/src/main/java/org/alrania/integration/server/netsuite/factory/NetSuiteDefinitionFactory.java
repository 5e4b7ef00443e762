/*
 * Builds the connector's NetSuiteDefinition from raw contents and the search config, then rewrites
 * parts of its schema. createImpl parses the WSDL and compresses it to the reachable elements. It
 * rewrites the subtypes of Record, SearchRow, RecordRef (when present) and BaseRef, and computes
 * the searchable record names. Last, it rewrites custom-field, SearchRowBasic and RecordRef
 * schemas. Every step works on the shared instance field and replaces global elements by name, so
 * later steps see the XML written by earlier ones.
 */
package org.alrania.integration.server.netsuite.factory;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.alrania.integration.design.netsuite.adapter.NetSuiteObject;
import org.alrania.integration.design.netsuite.cf.NetSuiteCustomFieldImplementedDefinition;
import org.alrania.integration.design.netsuite.cf.NetSuiteCustomFieldImplementedObject;
import org.alrania.integration.design.netsuite.config.NetSuiteConfig;
import org.alrania.integration.design.netsuite.definition.ConnectorNetSuiteDerivedTypes;
import org.alrania.integration.design.netsuite.definition.ConnectorNetSuiteNames;
import org.alrania.integration.design.netsuite.definition.ConnectorNetSuiteNamespaces;
import org.alrania.integration.design.netsuite.definition.NetSuiteDefinition;
import org.alrania.integration.design.netsuite.definition.NetSuiteDerivedBaseTypeModifier;
import org.alrania.integration.design.netsuite.definition.NetSuiteDerivedTypeDefaultHandler;
import org.alrania.integration.design.netsuite.definition.NetSuiteDerivedTypeHandler;
import org.alrania.integration.design.netsuite.definition.NetSuiteDerivedTypeSearchRowHandler;
import org.alrania.integration.design.netsuite.definition.NetSuiteDerivedTypeSimpleHandler;
import org.alrania.integration.design.netsuite.definition.NetSuiteDerivedTypeTransformer;
import org.alrania.integration.design.netsuite.definition.NetSuiteDerivedTypes;
import org.alrania.integration.design.netsuite.definition.NetSuiteRecordRefTypeTransformer;
import org.alrania.integration.design.netsuite.definition.NetSuiteSchemaGlobalElement;
import org.alrania.integration.design.netsuite.schema.NetSuiteSearchRowBasicLoopRemover;
import org.alrania.integration.design.netsuite.schema.cf.NetSuiteCustomFieldObjectSchemaTransformer;
import org.alrania.integration.design.util.XsdGlobalElementName;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteSearchObjectName;
import org.alrania.integration.server.netsuite.wsdl.NetSuiteDefinitionContents;
import org.alrania.integration.server.netsuite.wsdl.NetSuiteWsdl;
import org.alrania.integration.server.netsuite.wsdl.NetSuiteWsdlCreator;

public class NetSuiteDefinitionFactory {
	private final NetSuiteDefinitionContents contents;
	private final NetSuiteConfig searchConfig;
	/**
	 * The definition under construction; it is set by createImpl and then read and overwritten by
	 * each private step.
	 */
	private NetSuiteDefinition instance = null;

	NetSuiteDefinitionFactory(NetSuiteDefinitionContents contents, NetSuiteConfig searchConfig) {
		this.contents = contents;
		this.searchConfig = searchConfig;
	}

	public static NetSuiteDefinition create(NetSuiteDefinitionContents contents, NetSuiteConfig searchConfig) {
		return new NetSuiteDefinitionFactory(contents, searchConfig).createImpl();
	}

	NetSuiteDefinition createImpl() {
		NetSuiteWsdl netSuiteWsdl = new NetSuiteWsdlCreator(contents).create();

		instance = new NetSuiteDefinitionCompressor(netSuiteWsdl).compress();
		// Reads derived types from the full parsed WSDL definitions, not from the compressed
		// instance.
		NetSuiteSearchObjectListFactory searchObjectListFactory = new NetSuiteSearchObjectListFactory(netSuiteWsdl.getDefinitions());

		// Order matters: the Record derive type set here is read at the record key set below and
		// by the custom-field steps.
		transformRecordDerivedTypes();
		transformSearchRowDerivedTypes();
		transformRecordRefDerivedTypes();

		// Must follow transformRecordRefDerivedTypes, whose RecordRef derive type this step reads
		// to add the RecordRef_JB and CustomizationRef entries.
		transformBaseRefBaseType();

		Set<String> recordDeriveTypeKeySet = instance.getDefinitionConnector().getRecordDeriveType().getKeySet();
		// The search name pattern is limited to object names that are also keys of the Record
		// derive type.
		instance.getDefinitionConnector().setSearchRecordTypeNamePattern(searchObjectListFactory.getSearchObjectNamePattern(recordDeriveTypeKeySet));

		modifiedCustomFieldObjectSchema();
		modifiedCustomFieldSearchRowBasicSchema();
		// Runs after the custom-field rewrite of SearchRowBasic elements, so it works on XML that
		// has already been rewritten.
		removeLoopOfSearchRowBasicSchema();

		modifiedRecordRefSchema();
		return instance;
	}

	private void removeLoopOfSearchRowBasicSchema() {
		for (Map.Entry<String, XsdGlobalElementName> entry : instance.getSearchRowBasics().entrySet()) {
			removeLoopOfSearchRowBasicSchema(entry.getValue());
		}
	}

	private void removeLoopOfSearchRowBasicSchema(XsdGlobalElementName searchRowBasicName) {
		NetSuiteSchemaGlobalElement searchRowBasicSchema = instance.getGlobalELementExists(searchRowBasicName);
		// Only the XML changes; the new element keeps the original dependencies and replaces the
		// old one under the same name.
		String schemaString = NetSuiteSearchRowBasicLoopRemover.removeLoop(searchRowBasicSchema.getXmlString());
		NetSuiteSchemaGlobalElement globalElement = new NetSuiteSchemaGlobalElement(
				searchRowBasicSchema.getDependsGlobalElements(),
				schemaString								);
		instance.putGlobalELement(searchRowBasicName, globalElement);
	}

	private void modifiedRecordRefSchema() {
		ConnectorNetSuiteDerivedTypes recordRefDeriveType = instance.getDefinitionConnector().getRecordRefDeriveType();
		// Null when the WSDL has no RecordRef subtypes, because transformRecordRefDerivedTypes
		// returned early.
		if (recordRefDeriveType == null) {
			return;
		}

		ConnectorNetSuiteNamespaces namespaces = instance.getConnectorNetSuiteNamespaces();

		XsdGlobalElementName recordRefTypeName  = recordRefDeriveType.getBaseType();
		NetSuiteSchemaGlobalElement recordRefSchemaGlobalElement  = instance.getNetSuiteSchemaGlobalElementExists(recordRefTypeName);

		String coreNamespacePrefix = namespaces.getCoreNamespacePrefix();
		NetSuiteRecordRefTypeTransformer recordRefTransformer  = new NetSuiteRecordRefTypeTransformer(coreNamespacePrefix, recordRefSchemaGlobalElement.getXmlString());

		// A fresh set, so the CustomizationRef dependency added below does not go into the
		// original set that the CustomizationRef and RecordRef_JB elements reuse.
		Set<XsdGlobalElementName> dependsGlobalElements = Sets.newHashSet();
		dependsGlobalElements.addAll(recordRefSchemaGlobalElement.getDependsGlobalElements());
		NetSuiteSchemaGlobalElement recordRefGlobalElement = new NetSuiteSchemaGlobalElement(dependsGlobalElements, recordRefTransformer.getRecordRef());
		instance.putGlobalELement(recordRefTypeName, recordRefGlobalElement);

		XsdGlobalElementName customizationRefGlobalElementName = recordRefDeriveType.getDerivedObjectExists("CustomizationRef");
		NetSuiteSchemaGlobalElement customizationRefElement = new NetSuiteSchemaGlobalElement(
				recordRefSchemaGlobalElement.getDependsGlobalElements(),
				recordRefTransformer.getCustomizationRef()		);
		instance.putGlobalELement(customizationRefGlobalElementName, customizationRefElement);
		dependsGlobalElements.add(customizationRefGlobalElementName);

		// RecordRef_JB is a new type in RecordRef's namespace. It is created only here and
		// referenced from BaseRef via asBaseRefConnectorObjectList.
		XsdGlobalElementName recordJbRefGlobalElementName = XsdGlobalElementName.newType(recordRefTypeName.getNamespace(), "RecordRef_JB");
		NetSuiteSchemaGlobalElement recordJbRefElement = new NetSuiteSchemaGlobalElement(
				recordRefSchemaGlobalElement.getDependsGlobalElements(),
				recordRefTransformer.getRecordJBRef()		);
		instance.putGlobalELement(recordJbRefGlobalElementName, recordJbRefElement);
	}

	//CustomFieldに対応しているSearchRowBasicObjectに対して変更します。
	private void modifiedCustomFieldSearchRowBasicSchema() {
		for (Map.Entry<String, XsdGlobalElementName> entry : instance.getSearchRowBasics().entrySet()) {
			String searchObjectName = NetSuiteSearchObjectName.getObjectNameFromSearchRowBasic(entry.getKey());
			// Only SearchRowBasic elements whose object the config marks as having custom fields
			// are rewritten; the map key is mapped back to that object name first.
			if (searchConfig.hasCustomFieldImplementation(searchObjectName)) {
				modifiedCustomFieldObjectSchema(entry.getValue());
			}
		}
	}

	private void modifiedCustomFieldObjectSchema() {
		NetSuiteCustomFieldImplementedDefinition customFieldDefinition = searchConfig.getNetSuiteCustomFieldDefinition();
		for (String recordObjectName : customFieldDefinition.getHasCustomFieldsRecordObjects()) {
			NetSuiteCustomFieldImplementedObject customFieldObject = customFieldDefinition.getNetSuiteCustomFieldObject(recordObjectName);
			modifiedCustomFieldObjectSchema(customFieldObject);
		}
	}

	private void modifiedCustomFieldObjectSchema(NetSuiteCustomFieldImplementedObject customFieldObject) {
		ConnectorNetSuiteDerivedTypes recordDeriveType = instance.getDefinitionConnector().getRecordDeriveType();
		// The record type is looked up among Record's subtypes by the object's type name. When the
		// object has column custom fields, the column type of the configured name in the same
		// namespace is rewritten as well.
		XsdGlobalElementName recordType = recordDeriveType.getDerivedObjectExists(customFieldObject.getObjectTypeName());
		this.modifiedCustomFieldObjectSchema(recordType);
		if (customFieldObject.hasColumnCustomField()) {
			XsdGlobalElementName recordColumnType = XsdGlobalElementName.newType(recordType.getNamespace(), customFieldObject.getObjectTypeColumnName());
			this.modifiedCustomFieldObjectSchema(recordColumnType);
		}
	}

	private void modifiedCustomFieldObjectSchema(XsdGlobalElementName globalName) {
		NetSuiteSchemaGlobalElement globalElement = instance.getGlobalELementExists(globalName);
		NetSuiteCustomFieldObjectSchemaTransformer schemaTransformer = new NetSuiteCustomFieldObjectSchemaTransformer(globalName.getLocalName(), globalElement.getXmlString());
		NetSuiteSchemaGlobalElement modifiedObject = new NetSuiteSchemaGlobalElement(
				globalElement.getDependsGlobalElements(),
				schemaTransformer.getModifiedSchema());
		instance.putGlobalELement(globalName, modifiedObject);
	}

	/**
	 * Each derived type's XML goes through the transformer, removeBaseTypeDepends is applied with
	 * the base type, and the copy replaces the original under the same name.
	 */
	private void transformDerivedTypeContents(XsdGlobalElementName baseType, Set<XsdGlobalElementName> derivedTypes, NetSuiteDerivedTypeTransformer transformer) {
		for (XsdGlobalElementName derivedType : derivedTypes) {
			NetSuiteSchemaGlobalElement globalElement = instance.getNetSuiteSchemaGlobalElementExists(derivedType);
			String xsdSchema = transformer.transform(derivedType, globalElement.getXmlString());
			NetSuiteSchemaGlobalElement modifiedObject = new NetSuiteSchemaGlobalElement(
					globalElement.getDependsGlobalElements(),
					xsdSchema);
			modifiedObject.removeBaseTypeDepends(baseType);
			instance.putGlobalELement(derivedType, modifiedObject);
		}
	}

	private void transformRecordDerivedTypes() {
		ConnectorNetSuiteDerivedTypes recordDeriveType = transform("Record",
				new NetSuiteDerivedTypeSimpleHandler()		);
		instance.getDefinitionConnector().setRecordDeriveType(recordDeriveType);
	}

	private void transformRecordRefDerivedTypes() {
		if (!instance.getDerivedTypes().hasBaseType("RecordRef")) {
			return;
		}
		ConnectorNetSuiteDerivedTypes recordRefDeriveType = transform("RecordRef",
				new NetSuiteDerivedTypeSimpleHandler()		);
		instance.getDefinitionConnector().setRecordRefDeriveType(recordRefDeriveType);
	}

	private void transformSearchRowDerivedTypes() {
		ConnectorNetSuiteDerivedTypes recordDeriveType = transform("SearchRow",
				new NetSuiteDerivedTypeSearchRowHandler()		);
		instance.getDefinitionConnector().setSearchRowDeriveType(recordDeriveType);
	}

	/**
	 * Wraps the base type's subtypes in ConnectorNetSuiteDerivedTypes, rewrites each subtype with
	 * the given handler, and returns the wrapper for the caller to store on the definition
	 * connector.
	 */
	private ConnectorNetSuiteDerivedTypes transform(String baseTypeName, NetSuiteDerivedTypeDefaultHandler transformerHandler) {
		NetSuiteDerivedTypes derivedTypes = instance.getDerivedTypes();

		ConnectorNetSuiteDerivedTypes derivedRecordType = new ConnectorNetSuiteDerivedTypes(baseTypeName, derivedTypes);
		XsdGlobalElementName baseType = derivedRecordType.getBaseType();
		Set<XsdGlobalElementName> typeElements = derivedTypes.getDeriveTypes(baseType);
		NetSuiteDerivedTypeTransformer transformer = new NetSuiteDerivedTypeTransformer(transformerHandler);
		transformDerivedTypeContents(baseType, typeElements, transformer);
		// Removal comes last, because both the wrapper and typeElements were read from this entry.
		derivedTypes.remove(baseType);
		return derivedRecordType;
	}

	/**
	 * BaseRef's subtypes are rewritten with a handler given the BaseRef element names. BaseRef's
	 * own XML is then regenerated from the list of connector objects. Its dependency set becomes
	 * the subtype set, which the list builder has extended with RecordRef_JB.
	 */
	private void transformBaseRefBaseType() {
		NetSuiteDerivedTypes derivedTypes = instance.getDerivedTypes();
		XsdGlobalElementName baseType = derivedTypes.getBaseTypeExists("BaseRef");
		String namespacePrefixString = instance.getNetSuiteSchemaXsdExists(baseType.getNamespace()).getXsdNamespacePrefix();
		Set<XsdGlobalElementName> typeElements = derivedTypes.getDeriveTypes(baseType);
		NetSuiteDerivedTypeHandler transformerHandler = new NetSuiteDerivedTypeHandler(ConnectorNetSuiteNames.getBaseRefElements());
		NetSuiteDerivedTypeTransformer transformer = new NetSuiteDerivedTypeTransformer(transformerHandler);
		transformDerivedTypeContents(baseType, typeElements, transformer);

		// Reads the RecordRef derive type, which is null when the WSDL has no RecordRef subtypes;
		// the list builder accepts that.
		List<NetSuiteObject> connectorObjects = asBaseRefConnectorObjectList(typeElements, instance.getDefinitionConnector().getRecordRefDeriveType());
		String modifiedBaseType = new NetSuiteDerivedBaseTypeModifier(
				instance,
				baseType,
				namespacePrefixString,
				connectorObjects,
				false)
				.elementXmlString();

		// typeElements now also holds RecordRef_JB when RecordRef is a BaseRef subtype, so the
		// rewritten BaseRef depends on it.
		NetSuiteSchemaGlobalElement modifiedObject = new NetSuiteSchemaGlobalElement(typeElements, modifiedBaseType);
		instance.putGlobalELement(baseType, modifiedObject);
		derivedTypes.remove(baseType);
	}

	private static List<NetSuiteObject> asBaseRefConnectorObjectList(
			Set<XsdGlobalElementName> derives,
			ConnectorNetSuiteDerivedTypes recordRefDeriveType)
	{
		// The loop runs over a copy because it adds RecordRef_JB to derives, and changing a set
		// while iterating over it would fail.
		Set<XsdGlobalElementName> derivesCopy = Sets.newHashSet();
		derivesCopy.addAll(derives);
		List<NetSuiteObject> connectorObject = Lists.newArrayList();
		XsdGlobalElementName recordRefGlobal = (recordRefDeriveType == null) ? null : recordRefDeriveType.getBaseType();
		for (XsdGlobalElementName name : derivesCopy) {
			// RecordRef is listed under its own local name but mapped to RecordRef_JB, with
			// CustomizationRef added beside it. For example, subtypes {RecordRef, X} give
			// RecordRef→RecordRef_JB, CustomizationRef and X, in hash-set order.
			if (recordRefGlobal != null && recordRefDeriveType != null && name.equals(recordRefGlobal)) {
				XsdGlobalElementName recordRefJbType = XsdGlobalElementName.newType(recordRefGlobal.getNamespace(), "RecordRef_JB");
				connectorObject.add(new NetSuiteObject(recordRefGlobal.getLocalName(), recordRefJbType));

				derives.add(recordRefJbType);

				XsdGlobalElementName customizationRefGlobalElemnt = recordRefDeriveType.getDerivedObjectExists("CustomizationRef");
				connectorObject.add(new NetSuiteObject(customizationRefGlobalElemnt));

				continue;
			}

			connectorObject.add(new NetSuiteObject(name));
		}
		return connectorObject;
	}
}
