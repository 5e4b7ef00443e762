/*
 * Holds one set of interchange deployment data as 57 InterchangeDataTable references plus one
 * PermissionsHolder, and describes to Apache Axis how that bean maps to the XML type
 * InterchangeDataHolder so it can travel in a SOAP message. Data enters through the 58-argument
 * constructor or the setters and leaves through the getters. The static block builds one shared
 * TypeDesc that lists each property's XML element name, XML type and nillability, and
 * getSerializer and getDeserializer pass that TypeDesc to Axis bean serializers. equals and
 * hashCode cover all 58 properties, and each sets a per-instance marker while it runs so that a
 * cycle back to the same object stops instead of recursing forever.
 */
package org.alrania.integration.server.implementation.webservice.interchange.deploy.client;

/**
 * Because the class implements Serializable, Java serialization of an instance also writes every
 * referenced table and the permissions object, so those objects must be serializable too or
 * writing fails with NotSerializableException. The two bookkeeping fields used by equals and
 * hashCode are not transient, so they are written as well. Outside those calls they hold null and
 * false.
 */
public class InterchangeDataHolder implements java.io.Serializable {
	/**
	 * First entry in every list this class keeps: field order, constructor argument 1, the equals
	 * chain, the hashCode sum and the TypeDesc all start with it. It travels as element
	 * CallRestrictionsTab and stays null until set.
	 */
	private org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable callRestrictionsTab;
	/**
	 * Constructor argument 2, travelling as element DataElementsTab. Like every table property it
	 * may be null, and equals treats null as matching only another null.
	 */
	private org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable dataElementsTab;
	/**
	 * Constructor argument 3. Its element name DBFieldsTab equals the field name because the field
	 * already starts with capitals, and under JavaBeans naming getDBFieldsTab keeps that spelling
	 * as its property name.
	 */
	private org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable DBFieldsTab;
	/**
	 * Constructor argument 4, element DBTablesTab. This is the same capitalization case as
	 * DBFieldsTab: both leading capitals survive in the property name derived from getDBTablesTab.
	 */
	private org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable DBTablesTab;
	/**
	 * Constructor argument 5, element Document_DefinitionsTab. The underscore passes unchanged
	 * into the getter, the setter and the XML name.
	 */
	private org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable document_DefinitionsTab;
	/**
	 * Constructor argument 6, element DocumentFieldValidationTab. The no-argument constructor
	 * leaves it null, and a null value is sent as a nil element.
	 */
	private org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable documentFieldValidationTab;
	/**
	 * Constructor argument 7, element DocumentsTab. When non-null, its hashCode is the seventh
	 * term added to the sum.
	 */
	private org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable documentsTab;
	/**
	 * Constructor argument 8, element FolderItemTab. It is compared in equals before foldersTab,
	 * so a mismatch here ends the comparison early.
	 */
	private org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable folderItemTab;
	/**
	 * Constructor argument 9, element FoldersTab. The singular folderItemTab just above is a
	 * separate property of the same type.
	 */
	private org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable foldersTab;
	/**
	 * Constructor argument 10, element HttpEndpointsTab. Its neighbour httpEndpointOperationsTab
	 * is argument 11, and the two can be swapped by mistake without a compile error because they
	 * share a type.
	 */
	private org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable httpEndpointsTab;
	/**
	 * Constructor argument 11, element HttpEndpointOperationsTab, which is nillable like the rest.
	 */
	private org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable httpEndpointOperationsTab;
	/**
	 * Constructor argument 12, element InterchangeProjectsTab. No setter or constructor checks
	 * whether it is filled.
	 */
	private org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable interchangeProjectsTab;
	/**
	 * Constructor argument 13, element JmsLocationPropertiesTab. It sits next to jmsMessagesTab in
	 * every ordered list of the class.
	 */
	private org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable jmsLocationPropertiesTab;
	/**
	 * Constructor argument 14, element JmsMessagesTab. This property is separate from messagesTab,
	 * which follows it.
	 */
	private org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable jmsMessagesTab;
	/**
	 * Constructor argument 15, element MessagesTab, contributing to equals and hashCode like its
	 * neighbours.
	 */
	private org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable messagesTab;
	/**
	 * Constructor argument 16, element OperationDiff_Details. Unlike most table fields its name
	 * has no Tab suffix, and the XML name keeps that exact spelling.
	 */
	private org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable operationDiff_Details;
	/**
	 * Constructor argument 17, element OperationGraphLayoutTab. Null is allowed and is sent as a
	 * nil element.
	 */
	private org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable operationGraphLayoutTab;
	/**
	 * Constructor argument 18, element OperationsTab. The plural form is distinct from
	 * operationTransformationTab, argument 19.
	 */
	private org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable operationsTab;
	/**
	 * Constructor argument 19, element OperationTransformationTab, the last of the
	 * operation-prefixed tables before the salesforce group.
	 */
	private org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable operationTransformationTab;
	/**
	 * Constructor argument 20 and the first of seven salesforce-prefixed tables, which fill
	 * arguments 20 to 26 in the order connectors, queries, upserts, creates, updates, deletes,
	 * bulk loads. It travels as element SalesforceConnectorsTab.
	 */
	private org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable salesforceConnectorsTab;
	/**
	 * Constructor argument 21, element SalesforceQueriesTab.
	 */
	private org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable salesforceQueriesTab;
	/**
	 * Constructor argument 22, element SalesforceUpsertsTab. It comes before the creates and
	 * updates tables in every ordered list here.
	 */
	private org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable salesforceUpsertsTab;
	/**
	 * Constructor argument 23, element SalesforceCreatesTab.
	 */
	private org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable salesforceCreatesTab;
	/**
	 * Constructor argument 24, element SalesforceUpdatesTab.
	 */
	private org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable salesforceUpdatesTab;
	/**
	 * Constructor argument 25, element SalesforceDeletesTab.
	 */
	private org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable salesforceDeletesTab;
	/**
	 * Constructor argument 26, element SalesforceBulkLoadsTab, the last of the salesforce group.
	 */
	private org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable salesforceBulkLoadsTab;
	/**
	 * Constructor argument 27. It starts seven Endpoints/Functions pairs that fill arguments 27 to
	 * 40 with the prefixes sap, MSCrm, MSAX, MSGP, ebs, autoDesk and netSuite. It travels as
	 * element SapEndpointsTab.
	 */
	private org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable sapEndpointsTab;
	/**
	 * Constructor argument 28, element SapFunctionsTab, paired with sapEndpointsTab.
	 */
	private org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable sapFunctionsTab;
	/**
	 * Constructor argument 29, element MSCrmEndpointsTab. As with DBFieldsTab, the leading
	 * capitals make the element name identical to the field name.
	 */
	private org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable MSCrmEndpointsTab;
	/**
	 * Constructor argument 30, element MSCrmFunctionsTab.
	 */
	private org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable MSCrmFunctionsTab;
	/**
	 * Constructor argument 31, element MSAXEndpointsTab. Its getter is getMSAXEndpointsTab, with
	 * the capitals kept.
	 */
	private org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable MSAXEndpointsTab;
	/**
	 * Constructor argument 32, element MSAXFunctionsTab.
	 */
	private org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable MSAXFunctionsTab;
	/**
	 * Constructor argument 33, element MSGPEndpointsTab.
	 */
	private org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable MSGPEndpointsTab;
	/**
	 * Constructor argument 34, element MSGPFunctionsTab.
	 */
	private org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable MSGPFunctionsTab;
	/**
	 * Constructor argument 35, element EbsEndpointsTab. Here the field starts lowercase, so only
	 * the first letter is capitalized for XML.
	 */
	private org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable ebsEndpointsTab;
	/**
	 * Constructor argument 36, element EbsFunctionsTab.
	 */
	private org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable ebsFunctionsTab;
	/**
	 * Constructor argument 37, element AutoDeskEndpointsTab. The capital D inside the name is kept
	 * in the getter and in the XML name.
	 */
	private org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable autoDeskEndpointsTab;
	/**
	 * Constructor argument 38, element AutoDeskFunctionsTab.
	 */
	private org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable autoDeskFunctionsTab;
	/**
	 * Constructor argument 39, element NetSuiteEndpointsTab.
	 */
	private org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable netSuiteEndpointsTab;
	/**
	 * Constructor argument 40, element NetSuiteFunctionsTab, closing the Endpoints/Functions
	 * pairs.
	 */
	private org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable netSuiteFunctionsTab;
	/**
	 * Constructor argument 41, element SchedulesTab.
	 */
	private org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable schedulesTab;
	/**
	 * Constructor argument 42, element ScriptsTab. This is a separate property from sqlScriptTab,
	 * argument 44.
	 */
	private org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable scriptsTab;
	/**
	 * Constructor argument 43, element SourcesTab. It is distinct from commonSourceOperationsTab,
	 * argument 52.
	 */
	private org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable sourcesTab;
	/**
	 * Constructor argument 44, element SqlScriptTab. The singular Script differs from scriptsTab.
	 */
	private org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable sqlScriptTab;
	/**
	 * Constructor argument 45, element TargetsTab.
	 */
	private org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable targetsTab;
	/**
	 * Constructor argument 46, element Tran_RelationsTab. The prefix is Tran_ here and Trans_ in
	 * the next field; each spelling must be kept exactly in the getter, setter and TypeDesc.
	 */
	private org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable tran_RelationsTab;
	/**
	 * Constructor argument 47, element Trans_FilterTab, spelled with Trans_ rather than Tran_.
	 */
	private org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable trans_FilterTab;
	/**
	 * Constructor argument 48, element Transformation_DefinitionsTab.
	 */
	private org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable transformation_DefinitionsTab;
	/**
	 * Constructor argument 49, element TransformationChainLinksTab.
	 */
	private org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable transformationChainLinksTab;
	/**
	 * Constructor argument 50, element TransformationsTab_New. The _New suffix is part of the
	 * property name and of the XML name.
	 */
	private org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable transformationsTab_New;
	/**
	 * Constructor argument 51, element WebServicesTab.
	 */
	private org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable webServicesTab;
	/**
	 * Constructor argument 52, element CommonSourceOperationsTab.
	 */
	private org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable commonSourceOperationsTab;
	/**
	 * Constructor argument 53, element LdapFiltersTab.
	 */
	private org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable ldapFiltersTab;
	/**
	 * Constructor argument 54, element LdapStructureEntriesTab.
	 */
	private org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable ldapStructureEntriesTab;
	/**
	 * Constructor argument 55, element PipelinePluginEntityAssociations. This is one of four table
	 * fields without a Tab suffix.
	 */
	private org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable pipelinePluginEntityAssociations;
	/**
	 * Constructor argument 56, element EntityProperties, also without a Tab suffix.
	 */
	private org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable entityProperties;
	/**
	 * Constructor argument 57, element OperationPipelines. It is the last InterchangeDataTable
	 * property in every ordered list of the class.
	 */
	private org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable operationPipelines;
	/**
	 * Constructor argument 58 and the only property not of type InterchangeDataTable. It travels
	 * as element Permissions of XML type PermissionsHolder and comes last in equals, hashCode and
	 * the TypeDesc.
	 */
	private org.alrania.integration.server.implementation.webservice.interchange.deploy.client.PermissionsHolder permissions;

	/**
	 * Leaves all 58 properties null. A JavaBean deserializer needs a public no-argument
	 * constructor so it can create the object first and then fill it through the setters.
	 */
	public InterchangeDataHolder() {
	}

	/**
	 * Assigns the 58 arguments, in field declaration order, to the properties of the same names,
	 * with no checks, and any argument may be null. All but the last argument share one type, so
	 * two swapped arguments still compile. The mistake then shows only as data sitting in the
	 * wrong property.
	 */
	public InterchangeDataHolder(
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable callRestrictionsTab,
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable dataElementsTab,
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable DBFieldsTab,
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable DBTablesTab,
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable document_DefinitionsTab,
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable documentFieldValidationTab,
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable documentsTab,
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable folderItemTab,
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable foldersTab,
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable httpEndpointsTab,
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable httpEndpointOperationsTab,
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable interchangeProjectsTab,
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable jmsLocationPropertiesTab,
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable jmsMessagesTab,
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable messagesTab,
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable operationDiff_Details,
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable operationGraphLayoutTab,
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable operationsTab,
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable operationTransformationTab,
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable salesforceConnectorsTab,
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable salesforceQueriesTab,
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable salesforceUpsertsTab,
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable salesforceCreatesTab,
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable salesforceUpdatesTab,
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable salesforceDeletesTab,
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable salesforceBulkLoadsTab,
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable sapEndpointsTab,
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable sapFunctionsTab,
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable MSCrmEndpointsTab,
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable MSCrmFunctionsTab,
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable MSAXEndpointsTab,
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable MSAXFunctionsTab,
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable MSGPEndpointsTab,
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable MSGPFunctionsTab,
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable ebsEndpointsTab,
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable ebsFunctionsTab,
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable autoDeskEndpointsTab,
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable autoDeskFunctionsTab,
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable netSuiteEndpointsTab,
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable netSuiteFunctionsTab,
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable schedulesTab,
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable scriptsTab,
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable sourcesTab,
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable sqlScriptTab,
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable targetsTab,
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable tran_RelationsTab,
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable trans_FilterTab,
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable transformation_DefinitionsTab,
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable transformationChainLinksTab,
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable transformationsTab_New,
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable webServicesTab,
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable commonSourceOperationsTab,
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable ldapFiltersTab,
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable ldapStructureEntriesTab,
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable pipelinePluginEntityAssociations,
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable entityProperties,
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable operationPipelines,
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.PermissionsHolder permissions) {
		// The references are stored as passed and not copied, so changes the caller later makes
		// through these same objects are seen by this holder, including by its equals and
		// hashCode.
		this.callRestrictionsTab = callRestrictionsTab;
		this.dataElementsTab = dataElementsTab;
		this.DBFieldsTab = DBFieldsTab;
		this.DBTablesTab = DBTablesTab;
		this.document_DefinitionsTab = document_DefinitionsTab;
		this.documentFieldValidationTab = documentFieldValidationTab;
		this.documentsTab = documentsTab;
		this.folderItemTab = folderItemTab;
		this.foldersTab = foldersTab;
		this.httpEndpointsTab = httpEndpointsTab;
		this.httpEndpointOperationsTab = httpEndpointOperationsTab;
		this.interchangeProjectsTab = interchangeProjectsTab;
		this.jmsLocationPropertiesTab = jmsLocationPropertiesTab;
		this.jmsMessagesTab = jmsMessagesTab;
		this.messagesTab = messagesTab;
		this.operationDiff_Details = operationDiff_Details;
		this.operationGraphLayoutTab = operationGraphLayoutTab;
		this.operationsTab = operationsTab;
		this.operationTransformationTab = operationTransformationTab;
		// Arguments 20 to 26 are the seven salesforce-prefixed tables, assigned in the same order
		// as the fields are declared.
		this.salesforceConnectorsTab = salesforceConnectorsTab;
		this.salesforceQueriesTab = salesforceQueriesTab;
		this.salesforceUpsertsTab = salesforceUpsertsTab;
		this.salesforceCreatesTab = salesforceCreatesTab;
		this.salesforceUpdatesTab = salesforceUpdatesTab;
		this.salesforceDeletesTab = salesforceDeletesTab;
		this.salesforceBulkLoadsTab = salesforceBulkLoadsTab;
		// Arguments 27 to 40 are seven Endpoints/Functions pairs, each Endpoints table directly
		// followed by the matching Functions table.
		this.sapEndpointsTab = sapEndpointsTab;
		this.sapFunctionsTab = sapFunctionsTab;
		this.MSCrmEndpointsTab = MSCrmEndpointsTab;
		this.MSCrmFunctionsTab = MSCrmFunctionsTab;
		this.MSAXEndpointsTab = MSAXEndpointsTab;
		this.MSAXFunctionsTab = MSAXFunctionsTab;
		this.MSGPEndpointsTab = MSGPEndpointsTab;
		this.MSGPFunctionsTab = MSGPFunctionsTab;
		this.ebsEndpointsTab = ebsEndpointsTab;
		this.ebsFunctionsTab = ebsFunctionsTab;
		this.autoDeskEndpointsTab = autoDeskEndpointsTab;
		this.autoDeskFunctionsTab = autoDeskFunctionsTab;
		this.netSuiteEndpointsTab = netSuiteEndpointsTab;
		this.netSuiteFunctionsTab = netSuiteFunctionsTab;
		// Arguments 41 to 54 are the schedule, script, source, target, transformation, web
		// service, common source operation and LDAP tables.
		this.schedulesTab = schedulesTab;
		this.scriptsTab = scriptsTab;
		this.sourcesTab = sourcesTab;
		this.sqlScriptTab = sqlScriptTab;
		this.targetsTab = targetsTab;
		this.tran_RelationsTab = tran_RelationsTab;
		this.trans_FilterTab = trans_FilterTab;
		this.transformation_DefinitionsTab = transformation_DefinitionsTab;
		this.transformationChainLinksTab = transformationChainLinksTab;
		this.transformationsTab_New = transformationsTab_New;
		this.webServicesTab = webServicesTab;
		this.commonSourceOperationsTab = commonSourceOperationsTab;
		this.ldapFiltersTab = ldapFiltersTab;
		this.ldapStructureEntriesTab = ldapStructureEntriesTab;
		// The three table properties without a Tab suffix come last, just before permissions.
		this.pipelinePluginEntityAssociations = pipelinePluginEntityAssociations;
		this.entityProperties = entityProperties;
		this.operationPipelines = operationPipelines;
		// Only the final argument has type PermissionsHolder, so an InterchangeDataTable passed in
		// this position is a compile error, unlike a swap among the other 57.
		this.permissions = permissions;
	}

	/**
	 * Gets the callRestrictionsTab value for this InterchangeDataHolder.
	 * 
	 * @return callRestrictionsTab
	 */
	public org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable getCallRestrictionsTab() {
		// Returns the stored reference itself, so changes made through the returned object affect
		// this holder. equals also calls this getter on the other holder during comparison.
		return callRestrictionsTab;
	}

	/**
	 * Sets the callRestrictionsTab value for this InterchangeDataHolder.
	 * 
	 * @param callRestrictionsTab
	 */
	public void setCallRestrictionsTab(
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable callRestrictionsTab) {
		// Stores the reference as given, with no null check and no copy. Any change to a property
		// changes both equals and hashCode, so a holder should not be modified while it is a key
		// in a hash-based map or a member of a hash-based set.
		this.callRestrictionsTab = callRestrictionsTab;
	}

	/**
	 * Gets the dataElementsTab value for this InterchangeDataHolder.
	 * 
	 * @return dataElementsTab
	 */
	public org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable getDataElementsTab() {
		return dataElementsTab;
	}

	/**
	 * Sets the dataElementsTab value for this InterchangeDataHolder.
	 * 
	 * @param dataElementsTab
	 */
	public void setDataElementsTab(
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable dataElementsTab) {
		// Passing null is accepted. The property is then left out of the hashCode sum and sent as
		// a nil DataElementsTab element.
		this.dataElementsTab = dataElementsTab;
	}

	/**
	 * Gets the DBFieldsTab value for this InterchangeDataHolder.
	 * 
	 * @return DBFieldsTab
	 */
	public org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable getDBFieldsTab() {
		return DBFieldsTab;
	}

	/**
	 * Sets the DBFieldsTab value for this InterchangeDataHolder.
	 * 
	 * @param DBFieldsTab
	 */
	public void setDBFieldsTab(
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable DBFieldsTab) {
		// The setter name keeps both leading capitals, which is how JavaBeans introspection pairs
		// it with getDBFieldsTab under the property name DBFieldsTab.
		this.DBFieldsTab = DBFieldsTab;
	}

	/**
	 * Gets the DBTablesTab value for this InterchangeDataHolder.
	 * 
	 * @return DBTablesTab
	 */
	public org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable getDBTablesTab() {
		return DBTablesTab;
	}

	/**
	 * Sets the DBTablesTab value for this InterchangeDataHolder.
	 * 
	 * @param DBTablesTab
	 */
	public void setDBTablesTab(
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable DBTablesTab) {
		this.DBTablesTab = DBTablesTab;
	}

	/**
	 * Gets the document_DefinitionsTab value for this InterchangeDataHolder.
	 * 
	 * @return document_DefinitionsTab
	 */
	public org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable getDocument_DefinitionsTab() {
		return document_DefinitionsTab;
	}

	/**
	 * Sets the document_DefinitionsTab value for this InterchangeDataHolder.
	 * 
	 * @param document_DefinitionsTab
	 */
	public void setDocument_DefinitionsTab(
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable document_DefinitionsTab) {
		// The underscore in this setter name must match the getter and the TypeDesc field name
		// document_DefinitionsTab, or the property is no longer recognised as one bean property.
		this.document_DefinitionsTab = document_DefinitionsTab;
	}

	/**
	 * Gets the documentFieldValidationTab value for this
	 * InterchangeDataHolder.
	 * 
	 * @return documentFieldValidationTab
	 */
	public org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable getDocumentFieldValidationTab() {
		return documentFieldValidationTab;
	}

	/**
	 * Sets the documentFieldValidationTab value for this
	 * InterchangeDataHolder.
	 * 
	 * @param documentFieldValidationTab
	 */
	public void setDocumentFieldValidationTab(
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable documentFieldValidationTab) {
		this.documentFieldValidationTab = documentFieldValidationTab;
	}

	/**
	 * Gets the documentsTab value for this InterchangeDataHolder.
	 * 
	 * @return documentsTab
	 */
	public org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable getDocumentsTab() {
		return documentsTab;
	}

	/**
	 * Sets the documentsTab value for this InterchangeDataHolder.
	 * 
	 * @param documentsTab
	 */
	public void setDocumentsTab(
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable documentsTab) {
		this.documentsTab = documentsTab;
	}

	/**
	 * Gets the folderItemTab value for this InterchangeDataHolder.
	 * 
	 * @return folderItemTab
	 */
	public org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable getFolderItemTab() {
		return folderItemTab;
	}

	/**
	 * Sets the folderItemTab value for this InterchangeDataHolder.
	 * 
	 * @param folderItemTab
	 */
	public void setFolderItemTab(
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable folderItemTab) {
		this.folderItemTab = folderItemTab;
	}

	/**
	 * Gets the foldersTab value for this InterchangeDataHolder.
	 * 
	 * @return foldersTab
	 */
	public org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable getFoldersTab() {
		return foldersTab;
	}

	/**
	 * Sets the foldersTab value for this InterchangeDataHolder.
	 * 
	 * @param foldersTab
	 */
	public void setFoldersTab(
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable foldersTab) {
		// Replaces the reference outright; the previous object is no longer reachable from this
		// holder.
		this.foldersTab = foldersTab;
	}

	/**
	 * Gets the httpEndpointsTab value for this InterchangeDataHolder.
	 * 
	 * @return httpEndpointsTab
	 */
	public org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable getHttpEndpointsTab() {
		return httpEndpointsTab;
	}

	/**
	 * Sets the httpEndpointsTab value for this InterchangeDataHolder.
	 * 
	 * @param httpEndpointsTab
	 */
	public void setHttpEndpointsTab(
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable httpEndpointsTab) {
		this.httpEndpointsTab = httpEndpointsTab;
	}

	/**
	 * Gets the httpEndpointOperationsTab value for this
	 * InterchangeDataHolder.
	 * 
	 * @return httpEndpointOperationsTab
	 */
	public org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable getHttpEndpointOperationsTab() {
		return httpEndpointOperationsTab;
	}

	/**
	 * Sets the httpEndpointOperationsTab value for this
	 * InterchangeDataHolder.
	 * 
	 * @param httpEndpointOperationsTab
	 */
	public void setHttpEndpointOperationsTab(
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable httpEndpointOperationsTab) {
		this.httpEndpointOperationsTab = httpEndpointOperationsTab;
	}

	/**
	 * Gets the interchangeProjectsTab value for this InterchangeDataHolder.
	 * 
	 * @return interchangeProjectsTab
	 */
	public org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable getInterchangeProjectsTab() {
		return interchangeProjectsTab;
	}

	/**
	 * Sets the interchangeProjectsTab value for this InterchangeDataHolder.
	 * 
	 * @param interchangeProjectsTab
	 */
	public void setInterchangeProjectsTab(
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable interchangeProjectsTab) {
		this.interchangeProjectsTab = interchangeProjectsTab;
	}

	/**
	 * Gets the jmsLocationPropertiesTab value for this InterchangeDataHolder.
	 * 
	 * @return jmsLocationPropertiesTab
	 */
	public org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable getJmsLocationPropertiesTab() {
		return jmsLocationPropertiesTab;
	}

	/**
	 * Sets the jmsLocationPropertiesTab value for this InterchangeDataHolder.
	 * 
	 * @param jmsLocationPropertiesTab
	 */
	public void setJmsLocationPropertiesTab(
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable jmsLocationPropertiesTab) {
		this.jmsLocationPropertiesTab = jmsLocationPropertiesTab;
	}

	/**
	 * Gets the jmsMessagesTab value for this InterchangeDataHolder.
	 * 
	 * @return jmsMessagesTab
	 */
	public org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable getJmsMessagesTab() {
		return jmsMessagesTab;
	}

	/**
	 * Sets the jmsMessagesTab value for this InterchangeDataHolder.
	 * 
	 * @param jmsMessagesTab
	 */
	public void setJmsMessagesTab(
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable jmsMessagesTab) {
		this.jmsMessagesTab = jmsMessagesTab;
	}

	/**
	 * Gets the messagesTab value for this InterchangeDataHolder.
	 * 
	 * @return messagesTab
	 */
	public org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable getMessagesTab() {
		return messagesTab;
	}

	/**
	 * Sets the messagesTab value for this InterchangeDataHolder.
	 * 
	 * @param messagesTab
	 */
	public void setMessagesTab(
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable messagesTab) {
		this.messagesTab = messagesTab;
	}

	/**
	 * Gets the operationDiff_Details value for this InterchangeDataHolder.
	 * 
	 * @return operationDiff_Details
	 */
	public org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable getOperationDiff_Details() {
		// The getter name follows the field exactly, with an underscore and no Tab suffix,
		// matching the TypeDesc entry operationDiff_Details.
		return operationDiff_Details;
	}

	/**
	 * Sets the operationDiff_Details value for this InterchangeDataHolder.
	 * 
	 * @param operationDiff_Details
	 */
	public void setOperationDiff_Details(
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable operationDiff_Details) {
		this.operationDiff_Details = operationDiff_Details;
	}

	/**
	 * Gets the operationGraphLayoutTab value for this InterchangeDataHolder.
	 * 
	 * @return operationGraphLayoutTab
	 */
	public org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable getOperationGraphLayoutTab() {
		return operationGraphLayoutTab;
	}

	/**
	 * Sets the operationGraphLayoutTab value for this InterchangeDataHolder.
	 * 
	 * @param operationGraphLayoutTab
	 */
	public void setOperationGraphLayoutTab(
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable operationGraphLayoutTab) {
		this.operationGraphLayoutTab = operationGraphLayoutTab;
	}

	/**
	 * Gets the operationsTab value for this InterchangeDataHolder.
	 * 
	 * @return operationsTab
	 */
	public org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable getOperationsTab() {
		return operationsTab;
	}

	/**
	 * Sets the operationsTab value for this InterchangeDataHolder.
	 * 
	 * @param operationsTab
	 */
	public void setOperationsTab(
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable operationsTab) {
		this.operationsTab = operationsTab;
	}

	/**
	 * Gets the operationTransformationTab value for this
	 * InterchangeDataHolder.
	 * 
	 * @return operationTransformationTab
	 */
	public org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable getOperationTransformationTab() {
		return operationTransformationTab;
	}

	/**
	 * Sets the operationTransformationTab value for this
	 * InterchangeDataHolder.
	 * 
	 * @param operationTransformationTab
	 */
	public void setOperationTransformationTab(
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable operationTransformationTab) {
		this.operationTransformationTab = operationTransformationTab;
	}

	/**
	 * Gets the salesforceConnectorsTab value for this InterchangeDataHolder.
	 * 
	 * @return salesforceConnectorsTab
	 */
	public org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable getSalesforceConnectorsTab() {
		return salesforceConnectorsTab;
	}

	/**
	 * Sets the salesforceConnectorsTab value for this InterchangeDataHolder.
	 * 
	 * @param salesforceConnectorsTab
	 */
	public void setSalesforceConnectorsTab(
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable salesforceConnectorsTab) {
		// Like every setter here, it changes only this one field; no other property is adjusted to
		// keep in step with it.
		this.salesforceConnectorsTab = salesforceConnectorsTab;
	}

	/**
	 * Gets the salesforceQueriesTab value for this InterchangeDataHolder.
	 * 
	 * @return salesforceQueriesTab
	 */
	public org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable getSalesforceQueriesTab() {
		return salesforceQueriesTab;
	}

	/**
	 * Sets the salesforceQueriesTab value for this InterchangeDataHolder.
	 * 
	 * @param salesforceQueriesTab
	 */
	public void setSalesforceQueriesTab(
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable salesforceQueriesTab) {
		this.salesforceQueriesTab = salesforceQueriesTab;
	}

	/**
	 * Gets the salesforceUpsertsTab value for this InterchangeDataHolder.
	 * 
	 * @return salesforceUpsertsTab
	 */
	public org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable getSalesforceUpsertsTab() {
		return salesforceUpsertsTab;
	}

	/**
	 * Sets the salesforceUpsertsTab value for this InterchangeDataHolder.
	 * 
	 * @param salesforceUpsertsTab
	 */
	public void setSalesforceUpsertsTab(
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable salesforceUpsertsTab) {
		this.salesforceUpsertsTab = salesforceUpsertsTab;
	}

	/**
	 * Gets the salesforceCreatesTab value for this InterchangeDataHolder.
	 * 
	 * @return salesforceCreatesTab
	 */
	public org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable getSalesforceCreatesTab() {
		return salesforceCreatesTab;
	}

	/**
	 * Sets the salesforceCreatesTab value for this InterchangeDataHolder.
	 * 
	 * @param salesforceCreatesTab
	 */
	public void setSalesforceCreatesTab(
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable salesforceCreatesTab) {
		this.salesforceCreatesTab = salesforceCreatesTab;
	}

	/**
	 * Gets the salesforceUpdatesTab value for this InterchangeDataHolder.
	 * 
	 * @return salesforceUpdatesTab
	 */
	public org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable getSalesforceUpdatesTab() {
		return salesforceUpdatesTab;
	}

	/**
	 * Sets the salesforceUpdatesTab value for this InterchangeDataHolder.
	 * 
	 * @param salesforceUpdatesTab
	 */
	public void setSalesforceUpdatesTab(
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable salesforceUpdatesTab) {
		this.salesforceUpdatesTab = salesforceUpdatesTab;
	}

	/**
	 * Gets the salesforceDeletesTab value for this InterchangeDataHolder.
	 * 
	 * @return salesforceDeletesTab
	 */
	public org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable getSalesforceDeletesTab() {
		return salesforceDeletesTab;
	}

	/**
	 * Sets the salesforceDeletesTab value for this InterchangeDataHolder.
	 * 
	 * @param salesforceDeletesTab
	 */
	public void setSalesforceDeletesTab(
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable salesforceDeletesTab) {
		this.salesforceDeletesTab = salesforceDeletesTab;
	}

	/**
	 * Gets the salesforceBulkLoadsTab value for this InterchangeDataHolder.
	 * 
	 * @return salesforceBulkLoadsTab
	 */
	public org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable getSalesforceBulkLoadsTab() {
		return salesforceBulkLoadsTab;
	}

	/**
	 * Sets the salesforceBulkLoadsTab value for this InterchangeDataHolder.
	 * 
	 * @param salesforceBulkLoadsTab
	 */
	public void setSalesforceBulkLoadsTab(
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable salesforceBulkLoadsTab) {
		this.salesforceBulkLoadsTab = salesforceBulkLoadsTab;
	}

	/**
	 * Gets the sapEndpointsTab value for this InterchangeDataHolder.
	 * 
	 * @return sapEndpointsTab
	 */
	public org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable getSapEndpointsTab() {
		return sapEndpointsTab;
	}

	/**
	 * Sets the sapEndpointsTab value for this InterchangeDataHolder.
	 * 
	 * @param sapEndpointsTab
	 */
	public void setSapEndpointsTab(
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable sapEndpointsTab) {
		this.sapEndpointsTab = sapEndpointsTab;
	}

	/**
	 * Gets the sapFunctionsTab value for this InterchangeDataHolder.
	 * 
	 * @return sapFunctionsTab
	 */
	public org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable getSapFunctionsTab() {
		return sapFunctionsTab;
	}

	/**
	 * Sets the sapFunctionsTab value for this InterchangeDataHolder.
	 * 
	 * @param sapFunctionsTab
	 */
	public void setSapFunctionsTab(
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable sapFunctionsTab) {
		this.sapFunctionsTab = sapFunctionsTab;
	}

	/**
	 * Gets the MSCrmEndpointsTab value for this InterchangeDataHolder.
	 * 
	 * @return MSCrmEndpointsTab
	 */
	public org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable getMSCrmEndpointsTab() {
		// Returns the field named with two leading capitals. Under JavaBeans naming the property
		// of getMSCrmEndpointsTab is MSCrmEndpointsTab, matching the TypeDesc field name.
		return MSCrmEndpointsTab;
	}

	/**
	 * Sets the MSCrmEndpointsTab value for this InterchangeDataHolder.
	 * 
	 * @param MSCrmEndpointsTab
	 */
	public void setMSCrmEndpointsTab(
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable MSCrmEndpointsTab) {
		// Setter for the first of the MSCrm pair. Its counterpart MSCrmFunctionsTab is set
		// independently, and nothing checks that both are filled.
		this.MSCrmEndpointsTab = MSCrmEndpointsTab;
	}

	/**
	 * Gets the MSCrmFunctionsTab value for this InterchangeDataHolder.
	 * 
	 * @return MSCrmFunctionsTab
	 */
	public org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable getMSCrmFunctionsTab() {
		return MSCrmFunctionsTab;
	}

	/**
	 * Sets the MSCrmFunctionsTab value for this InterchangeDataHolder.
	 * 
	 * @param MSCrmFunctionsTab
	 */
	public void setMSCrmFunctionsTab(
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable MSCrmFunctionsTab) {
		this.MSCrmFunctionsTab = MSCrmFunctionsTab;
	}

	/**
	 * Gets the MSAXEndpointsTab value for this InterchangeDataHolder.
	 * 
	 * @return MSAXEndpointsTab
	 */
	public org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable getMSAXEndpointsTab() {
		return MSAXEndpointsTab;
	}

	/**
	 * Sets the MSAXEndpointsTab value for this InterchangeDataHolder.
	 * 
	 * @param MSAXEndpointsTab
	 */
	public void setMSAXEndpointsTab(
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable MSAXEndpointsTab) {
		this.MSAXEndpointsTab = MSAXEndpointsTab;
	}

	/**
	 * Gets the MSAXFunctionsTab value for this InterchangeDataHolder.
	 * 
	 * @return MSAXFunctionsTab
	 */
	public org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable getMSAXFunctionsTab() {
		return MSAXFunctionsTab;
	}

	/**
	 * Sets the MSAXFunctionsTab value for this InterchangeDataHolder.
	 * 
	 * @param MSAXFunctionsTab
	 */
	public void setMSAXFunctionsTab(
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable MSAXFunctionsTab) {
		this.MSAXFunctionsTab = MSAXFunctionsTab;
	}

	/**
	 * Gets the MSGPEndpointsTab value for this InterchangeDataHolder.
	 * 
	 * @return MSGPEndpointsTab
	 */
	public org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable getMSGPEndpointsTab() {
		return MSGPEndpointsTab;
	}

	/**
	 * Sets the MSGPEndpointsTab value for this InterchangeDataHolder.
	 * 
	 * @param MSGPEndpointsTab
	 */
	public void setMSGPEndpointsTab(
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable MSGPEndpointsTab) {
		this.MSGPEndpointsTab = MSGPEndpointsTab;
	}

	/**
	 * Gets the MSGPFunctionsTab value for this InterchangeDataHolder.
	 * 
	 * @return MSGPFunctionsTab
	 */
	public org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable getMSGPFunctionsTab() {
		return MSGPFunctionsTab;
	}

	/**
	 * Sets the MSGPFunctionsTab value for this InterchangeDataHolder.
	 * 
	 * @param MSGPFunctionsTab
	 */
	public void setMSGPFunctionsTab(
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable MSGPFunctionsTab) {
		this.MSGPFunctionsTab = MSGPFunctionsTab;
	}

	/**
	 * Gets the ebsEndpointsTab value for this InterchangeDataHolder.
	 * 
	 * @return ebsEndpointsTab
	 */
	public org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable getEbsEndpointsTab() {
		return ebsEndpointsTab;
	}

	/**
	 * Sets the ebsEndpointsTab value for this InterchangeDataHolder.
	 * 
	 * @param ebsEndpointsTab
	 */
	public void setEbsEndpointsTab(
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable ebsEndpointsTab) {
		this.ebsEndpointsTab = ebsEndpointsTab;
	}

	/**
	 * Gets the ebsFunctionsTab value for this InterchangeDataHolder.
	 * 
	 * @return ebsFunctionsTab
	 */
	public org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable getEbsFunctionsTab() {
		return ebsFunctionsTab;
	}

	/**
	 * Sets the ebsFunctionsTab value for this InterchangeDataHolder.
	 * 
	 * @param ebsFunctionsTab
	 */
	public void setEbsFunctionsTab(
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable ebsFunctionsTab) {
		this.ebsFunctionsTab = ebsFunctionsTab;
	}

	/**
	 * Gets the autoDeskEndpointsTab value for this InterchangeDataHolder.
	 * 
	 * @return autoDeskEndpointsTab
	 */
	public org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable getAutoDeskEndpointsTab() {
		return autoDeskEndpointsTab;
	}

	/**
	 * Sets the autoDeskEndpointsTab value for this InterchangeDataHolder.
	 * 
	 * @param autoDeskEndpointsTab
	 */
	public void setAutoDeskEndpointsTab(
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable autoDeskEndpointsTab) {
		this.autoDeskEndpointsTab = autoDeskEndpointsTab;
	}

	/**
	 * Gets the autoDeskFunctionsTab value for this InterchangeDataHolder.
	 * 
	 * @return autoDeskFunctionsTab
	 */
	public org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable getAutoDeskFunctionsTab() {
		return autoDeskFunctionsTab;
	}

	/**
	 * Sets the autoDeskFunctionsTab value for this InterchangeDataHolder.
	 * 
	 * @param autoDeskFunctionsTab
	 */
	public void setAutoDeskFunctionsTab(
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable autoDeskFunctionsTab) {
		this.autoDeskFunctionsTab = autoDeskFunctionsTab;
	}

	/**
	 * Gets the netSuiteEndpointsTab value for this InterchangeDataHolder.
	 * 
	 * @return netSuiteEndpointsTab
	 */
	public org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable getNetSuiteEndpointsTab() {
		return netSuiteEndpointsTab;
	}

	/**
	 * Sets the netSuiteEndpointsTab value for this InterchangeDataHolder.
	 * 
	 * @param netSuiteEndpointsTab
	 */
	public void setNetSuiteEndpointsTab(
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable netSuiteEndpointsTab) {
		this.netSuiteEndpointsTab = netSuiteEndpointsTab;
	}

	/**
	 * Gets the netSuiteFunctionsTab value for this InterchangeDataHolder.
	 * 
	 * @return netSuiteFunctionsTab
	 */
	public org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable getNetSuiteFunctionsTab() {
		return netSuiteFunctionsTab;
	}

	/**
	 * Sets the netSuiteFunctionsTab value for this InterchangeDataHolder.
	 * 
	 * @param netSuiteFunctionsTab
	 */
	public void setNetSuiteFunctionsTab(
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable netSuiteFunctionsTab) {
		this.netSuiteFunctionsTab = netSuiteFunctionsTab;
	}

	/**
	 * Gets the schedulesTab value for this InterchangeDataHolder.
	 * 
	 * @return schedulesTab
	 */
	public org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable getSchedulesTab() {
		return schedulesTab;
	}

	/**
	 * Sets the schedulesTab value for this InterchangeDataHolder.
	 * 
	 * @param schedulesTab
	 */
	public void setSchedulesTab(
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable schedulesTab) {
		this.schedulesTab = schedulesTab;
	}

	/**
	 * Gets the scriptsTab value for this InterchangeDataHolder.
	 * 
	 * @return scriptsTab
	 */
	public org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable getScriptsTab() {
		return scriptsTab;
	}

	/**
	 * Sets the scriptsTab value for this InterchangeDataHolder.
	 * 
	 * @param scriptsTab
	 */
	public void setScriptsTab(
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable scriptsTab) {
		this.scriptsTab = scriptsTab;
	}

	/**
	 * Gets the sourcesTab value for this InterchangeDataHolder.
	 * 
	 * @return sourcesTab
	 */
	public org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable getSourcesTab() {
		return sourcesTab;
	}

	/**
	 * Sets the sourcesTab value for this InterchangeDataHolder.
	 * 
	 * @param sourcesTab
	 */
	public void setSourcesTab(
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable sourcesTab) {
		this.sourcesTab = sourcesTab;
	}

	/**
	 * Gets the sqlScriptTab value for this InterchangeDataHolder.
	 * 
	 * @return sqlScriptTab
	 */
	public org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable getSqlScriptTab() {
		return sqlScriptTab;
	}

	/**
	 * Sets the sqlScriptTab value for this InterchangeDataHolder.
	 * 
	 * @param sqlScriptTab
	 */
	public void setSqlScriptTab(
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable sqlScriptTab) {
		this.sqlScriptTab = sqlScriptTab;
	}

	/**
	 * Gets the targetsTab value for this InterchangeDataHolder.
	 * 
	 * @return targetsTab
	 */
	public org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable getTargetsTab() {
		return targetsTab;
	}

	/**
	 * Sets the targetsTab value for this InterchangeDataHolder.
	 * 
	 * @param targetsTab
	 */
	public void setTargetsTab(
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable targetsTab) {
		this.targetsTab = targetsTab;
	}

	/**
	 * Gets the tran_RelationsTab value for this InterchangeDataHolder.
	 * 
	 * @return tran_RelationsTab
	 */
	public org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable getTran_RelationsTab() {
		// The Tran_ prefix here and the Trans_ prefix of the next property are spelled
		// differently, and each getter must keep its own spelling to match its TypeDesc entry.
		return tran_RelationsTab;
	}

	/**
	 * Sets the tran_RelationsTab value for this InterchangeDataHolder.
	 * 
	 * @param tran_RelationsTab
	 */
	public void setTran_RelationsTab(
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable tran_RelationsTab) {
		this.tran_RelationsTab = tran_RelationsTab;
	}

	/**
	 * Gets the trans_FilterTab value for this InterchangeDataHolder.
	 * 
	 * @return trans_FilterTab
	 */
	public org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable getTrans_FilterTab() {
		return trans_FilterTab;
	}

	/**
	 * Sets the trans_FilterTab value for this InterchangeDataHolder.
	 * 
	 * @param trans_FilterTab
	 */
	public void setTrans_FilterTab(
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable trans_FilterTab) {
		this.trans_FilterTab = trans_FilterTab;
	}

	/**
	 * Gets the transformation_DefinitionsTab value for this
	 * InterchangeDataHolder.
	 * 
	 * @return transformation_DefinitionsTab
	 */
	public org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable getTransformation_DefinitionsTab() {
		return transformation_DefinitionsTab;
	}

	/**
	 * Sets the transformation_DefinitionsTab value for this
	 * InterchangeDataHolder.
	 * 
	 * @param transformation_DefinitionsTab
	 */
	public void setTransformation_DefinitionsTab(
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable transformation_DefinitionsTab) {
		this.transformation_DefinitionsTab = transformation_DefinitionsTab;
	}

	/**
	 * Gets the transformationChainLinksTab value for this
	 * InterchangeDataHolder.
	 * 
	 * @return transformationChainLinksTab
	 */
	public org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable getTransformationChainLinksTab() {
		return transformationChainLinksTab;
	}

	/**
	 * Sets the transformationChainLinksTab value for this
	 * InterchangeDataHolder.
	 * 
	 * @param transformationChainLinksTab
	 */
	public void setTransformationChainLinksTab(
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable transformationChainLinksTab) {
		this.transformationChainLinksTab = transformationChainLinksTab;
	}

	/**
	 * Gets the transformationsTab_New value for this InterchangeDataHolder.
	 * 
	 * @return transformationsTab_New
	 */
	public org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable getTransformationsTab_New() {
		return transformationsTab_New;
	}

	/**
	 * Sets the transformationsTab_New value for this InterchangeDataHolder.
	 * 
	 * @param transformationsTab_New
	 */
	public void setTransformationsTab_New(
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable transformationsTab_New) {
		// The _New suffix belongs to the property name, so a renamed setter would stop matching
		// the TypeDesc entry transformationsTab_New.
		this.transformationsTab_New = transformationsTab_New;
	}

	/**
	 * Gets the webServicesTab value for this InterchangeDataHolder.
	 * 
	 * @return webServicesTab
	 */
	public org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable getWebServicesTab() {
		return webServicesTab;
	}

	/**
	 * Sets the webServicesTab value for this InterchangeDataHolder.
	 * 
	 * @param webServicesTab
	 */
	public void setWebServicesTab(
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable webServicesTab) {
		this.webServicesTab = webServicesTab;
	}

	/**
	 * Gets the commonSourceOperationsTab value for this InterchangeDataHolder.
	 * 
	 * @return commonSourceOperationsTab
	 */
	public org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable getCommonSourceOperationsTab() {
		return commonSourceOperationsTab;
	}

	/**
	 * Sets the commonSourceOperationsTab value for this InterchangeDataHolder.
	 * 
	 * @param commonSourceOperationsTab
	 */
	public void setCommonSourceOperationsTab(
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable commonSourceOperationsTab) {
		this.commonSourceOperationsTab = commonSourceOperationsTab;
	}

	/**
	 * Gets the ldapFiltersTab value for this InterchangeDataHolder.
	 * 
	 * @return ldapFiltersTab
	 */
	public org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable getLdapFiltersTab() {
		return ldapFiltersTab;
	}

	/**
	 * Sets the ldapFiltersTab value for this InterchangeDataHolder.
	 * 
	 * @param ldapFiltersTab
	 */
	public void setLdapFiltersTab(
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable ldapFiltersTab) {
		this.ldapFiltersTab = ldapFiltersTab;
	}

	/**
	 * Gets the ldapStructureEntriesTab value for this InterchangeDataHolder.
	 * 
	 * @return ldapStructureEntriesTab
	 */
	public org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable getLdapStructureEntriesTab() {
		return ldapStructureEntriesTab;
	}

	/**
	 * Sets the ldapStructureEntriesTab value for this InterchangeDataHolder.
	 * 
	 * @param ldapStructureEntriesTab
	 */
	public void setLdapStructureEntriesTab(
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable ldapStructureEntriesTab) {
		this.ldapStructureEntriesTab = ldapStructureEntriesTab;
	}

	/**
	 * Gets the pipelinePluginEntityAssociations value for this
	 * InterchangeDataHolder.
	 * 
	 * @return pipelinePluginEntityAssociations
	 */
	public org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable getPipelinePluginEntityAssociations() {
		return pipelinePluginEntityAssociations;
	}

	/**
	 * Sets the pipelinePluginEntityAssociations value for this
	 * InterchangeDataHolder.
	 * 
	 * @param pipelinePluginEntityAssociations
	 */
	public void setPipelinePluginEntityAssociations(
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable pipelinePluginEntityAssociations) {
		this.pipelinePluginEntityAssociations = pipelinePluginEntityAssociations;
	}

	/**
	 * Gets the entityProperties value for this InterchangeDataHolder.
	 * 
	 * @return entityProperties
	 */
	public org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable getEntityProperties() {
		return entityProperties;
	}

	/**
	 * Sets the entityProperties value for this InterchangeDataHolder.
	 * 
	 * @param entityProperties
	 */
	public void setEntityProperties(
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable entityProperties) {
		this.entityProperties = entityProperties;
	}

	/**
	 * Gets the operationPipelines value for this InterchangeDataHolder.
	 * 
	 * @return operationPipelines
	 */
	public org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable getOperationPipelines() {
		return operationPipelines;
	}

	/**
	 * Sets the operationPipelines value for this InterchangeDataHolder.
	 * 
	 * @param operationPipelines
	 */
	public void setOperationPipelines(
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable operationPipelines) {
		this.operationPipelines = operationPipelines;
	}

	/**
	 * Gets the permissions value for this InterchangeDataHolder.
	 * 
	 * @return permissions
	 */
	public org.alrania.integration.server.implementation.webservice.interchange.deploy.client.PermissionsHolder getPermissions() {
		// Returns the PermissionsHolder. It is compared and hashed with that type's own equals and
		// hashCode rather than as a table.
		return permissions;
	}

	/**
	 * Sets the permissions value for this InterchangeDataHolder.
	 * 
	 * @param permissions
	 */
	public void setPermissions(
			org.alrania.integration.server.implementation.webservice.interchange.deploy.client.PermissionsHolder permissions) {
		// Null is accepted and is sent as a nil Permissions element.
		this.permissions = permissions;
	}

	/**
	 * Records which object is being compared while an equals call on this instance is in progress,
	 * and is null otherwise. A nested equals on this instance sees it and answers by identity
	 * instead of recursing.
	 */
	private java.lang.Object __equalsCalc = null;

	/**
	 * Compares all 58 properties pairwise. It is synchronized on this instance so that the
	 * __equalsCalc marker set by one thread is never observed by another thread's call on the same
	 * instance. Any other thread waits until the running call has cleared it.
	 */
	public synchronized boolean equals(java.lang.Object obj) {
		// instanceof is false for null and for every other class, so both cases return false here.
		// Subclasses of InterchangeDataHolder pass this test.
		if (!(obj instanceof InterchangeDataHolder))
			return false;
		InterchangeDataHolder other = (InterchangeDataHolder) obj;
		// Reached only with a non-null obj, since the instanceof test has already returned false
		// for null.
		if (obj == null)
			return false;
		// Identity check: an instance compared with itself is equal without reading any property.
		if (this == obj)
			return true;
		// A non-null marker at this point means equals is running again on this same instance
		// inside an outer equals in the same thread, since synchronized is reentrant. This happens
		// when some property's equals leads back here. The nested call then answers only whether
		// obj is the very object the outer call is comparing, which cuts the cycle.
		if (__equalsCalc != null) {
			return (__equalsCalc == obj);
		}
		// The marker is set before any property is compared, so a cycle reached through a
		// property's equals is caught by the check above.
		__equalsCalc = obj;
		boolean _equals;
		// Each property must be null on both sides, or be non-null on this side and equal by its
		// own equals to the other holder's value. The && chain stops at the first mismatch. For
		// example, if both callRestrictionsTab are null but the dataElementsTab values are
		// unequal, the result is false after two checks. This side reads fields directly and the
		// other holder is read through its getters. When this side is non-null and the other is
		// null, that type's equals decides.
		_equals = true
				&& ((this.callRestrictionsTab == null && other.getCallRestrictionsTab() == null) || (this.callRestrictionsTab != null && this.callRestrictionsTab
						.equals(other.getCallRestrictionsTab())))
				&& ((this.dataElementsTab == null && other.getDataElementsTab() == null) || (this.dataElementsTab != null && this.dataElementsTab
						.equals(other.getDataElementsTab())))
				&& ((this.DBFieldsTab == null && other.getDBFieldsTab() == null) || (this.DBFieldsTab != null && this.DBFieldsTab
						.equals(other.getDBFieldsTab())))
				&& ((this.DBTablesTab == null && other.getDBTablesTab() == null) || (this.DBTablesTab != null && this.DBTablesTab
						.equals(other.getDBTablesTab())))
				&& ((this.document_DefinitionsTab == null && other
						.getDocument_DefinitionsTab() == null) || (this.document_DefinitionsTab != null && this.document_DefinitionsTab
						.equals(other.getDocument_DefinitionsTab())))
				&& ((this.documentFieldValidationTab == null && other
						.getDocumentFieldValidationTab() == null) || (this.documentFieldValidationTab != null && this.documentFieldValidationTab
						.equals(other.getDocumentFieldValidationTab())))
				&& ((this.documentsTab == null && other.getDocumentsTab() == null) || (this.documentsTab != null && this.documentsTab
						.equals(other.getDocumentsTab())))
				&& ((this.folderItemTab == null && other.getFolderItemTab() == null) || (this.folderItemTab != null && this.folderItemTab
						.equals(other.getFolderItemTab())))
				&& ((this.foldersTab == null && other.getFoldersTab() == null) || (this.foldersTab != null && this.foldersTab
						.equals(other.getFoldersTab())))
				&& ((this.httpEndpointsTab == null && other
						.getHttpEndpointsTab() == null) || (this.httpEndpointsTab != null && this.httpEndpointsTab
						.equals(other.getHttpEndpointsTab())))
				&& ((this.httpEndpointOperationsTab == null && other
						.getHttpEndpointOperationsTab() == null) || (this.httpEndpointOperationsTab != null && this.httpEndpointOperationsTab
						.equals(other.getHttpEndpointOperationsTab())))
				&& ((this.interchangeProjectsTab == null && other
						.getInterchangeProjectsTab() == null) || (this.interchangeProjectsTab != null && this.interchangeProjectsTab
						.equals(other.getInterchangeProjectsTab())))
				&& ((this.jmsLocationPropertiesTab == null && other
						.getJmsLocationPropertiesTab() == null) || (this.jmsLocationPropertiesTab != null && this.jmsLocationPropertiesTab
						.equals(other.getJmsLocationPropertiesTab())))
				&& ((this.jmsMessagesTab == null && other.getJmsMessagesTab() == null) || (this.jmsMessagesTab != null && this.jmsMessagesTab
						.equals(other.getJmsMessagesTab())))
				&& ((this.messagesTab == null && other.getMessagesTab() == null) || (this.messagesTab != null && this.messagesTab
						.equals(other.getMessagesTab())))
				&& ((this.operationDiff_Details == null && other
						.getOperationDiff_Details() == null) || (this.operationDiff_Details != null && this.operationDiff_Details
						.equals(other.getOperationDiff_Details())))
				&& ((this.operationGraphLayoutTab == null && other
						.getOperationGraphLayoutTab() == null) || (this.operationGraphLayoutTab != null && this.operationGraphLayoutTab
						.equals(other.getOperationGraphLayoutTab())))
				&& ((this.operationsTab == null && other.getOperationsTab() == null) || (this.operationsTab != null && this.operationsTab
						.equals(other.getOperationsTab())))
				&& ((this.operationTransformationTab == null && other
						.getOperationTransformationTab() == null) || (this.operationTransformationTab != null && this.operationTransformationTab
						.equals(other.getOperationTransformationTab())))
				&& ((this.salesforceConnectorsTab == null && other
						.getSalesforceConnectorsTab() == null) || (this.salesforceConnectorsTab != null && this.salesforceConnectorsTab
						.equals(other.getSalesforceConnectorsTab())))
				&& ((this.salesforceQueriesTab == null && other
						.getSalesforceQueriesTab() == null) || (this.salesforceQueriesTab != null && this.salesforceQueriesTab
						.equals(other.getSalesforceQueriesTab())))
				&& ((this.salesforceUpsertsTab == null && other
						.getSalesforceUpsertsTab() == null) || (this.salesforceUpsertsTab != null && this.salesforceUpsertsTab
						.equals(other.getSalesforceUpsertsTab())))
				&& ((this.salesforceCreatesTab == null && other
						.getSalesforceCreatesTab() == null) || (this.salesforceCreatesTab != null && this.salesforceCreatesTab
						.equals(other.getSalesforceCreatesTab())))
				&& ((this.salesforceUpdatesTab == null && other
						.getSalesforceUpdatesTab() == null) || (this.salesforceUpdatesTab != null && this.salesforceUpdatesTab
						.equals(other.getSalesforceUpdatesTab())))
				&& ((this.salesforceDeletesTab == null && other
						.getSalesforceDeletesTab() == null) || (this.salesforceDeletesTab != null && this.salesforceDeletesTab
						.equals(other.getSalesforceDeletesTab())))
				&& ((this.salesforceBulkLoadsTab == null && other
						.getSalesforceBulkLoadsTab() == null) || (this.salesforceBulkLoadsTab != null && this.salesforceBulkLoadsTab
						.equals(other.getSalesforceBulkLoadsTab())))
				&& ((this.sapEndpointsTab == null && other.getSapEndpointsTab() == null) || (this.sapEndpointsTab != null && this.sapEndpointsTab
						.equals(other.getSapEndpointsTab())))
				&& ((this.sapFunctionsTab == null && other.getSapFunctionsTab() == null) || (this.sapFunctionsTab != null && this.sapFunctionsTab
						.equals(other.getSapFunctionsTab())))
				&& ((this.MSCrmEndpointsTab == null && other
						.getMSCrmEndpointsTab() == null) || (this.MSCrmEndpointsTab != null && this.MSCrmEndpointsTab
						.equals(other.getMSCrmEndpointsTab())))
				&& ((this.MSCrmFunctionsTab == null && other
						.getMSCrmFunctionsTab() == null) || (this.MSCrmFunctionsTab != null && this.MSCrmFunctionsTab
						.equals(other.getMSCrmFunctionsTab())))
				&& ((this.MSAXEndpointsTab == null && other
						.getMSAXEndpointsTab() == null) || (this.MSAXEndpointsTab != null && this.MSAXEndpointsTab
						.equals(other.getMSAXEndpointsTab())))
				&& ((this.MSAXFunctionsTab == null && other
						.getMSAXFunctionsTab() == null) || (this.MSAXFunctionsTab != null && this.MSAXFunctionsTab
						.equals(other.getMSAXFunctionsTab())))
				&& ((this.MSGPEndpointsTab == null && other
						.getMSGPEndpointsTab() == null) || (this.MSGPEndpointsTab != null && this.MSGPEndpointsTab
						.equals(other.getMSGPEndpointsTab())))
				&& ((this.MSGPFunctionsTab == null && other
						.getMSGPFunctionsTab() == null) || (this.MSGPFunctionsTab != null && this.MSGPFunctionsTab
						.equals(other.getMSGPFunctionsTab())))
				&& ((this.ebsEndpointsTab == null && other.getEbsEndpointsTab() == null) || (this.ebsEndpointsTab != null && this.ebsEndpointsTab
						.equals(other.getEbsEndpointsTab())))
				&& ((this.ebsFunctionsTab == null && other.getEbsFunctionsTab() == null) || (this.ebsFunctionsTab != null && this.ebsFunctionsTab
						.equals(other.getEbsFunctionsTab())))
				&& ((this.autoDeskEndpointsTab == null && other
						.getAutoDeskEndpointsTab() == null) || (this.autoDeskEndpointsTab != null && this.autoDeskEndpointsTab
						.equals(other.getAutoDeskEndpointsTab())))
				&& ((this.autoDeskFunctionsTab == null && other
						.getAutoDeskFunctionsTab() == null) || (this.autoDeskFunctionsTab != null && this.autoDeskFunctionsTab
						.equals(other.getAutoDeskFunctionsTab())))
				&& ((this.netSuiteEndpointsTab == null && other
						.getNetSuiteEndpointsTab() == null) || (this.netSuiteEndpointsTab != null && this.netSuiteEndpointsTab
						.equals(other.getNetSuiteEndpointsTab())))
				&& ((this.netSuiteFunctionsTab == null && other
						.getNetSuiteFunctionsTab() == null) || (this.netSuiteFunctionsTab != null && this.netSuiteFunctionsTab
						.equals(other.getNetSuiteFunctionsTab())))
				&& ((this.schedulesTab == null && other.getSchedulesTab() == null) || (this.schedulesTab != null && this.schedulesTab
						.equals(other.getSchedulesTab())))
				&& ((this.scriptsTab == null && other.getScriptsTab() == null) || (this.scriptsTab != null && this.scriptsTab
						.equals(other.getScriptsTab())))
				&& ((this.sourcesTab == null && other.getSourcesTab() == null) || (this.sourcesTab != null && this.sourcesTab
						.equals(other.getSourcesTab())))
				&& ((this.sqlScriptTab == null && other.getSqlScriptTab() == null) || (this.sqlScriptTab != null && this.sqlScriptTab
						.equals(other.getSqlScriptTab())))
				&& ((this.targetsTab == null && other.getTargetsTab() == null) || (this.targetsTab != null && this.targetsTab
						.equals(other.getTargetsTab())))
				&& ((this.tran_RelationsTab == null && other
						.getTran_RelationsTab() == null) || (this.tran_RelationsTab != null && this.tran_RelationsTab
						.equals(other.getTran_RelationsTab())))
				&& ((this.trans_FilterTab == null && other
						.getTrans_FilterTab() == null) || (this.trans_FilterTab != null && this.trans_FilterTab
						.equals(other.getTrans_FilterTab())))
				&& ((this.transformation_DefinitionsTab == null && other
						.getTransformation_DefinitionsTab() == null) || (this.transformation_DefinitionsTab != null && this.transformation_DefinitionsTab
						.equals(other.getTransformation_DefinitionsTab())))
				&& ((this.transformationChainLinksTab == null && other
						.getTransformationChainLinksTab() == null) || (this.transformationChainLinksTab != null && this.transformationChainLinksTab
						.equals(other.getTransformationChainLinksTab())))
				&& ((this.transformationsTab_New == null && other
						.getTransformationsTab_New() == null) || (this.transformationsTab_New != null && this.transformationsTab_New
						.equals(other.getTransformationsTab_New())))
				&& ((this.webServicesTab == null && other.getWebServicesTab() == null) || (this.webServicesTab != null && this.webServicesTab
						.equals(other.getWebServicesTab())))
				&& ((this.commonSourceOperationsTab == null && other
						.getCommonSourceOperationsTab() == null) || (this.commonSourceOperationsTab != null && this.commonSourceOperationsTab
						.equals(other.getCommonSourceOperationsTab())))
				&& ((this.ldapFiltersTab == null && other.getLdapFiltersTab() == null) || (this.ldapFiltersTab != null && this.ldapFiltersTab
						.equals(other.getLdapFiltersTab())))
				&& ((this.ldapStructureEntriesTab == null && other
						.getLdapStructureEntriesTab() == null) || (this.ldapStructureEntriesTab != null && this.ldapStructureEntriesTab
						.equals(other.getLdapStructureEntriesTab())))
				&& ((this.pipelinePluginEntityAssociations == null && other
						.getPipelinePluginEntityAssociations() == null) || (this.pipelinePluginEntityAssociations != null && this.pipelinePluginEntityAssociations
						.equals(other.getPipelinePluginEntityAssociations())))
				&& ((this.entityProperties == null && other
						.getEntityProperties() == null) || (this.entityProperties != null && this.entityProperties
						.equals(other.getEntityProperties())))
				&& ((this.operationPipelines == null && other
						.getOperationPipelines() == null) || (this.operationPipelines != null && this.operationPipelines
						.equals(other.getOperationPipelines())))
				&& ((this.permissions == null && other.getPermissions() == null) || (this.permissions != null && this.permissions
						.equals(other.getPermissions())));
		// Clearing the marker returns the instance to its resting state. Otherwise every later
		// equals on this instance would take the identity-only branch above.
		__equalsCalc = null;
		return _equals;
	}

	/**
	 * True only while hashCode is running on this instance. A nested call that reaches this
	 * instance again returns 0 instead of recursing.
	 */
	private boolean __hashCodeCalc = false;

	/**
	 * Sums the hash codes of the non-null properties. It is synchronized for the same reason as
	 * equals: the guard flag must not be seen by another thread mid-calculation.
	 */
	public synchronized int hashCode() {
		// A nested call on the same instance, reached through some property's hashCode while the
		// sum is in progress, contributes 0 to the outer sum.
		if (__hashCodeCalc) {
			return 0;
		}
		// The flag is set before any property's hashCode runs, so a cycle back to this instance is
		// caught by the check above.
		__hashCodeCalc = true;
		// The starting value 1 means a holder with every property null hashes to 1. For example,
		// with only callRestrictionsTab (hash 10) and permissions (hash 20) set, the result is 1 +
		// 10 + 20 = 31. int addition wraps silently on overflow. Because it is a plain sum,
		// swapping two tables between properties gives the same hash while equals returns false,
		// which the hashCode contract allows.
		int _hashCode = 1;
		// Null properties add nothing. The getter is called twice for each non-null property, once
		// for the test and once for the value.
		if (getCallRestrictionsTab() != null) {
			_hashCode += getCallRestrictionsTab().hashCode();
		}
		if (getDataElementsTab() != null) {
			_hashCode += getDataElementsTab().hashCode();
		}
		if (getDBFieldsTab() != null) {
			_hashCode += getDBFieldsTab().hashCode();
		}
		if (getDBTablesTab() != null) {
			_hashCode += getDBTablesTab().hashCode();
		}
		if (getDocument_DefinitionsTab() != null) {
			_hashCode += getDocument_DefinitionsTab().hashCode();
		}
		if (getDocumentFieldValidationTab() != null) {
			_hashCode += getDocumentFieldValidationTab().hashCode();
		}
		if (getDocumentsTab() != null) {
			_hashCode += getDocumentsTab().hashCode();
		}
		if (getFolderItemTab() != null) {
			_hashCode += getFolderItemTab().hashCode();
		}
		if (getFoldersTab() != null) {
			_hashCode += getFoldersTab().hashCode();
		}
		if (getHttpEndpointsTab() != null) {
			_hashCode += getHttpEndpointsTab().hashCode();
		}
		if (getHttpEndpointOperationsTab() != null) {
			_hashCode += getHttpEndpointOperationsTab().hashCode();
		}
		if (getInterchangeProjectsTab() != null) {
			_hashCode += getInterchangeProjectsTab().hashCode();
		}
		if (getJmsLocationPropertiesTab() != null) {
			_hashCode += getJmsLocationPropertiesTab().hashCode();
		}
		if (getJmsMessagesTab() != null) {
			_hashCode += getJmsMessagesTab().hashCode();
		}
		if (getMessagesTab() != null) {
			_hashCode += getMessagesTab().hashCode();
		}
		if (getOperationDiff_Details() != null) {
			_hashCode += getOperationDiff_Details().hashCode();
		}
		if (getOperationGraphLayoutTab() != null) {
			_hashCode += getOperationGraphLayoutTab().hashCode();
		}
		if (getOperationsTab() != null) {
			_hashCode += getOperationsTab().hashCode();
		}
		if (getOperationTransformationTab() != null) {
			_hashCode += getOperationTransformationTab().hashCode();
		}
		// The seven salesforce-prefixed tables follow in declaration order. The order does not
		// change the sum, but it mirrors the fields for easier checking.
		if (getSalesforceConnectorsTab() != null) {
			_hashCode += getSalesforceConnectorsTab().hashCode();
		}
		if (getSalesforceQueriesTab() != null) {
			_hashCode += getSalesforceQueriesTab().hashCode();
		}
		if (getSalesforceUpsertsTab() != null) {
			_hashCode += getSalesforceUpsertsTab().hashCode();
		}
		if (getSalesforceCreatesTab() != null) {
			_hashCode += getSalesforceCreatesTab().hashCode();
		}
		if (getSalesforceUpdatesTab() != null) {
			_hashCode += getSalesforceUpdatesTab().hashCode();
		}
		if (getSalesforceDeletesTab() != null) {
			_hashCode += getSalesforceDeletesTab().hashCode();
		}
		if (getSalesforceBulkLoadsTab() != null) {
			_hashCode += getSalesforceBulkLoadsTab().hashCode();
		}
		// The seven Endpoints/Functions pairs follow, each contributing two terms when both are
		// non-null.
		if (getSapEndpointsTab() != null) {
			_hashCode += getSapEndpointsTab().hashCode();
		}
		if (getSapFunctionsTab() != null) {
			_hashCode += getSapFunctionsTab().hashCode();
		}
		if (getMSCrmEndpointsTab() != null) {
			_hashCode += getMSCrmEndpointsTab().hashCode();
		}
		if (getMSCrmFunctionsTab() != null) {
			_hashCode += getMSCrmFunctionsTab().hashCode();
		}
		if (getMSAXEndpointsTab() != null) {
			_hashCode += getMSAXEndpointsTab().hashCode();
		}
		if (getMSAXFunctionsTab() != null) {
			_hashCode += getMSAXFunctionsTab().hashCode();
		}
		if (getMSGPEndpointsTab() != null) {
			_hashCode += getMSGPEndpointsTab().hashCode();
		}
		if (getMSGPFunctionsTab() != null) {
			_hashCode += getMSGPFunctionsTab().hashCode();
		}
		if (getEbsEndpointsTab() != null) {
			_hashCode += getEbsEndpointsTab().hashCode();
		}
		if (getEbsFunctionsTab() != null) {
			_hashCode += getEbsFunctionsTab().hashCode();
		}
		if (getAutoDeskEndpointsTab() != null) {
			_hashCode += getAutoDeskEndpointsTab().hashCode();
		}
		if (getAutoDeskFunctionsTab() != null) {
			_hashCode += getAutoDeskFunctionsTab().hashCode();
		}
		if (getNetSuiteEndpointsTab() != null) {
			_hashCode += getNetSuiteEndpointsTab().hashCode();
		}
		if (getNetSuiteFunctionsTab() != null) {
			_hashCode += getNetSuiteFunctionsTab().hashCode();
		}
		if (getSchedulesTab() != null) {
			_hashCode += getSchedulesTab().hashCode();
		}
		if (getScriptsTab() != null) {
			_hashCode += getScriptsTab().hashCode();
		}
		if (getSourcesTab() != null) {
			_hashCode += getSourcesTab().hashCode();
		}
		if (getSqlScriptTab() != null) {
			_hashCode += getSqlScriptTab().hashCode();
		}
		if (getTargetsTab() != null) {
			_hashCode += getTargetsTab().hashCode();
		}
		if (getTran_RelationsTab() != null) {
			_hashCode += getTran_RelationsTab().hashCode();
		}
		if (getTrans_FilterTab() != null) {
			_hashCode += getTrans_FilterTab().hashCode();
		}
		if (getTransformation_DefinitionsTab() != null) {
			_hashCode += getTransformation_DefinitionsTab().hashCode();
		}
		if (getTransformationChainLinksTab() != null) {
			_hashCode += getTransformationChainLinksTab().hashCode();
		}
		if (getTransformationsTab_New() != null) {
			_hashCode += getTransformationsTab_New().hashCode();
		}
		if (getWebServicesTab() != null) {
			_hashCode += getWebServicesTab().hashCode();
		}
		if (getCommonSourceOperationsTab() != null) {
			_hashCode += getCommonSourceOperationsTab().hashCode();
		}
		if (getLdapFiltersTab() != null) {
			_hashCode += getLdapFiltersTab().hashCode();
		}
		if (getLdapStructureEntriesTab() != null) {
			_hashCode += getLdapStructureEntriesTab().hashCode();
		}
		// The three table properties without a Tab suffix are added last before permissions.
		if (getPipelinePluginEntityAssociations() != null) {
			_hashCode += getPipelinePluginEntityAssociations().hashCode();
		}
		if (getEntityProperties() != null) {
			_hashCode += getEntityProperties().hashCode();
		}
		if (getOperationPipelines() != null) {
			_hashCode += getOperationPipelines().hashCode();
		}
		// permissions adds the hash of the PermissionsHolder, the one term not produced by an
		// InterchangeDataTable.
		if (getPermissions() != null) {
			_hashCode += getPermissions().hashCode();
		}
		// The guard is reset so the next call computes the sum again. No result is cached, so each
		// call reflects the current properties.
		__hashCodeCalc = false;
		// The value changes whenever a setter changes a non-null property's contribution. A holder
		// stored in a hash-based collection must therefore keep its properties unchanged while
		// stored.
		return _hashCode;
	}

	// Type metadata
	private static org.apache.axis.description.TypeDesc typeDesc = new org.apache.axis.description.TypeDesc(
			InterchangeDataHolder.class, true);

	static {
		// Runs once at class initialization, before any caller can obtain the TypeDesc or a
		// serializer. It names the XML type InterchangeDataHolder in the DeployInterchangeData
		// namespace, the QName under which this bean's structure is described.
		typeDesc.setXmlType(new javax.xml.namespace.QName(
				"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
				"InterchangeDataHolder"));
		// One ElementDesc is built per bean property, 58 in all, added in field declaration order.
		// The single variable is pointed at a new ElementDesc before each property, so an entry
		// already added is never changed afterwards. A new property needs its own new ElementDesc,
		// not a reuse of the previous one.
		org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
		// The field name ties this entry to the bean property callRestrictionsTab, which is read
		// and written through getCallRestrictionsTab and setCallRestrictionsTab.
		elemField.setFieldName("callRestrictionsTab");
		// The XML element name is the property name with its first letter capitalized in the same
		// namespace: callRestrictionsTab travels as CallRestrictionsTab.
		elemField
				.setXmlName(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"CallRestrictionsTab"));
		// The element's type is InterchangeDataTable in the same namespace, so the element's
		// content is handled by whatever mapping exists for that type rather than by this class.
		elemField
				.setXmlType(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"InterchangeDataTable"));
		// Nillable allows an element marked xsi:nil, which is how a null property is represented
		// in the XML.
		elemField.setNillable(true);
		// Adds the entry to the shared static typeDesc, the same object that getTypeDesc returns
		// and that both getSerializer and getDeserializer use.
		typeDesc.addFieldDesc(elemField);
		elemField = new org.apache.axis.description.ElementDesc();
		// dataElementsTab maps to element DataElementsTab, second in the list as in the field
		// order.
		elemField.setFieldName("dataElementsTab");
		elemField
				.setXmlName(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"DataElementsTab"));
		elemField
				.setXmlType(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"InterchangeDataTable"));
		elemField.setNillable(true);
		typeDesc.addFieldDesc(elemField);
		elemField = new org.apache.axis.description.ElementDesc();
		// DBFieldsTab maps to element DBFieldsTab. The field name must keep both capitals, because
		// JavaBeans naming derives DBFieldsTab, not dBFieldsTab, from getDBFieldsTab.
		elemField.setFieldName("DBFieldsTab");
		elemField
				.setXmlName(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"DBFieldsTab"));
		elemField
				.setXmlType(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"InterchangeDataTable"));
		elemField.setNillable(true);
		typeDesc.addFieldDesc(elemField);
		elemField = new org.apache.axis.description.ElementDesc();
		// DBTablesTab maps to element DBTablesTab, the same capitalization case as the entry
		// above.
		elemField.setFieldName("DBTablesTab");
		elemField
				.setXmlName(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"DBTablesTab"));
		elemField
				.setXmlType(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"InterchangeDataTable"));
		elemField.setNillable(true);
		typeDesc.addFieldDesc(elemField);
		elemField = new org.apache.axis.description.ElementDesc();
		// document_DefinitionsTab maps to element Document_DefinitionsTab, with the underscore
		// kept.
		elemField.setFieldName("document_DefinitionsTab");
		elemField
				.setXmlName(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"Document_DefinitionsTab"));
		elemField
				.setXmlType(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"InterchangeDataTable"));
		elemField.setNillable(true);
		typeDesc.addFieldDesc(elemField);
		elemField = new org.apache.axis.description.ElementDesc();
		// documentFieldValidationTab maps to element DocumentFieldValidationTab.
		elemField.setFieldName("documentFieldValidationTab");
		elemField
				.setXmlName(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"DocumentFieldValidationTab"));
		elemField
				.setXmlType(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"InterchangeDataTable"));
		elemField.setNillable(true);
		typeDesc.addFieldDesc(elemField);
		elemField = new org.apache.axis.description.ElementDesc();
		// documentsTab maps to element DocumentsTab.
		elemField.setFieldName("documentsTab");
		elemField
				.setXmlName(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"DocumentsTab"));
		elemField
				.setXmlType(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"InterchangeDataTable"));
		elemField.setNillable(true);
		typeDesc.addFieldDesc(elemField);
		elemField = new org.apache.axis.description.ElementDesc();
		// folderItemTab maps to element FolderItemTab.
		elemField.setFieldName("folderItemTab");
		elemField
				.setXmlName(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"FolderItemTab"));
		elemField
				.setXmlType(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"InterchangeDataTable"));
		elemField.setNillable(true);
		typeDesc.addFieldDesc(elemField);
		elemField = new org.apache.axis.description.ElementDesc();
		// foldersTab maps to element FoldersTab.
		elemField.setFieldName("foldersTab");
		elemField
				.setXmlName(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"FoldersTab"));
		elemField
				.setXmlType(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"InterchangeDataTable"));
		elemField.setNillable(true);
		typeDesc.addFieldDesc(elemField);
		elemField = new org.apache.axis.description.ElementDesc();
		// httpEndpointsTab maps to element HttpEndpointsTab.
		elemField.setFieldName("httpEndpointsTab");
		elemField
				.setXmlName(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"HttpEndpointsTab"));
		elemField
				.setXmlType(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"InterchangeDataTable"));
		elemField.setNillable(true);
		typeDesc.addFieldDesc(elemField);
		elemField = new org.apache.axis.description.ElementDesc();
		// httpEndpointOperationsTab maps to element HttpEndpointOperationsTab.
		elemField.setFieldName("httpEndpointOperationsTab");
		elemField
				.setXmlName(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"HttpEndpointOperationsTab"));
		elemField
				.setXmlType(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"InterchangeDataTable"));
		elemField.setNillable(true);
		typeDesc.addFieldDesc(elemField);
		elemField = new org.apache.axis.description.ElementDesc();
		// interchangeProjectsTab maps to element InterchangeProjectsTab.
		elemField.setFieldName("interchangeProjectsTab");
		elemField
				.setXmlName(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"InterchangeProjectsTab"));
		elemField
				.setXmlType(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"InterchangeDataTable"));
		elemField.setNillable(true);
		typeDesc.addFieldDesc(elemField);
		elemField = new org.apache.axis.description.ElementDesc();
		// jmsLocationPropertiesTab maps to element JmsLocationPropertiesTab.
		elemField.setFieldName("jmsLocationPropertiesTab");
		elemField
				.setXmlName(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"JmsLocationPropertiesTab"));
		elemField
				.setXmlType(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"InterchangeDataTable"));
		elemField.setNillable(true);
		typeDesc.addFieldDesc(elemField);
		elemField = new org.apache.axis.description.ElementDesc();
		// jmsMessagesTab maps to element JmsMessagesTab.
		elemField.setFieldName("jmsMessagesTab");
		elemField
				.setXmlName(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"JmsMessagesTab"));
		elemField
				.setXmlType(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"InterchangeDataTable"));
		elemField.setNillable(true);
		typeDesc.addFieldDesc(elemField);
		elemField = new org.apache.axis.description.ElementDesc();
		// messagesTab maps to element MessagesTab.
		elemField.setFieldName("messagesTab");
		elemField
				.setXmlName(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"MessagesTab"));
		elemField
				.setXmlType(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"InterchangeDataTable"));
		elemField.setNillable(true);
		typeDesc.addFieldDesc(elemField);
		elemField = new org.apache.axis.description.ElementDesc();
		// operationDiff_Details maps to element OperationDiff_Details, keeping the underscore and
		// lacking a Tab suffix.
		elemField.setFieldName("operationDiff_Details");
		elemField
				.setXmlName(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"OperationDiff_Details"));
		elemField
				.setXmlType(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"InterchangeDataTable"));
		elemField.setNillable(true);
		typeDesc.addFieldDesc(elemField);
		elemField = new org.apache.axis.description.ElementDesc();
		// operationGraphLayoutTab maps to element OperationGraphLayoutTab.
		elemField.setFieldName("operationGraphLayoutTab");
		elemField
				.setXmlName(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"OperationGraphLayoutTab"));
		elemField
				.setXmlType(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"InterchangeDataTable"));
		elemField.setNillable(true);
		typeDesc.addFieldDesc(elemField);
		elemField = new org.apache.axis.description.ElementDesc();
		// operationsTab maps to element OperationsTab.
		elemField.setFieldName("operationsTab");
		elemField
				.setXmlName(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"OperationsTab"));
		elemField
				.setXmlType(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"InterchangeDataTable"));
		elemField.setNillable(true);
		typeDesc.addFieldDesc(elemField);
		elemField = new org.apache.axis.description.ElementDesc();
		// operationTransformationTab maps to element OperationTransformationTab.
		elemField.setFieldName("operationTransformationTab");
		elemField
				.setXmlName(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"OperationTransformationTab"));
		elemField
				.setXmlType(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"InterchangeDataTable"));
		elemField.setNillable(true);
		typeDesc.addFieldDesc(elemField);
		elemField = new org.apache.axis.description.ElementDesc();
		// The seven salesforce-prefixed entries start here. salesforceConnectorsTab maps to
		// element SalesforceConnectorsTab.
		elemField.setFieldName("salesforceConnectorsTab");
		elemField
				.setXmlName(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"SalesforceConnectorsTab"));
		elemField
				.setXmlType(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"InterchangeDataTable"));
		elemField.setNillable(true);
		typeDesc.addFieldDesc(elemField);
		elemField = new org.apache.axis.description.ElementDesc();
		// salesforceQueriesTab maps to element SalesforceQueriesTab.
		elemField.setFieldName("salesforceQueriesTab");
		elemField
				.setXmlName(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"SalesforceQueriesTab"));
		elemField
				.setXmlType(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"InterchangeDataTable"));
		elemField.setNillable(true);
		typeDesc.addFieldDesc(elemField);
		elemField = new org.apache.axis.description.ElementDesc();
		// salesforceUpsertsTab maps to element SalesforceUpsertsTab.
		elemField.setFieldName("salesforceUpsertsTab");
		elemField
				.setXmlName(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"SalesforceUpsertsTab"));
		elemField
				.setXmlType(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"InterchangeDataTable"));
		elemField.setNillable(true);
		typeDesc.addFieldDesc(elemField);
		elemField = new org.apache.axis.description.ElementDesc();
		// salesforceCreatesTab maps to element SalesforceCreatesTab.
		elemField.setFieldName("salesforceCreatesTab");
		elemField
				.setXmlName(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"SalesforceCreatesTab"));
		elemField
				.setXmlType(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"InterchangeDataTable"));
		elemField.setNillable(true);
		typeDesc.addFieldDesc(elemField);
		elemField = new org.apache.axis.description.ElementDesc();
		// salesforceUpdatesTab maps to element SalesforceUpdatesTab.
		elemField.setFieldName("salesforceUpdatesTab");
		elemField
				.setXmlName(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"SalesforceUpdatesTab"));
		elemField
				.setXmlType(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"InterchangeDataTable"));
		elemField.setNillable(true);
		typeDesc.addFieldDesc(elemField);
		elemField = new org.apache.axis.description.ElementDesc();
		// salesforceDeletesTab maps to element SalesforceDeletesTab.
		elemField.setFieldName("salesforceDeletesTab");
		elemField
				.setXmlName(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"SalesforceDeletesTab"));
		elemField
				.setXmlType(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"InterchangeDataTable"));
		elemField.setNillable(true);
		typeDesc.addFieldDesc(elemField);
		elemField = new org.apache.axis.description.ElementDesc();
		// salesforceBulkLoadsTab maps to element SalesforceBulkLoadsTab, the last of the
		// salesforce group.
		elemField.setFieldName("salesforceBulkLoadsTab");
		elemField
				.setXmlName(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"SalesforceBulkLoadsTab"));
		elemField
				.setXmlType(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"InterchangeDataTable"));
		elemField.setNillable(true);
		typeDesc.addFieldDesc(elemField);
		elemField = new org.apache.axis.description.ElementDesc();
		// The Endpoints/Functions pairs start here. sapEndpointsTab maps to element
		// SapEndpointsTab.
		elemField.setFieldName("sapEndpointsTab");
		elemField
				.setXmlName(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"SapEndpointsTab"));
		elemField
				.setXmlType(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"InterchangeDataTable"));
		elemField.setNillable(true);
		typeDesc.addFieldDesc(elemField);
		elemField = new org.apache.axis.description.ElementDesc();
		// sapFunctionsTab maps to element SapFunctionsTab.
		elemField.setFieldName("sapFunctionsTab");
		elemField
				.setXmlName(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"SapFunctionsTab"));
		elemField
				.setXmlType(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"InterchangeDataTable"));
		elemField.setNillable(true);
		typeDesc.addFieldDesc(elemField);
		elemField = new org.apache.axis.description.ElementDesc();
		// MSCrmEndpointsTab keeps its name as the element name because it already begins with
		// capitals.
		elemField.setFieldName("MSCrmEndpointsTab");
		elemField
				.setXmlName(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"MSCrmEndpointsTab"));
		elemField
				.setXmlType(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"InterchangeDataTable"));
		elemField.setNillable(true);
		typeDesc.addFieldDesc(elemField);
		elemField = new org.apache.axis.description.ElementDesc();
		// MSCrmFunctionsTab maps to the element of the same name.
		elemField.setFieldName("MSCrmFunctionsTab");
		elemField
				.setXmlName(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"MSCrmFunctionsTab"));
		elemField
				.setXmlType(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"InterchangeDataTable"));
		elemField.setNillable(true);
		typeDesc.addFieldDesc(elemField);
		elemField = new org.apache.axis.description.ElementDesc();
		// MSAXEndpointsTab maps to the element of the same name.
		elemField.setFieldName("MSAXEndpointsTab");
		elemField
				.setXmlName(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"MSAXEndpointsTab"));
		elemField
				.setXmlType(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"InterchangeDataTable"));
		elemField.setNillable(true);
		typeDesc.addFieldDesc(elemField);
		elemField = new org.apache.axis.description.ElementDesc();
		// MSAXFunctionsTab maps to the element of the same name.
		elemField.setFieldName("MSAXFunctionsTab");
		elemField
				.setXmlName(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"MSAXFunctionsTab"));
		elemField
				.setXmlType(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"InterchangeDataTable"));
		elemField.setNillable(true);
		typeDesc.addFieldDesc(elemField);
		elemField = new org.apache.axis.description.ElementDesc();
		// MSGPEndpointsTab maps to the element of the same name.
		elemField.setFieldName("MSGPEndpointsTab");
		elemField
				.setXmlName(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"MSGPEndpointsTab"));
		elemField
				.setXmlType(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"InterchangeDataTable"));
		elemField.setNillable(true);
		typeDesc.addFieldDesc(elemField);
		elemField = new org.apache.axis.description.ElementDesc();
		// MSGPFunctionsTab maps to the element of the same name.
		elemField.setFieldName("MSGPFunctionsTab");
		elemField
				.setXmlName(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"MSGPFunctionsTab"));
		elemField
				.setXmlType(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"InterchangeDataTable"));
		elemField.setNillable(true);
		typeDesc.addFieldDesc(elemField);
		elemField = new org.apache.axis.description.ElementDesc();
		// ebsEndpointsTab maps to element EbsEndpointsTab, with only the first letter raised.
		elemField.setFieldName("ebsEndpointsTab");
		elemField
				.setXmlName(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"EbsEndpointsTab"));
		elemField
				.setXmlType(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"InterchangeDataTable"));
		elemField.setNillable(true);
		typeDesc.addFieldDesc(elemField);
		elemField = new org.apache.axis.description.ElementDesc();
		// ebsFunctionsTab maps to element EbsFunctionsTab.
		elemField.setFieldName("ebsFunctionsTab");
		elemField
				.setXmlName(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"EbsFunctionsTab"));
		elemField
				.setXmlType(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"InterchangeDataTable"));
		elemField.setNillable(true);
		typeDesc.addFieldDesc(elemField);
		elemField = new org.apache.axis.description.ElementDesc();
		// autoDeskEndpointsTab maps to element AutoDeskEndpointsTab.
		elemField.setFieldName("autoDeskEndpointsTab");
		elemField
				.setXmlName(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"AutoDeskEndpointsTab"));
		elemField
				.setXmlType(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"InterchangeDataTable"));
		elemField.setNillable(true);
		typeDesc.addFieldDesc(elemField);
		elemField = new org.apache.axis.description.ElementDesc();
		// autoDeskFunctionsTab maps to element AutoDeskFunctionsTab.
		elemField.setFieldName("autoDeskFunctionsTab");
		elemField
				.setXmlName(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"AutoDeskFunctionsTab"));
		elemField
				.setXmlType(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"InterchangeDataTable"));
		elemField.setNillable(true);
		typeDesc.addFieldDesc(elemField);
		elemField = new org.apache.axis.description.ElementDesc();
		// netSuiteEndpointsTab maps to element NetSuiteEndpointsTab.
		elemField.setFieldName("netSuiteEndpointsTab");
		elemField
				.setXmlName(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"NetSuiteEndpointsTab"));
		elemField
				.setXmlType(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"InterchangeDataTable"));
		elemField.setNillable(true);
		typeDesc.addFieldDesc(elemField);
		elemField = new org.apache.axis.description.ElementDesc();
		// netSuiteFunctionsTab maps to element NetSuiteFunctionsTab, closing the pairs.
		elemField.setFieldName("netSuiteFunctionsTab");
		elemField
				.setXmlName(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"NetSuiteFunctionsTab"));
		elemField
				.setXmlType(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"InterchangeDataTable"));
		elemField.setNillable(true);
		typeDesc.addFieldDesc(elemField);
		elemField = new org.apache.axis.description.ElementDesc();
		// schedulesTab maps to element SchedulesTab.
		elemField.setFieldName("schedulesTab");
		elemField
				.setXmlName(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"SchedulesTab"));
		elemField
				.setXmlType(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"InterchangeDataTable"));
		elemField.setNillable(true);
		typeDesc.addFieldDesc(elemField);
		elemField = new org.apache.axis.description.ElementDesc();
		// scriptsTab maps to element ScriptsTab.
		elemField.setFieldName("scriptsTab");
		elemField
				.setXmlName(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"ScriptsTab"));
		elemField
				.setXmlType(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"InterchangeDataTable"));
		elemField.setNillable(true);
		typeDesc.addFieldDesc(elemField);
		elemField = new org.apache.axis.description.ElementDesc();
		// sourcesTab maps to element SourcesTab.
		elemField.setFieldName("sourcesTab");
		elemField
				.setXmlName(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"SourcesTab"));
		elemField
				.setXmlType(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"InterchangeDataTable"));
		elemField.setNillable(true);
		typeDesc.addFieldDesc(elemField);
		elemField = new org.apache.axis.description.ElementDesc();
		// sqlScriptTab maps to element SqlScriptTab.
		elemField.setFieldName("sqlScriptTab");
		elemField
				.setXmlName(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"SqlScriptTab"));
		elemField
				.setXmlType(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"InterchangeDataTable"));
		elemField.setNillable(true);
		typeDesc.addFieldDesc(elemField);
		elemField = new org.apache.axis.description.ElementDesc();
		// targetsTab maps to element TargetsTab.
		elemField.setFieldName("targetsTab");
		elemField
				.setXmlName(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"TargetsTab"));
		elemField
				.setXmlType(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"InterchangeDataTable"));
		elemField.setNillable(true);
		typeDesc.addFieldDesc(elemField);
		elemField = new org.apache.axis.description.ElementDesc();
		// tran_RelationsTab maps to element Tran_RelationsTab, with the Tran_ spelling.
		elemField.setFieldName("tran_RelationsTab");
		elemField
				.setXmlName(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"Tran_RelationsTab"));
		elemField
				.setXmlType(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"InterchangeDataTable"));
		elemField.setNillable(true);
		typeDesc.addFieldDesc(elemField);
		elemField = new org.apache.axis.description.ElementDesc();
		// trans_FilterTab maps to element Trans_FilterTab, with the Trans_ spelling.
		elemField.setFieldName("trans_FilterTab");
		elemField
				.setXmlName(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"Trans_FilterTab"));
		elemField
				.setXmlType(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"InterchangeDataTable"));
		elemField.setNillable(true);
		typeDesc.addFieldDesc(elemField);
		elemField = new org.apache.axis.description.ElementDesc();
		// transformation_DefinitionsTab maps to element Transformation_DefinitionsTab.
		elemField.setFieldName("transformation_DefinitionsTab");
		elemField
				.setXmlName(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"Transformation_DefinitionsTab"));
		elemField
				.setXmlType(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"InterchangeDataTable"));
		elemField.setNillable(true);
		typeDesc.addFieldDesc(elemField);
		elemField = new org.apache.axis.description.ElementDesc();
		// transformationChainLinksTab maps to element TransformationChainLinksTab.
		elemField.setFieldName("transformationChainLinksTab");
		elemField
				.setXmlName(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"TransformationChainLinksTab"));
		elemField
				.setXmlType(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"InterchangeDataTable"));
		elemField.setNillable(true);
		typeDesc.addFieldDesc(elemField);
		elemField = new org.apache.axis.description.ElementDesc();
		// transformationsTab_New maps to element TransformationsTab_New, with the suffix kept.
		elemField.setFieldName("transformationsTab_New");
		elemField
				.setXmlName(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"TransformationsTab_New"));
		elemField
				.setXmlType(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"InterchangeDataTable"));
		elemField.setNillable(true);
		typeDesc.addFieldDesc(elemField);
		elemField = new org.apache.axis.description.ElementDesc();
		// webServicesTab maps to element WebServicesTab.
		elemField.setFieldName("webServicesTab");
		elemField
				.setXmlName(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"WebServicesTab"));
		elemField
				.setXmlType(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"InterchangeDataTable"));
		elemField.setNillable(true);
		typeDesc.addFieldDesc(elemField);
		elemField = new org.apache.axis.description.ElementDesc();
		// commonSourceOperationsTab maps to element CommonSourceOperationsTab.
		elemField.setFieldName("commonSourceOperationsTab");
		elemField
				.setXmlName(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"CommonSourceOperationsTab"));
		elemField
				.setXmlType(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"InterchangeDataTable"));
		elemField.setNillable(true);
		typeDesc.addFieldDesc(elemField);
		elemField = new org.apache.axis.description.ElementDesc();
		// ldapFiltersTab maps to element LdapFiltersTab.
		elemField.setFieldName("ldapFiltersTab");
		elemField
				.setXmlName(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"LdapFiltersTab"));
		elemField
				.setXmlType(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"InterchangeDataTable"));
		elemField.setNillable(true);
		typeDesc.addFieldDesc(elemField);
		elemField = new org.apache.axis.description.ElementDesc();
		// ldapStructureEntriesTab maps to element LdapStructureEntriesTab.
		elemField.setFieldName("ldapStructureEntriesTab");
		elemField
				.setXmlName(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"LdapStructureEntriesTab"));
		elemField
				.setXmlType(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"InterchangeDataTable"));
		elemField.setNillable(true);
		typeDesc.addFieldDesc(elemField);
		elemField = new org.apache.axis.description.ElementDesc();
		// pipelinePluginEntityAssociations maps to element PipelinePluginEntityAssociations.
		elemField.setFieldName("pipelinePluginEntityAssociations");
		elemField
				.setXmlName(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"PipelinePluginEntityAssociations"));
		elemField
				.setXmlType(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"InterchangeDataTable"));
		elemField.setNillable(true);
		typeDesc.addFieldDesc(elemField);
		elemField = new org.apache.axis.description.ElementDesc();
		// entityProperties maps to element EntityProperties.
		elemField.setFieldName("entityProperties");
		elemField
				.setXmlName(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"EntityProperties"));
		elemField
				.setXmlType(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"InterchangeDataTable"));
		elemField.setNillable(true);
		typeDesc.addFieldDesc(elemField);
		elemField = new org.apache.axis.description.ElementDesc();
		// operationPipelines maps to element OperationPipelines, the last InterchangeDataTable
		// entry.
		elemField.setFieldName("operationPipelines");
		elemField
				.setXmlName(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"OperationPipelines"));
		elemField
				.setXmlType(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"InterchangeDataTable"));
		elemField.setNillable(true);
		typeDesc.addFieldDesc(elemField);
		elemField = new org.apache.axis.description.ElementDesc();
		// permissions maps to element Permissions and is the final entry.
		elemField.setFieldName("permissions");
		elemField
				.setXmlName(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"Permissions"));
		// This is the only entry whose XML type is PermissionsHolder rather than
		// InterchangeDataTable. Its content follows the mapping for that type.
		elemField
				.setXmlType(new javax.xml.namespace.QName(
						"urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
						"PermissionsHolder"));
		elemField.setNillable(true);
		typeDesc.addFieldDesc(elemField);
	}

	/**
	 * Return type metadata object
	 */
	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		// Returns the same static instance on every call. A caller that modifies it changes the
		// mapping for all later serialization of this class.
		return typeDesc;
	}

	/**
	 * Get Custom Serializer
	 */
	public static org.apache.axis.encoding.Serializer getSerializer(
			java.lang.String mechType, java.lang.Class _javaType,
			javax.xml.namespace.QName _xmlType) {
		// Builds a new BeanSerializer on each call from the Java class and XML QName passed in,
		// plus the shared typeDesc. The element names, types and nillability set in the static
		// block therefore decide how each property is written.
		return new org.apache.axis.encoding.ser.BeanSerializer(_javaType,
				_xmlType, typeDesc);
	}

	/**
	 * Get Custom Deserializer
	 */
	public static org.apache.axis.encoding.Deserializer getDeserializer(
			java.lang.String mechType, java.lang.Class _javaType,
			javax.xml.namespace.QName _xmlType) {
		// Builds a new BeanDeserializer on each call with the same shared typeDesc. Incoming
		// elements are matched to properties through the entries above and stored through the
		// setters.
		return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType,
				_xmlType, typeDesc);
	}

}
