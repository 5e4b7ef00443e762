/*
 * Carries one web-service payload as a plain Serializable bean that Apache Axis converts to and
 * from XML. The payload is a warnings string array, a long run of InterchangeDataTable properties
 * and one PermissionsHolder. Values come in through the full constructor, or, during
 * deserialization, through the no-argument constructor followed by the setters; the bean
 * serializer reads them back out through the getters. A static TypeDesc, built once when the class
 * loads, maps each bean property to a nillable XML element in a single urn namespace, and
 * getSerializer and getDeserializer hand that metadata to the Axis bean serializer and
 * deserializer. equals and hashCode visit the properties in the constructor's order and use
 * per-instance guard fields, under the object's lock, to cut off re-entrant calls.
 */
package org.alrania.integration.server.implementation.webservice.interchange.checkout.client;

/**
 * Implementing java.io.Serializable means default Java serialization writes each non-static field,
 * including the __equalsCalc and __hashCodeCalc bookkeeping fields. No serialVersionUID is
 * declared, so the runtime derives one from the class shape, and adding, removing or renaming
 * members changes it.
 */
public class InterchangeDataHolder  implements java.io.Serializable {
    /**
     * This is the only array-typed property. equals compares it element by element, in order,
     * through Arrays.equals, while hashCode adds the element hashes. So {"a","b"} and {"b","a"}
     * hash the same but are not equal. On the wire each entry is an XML Schema string inside an
     * element named item.
     */
    private String[] warnings;

    /**
     * Like each InterchangeDataTable field below, this may be null. The constructor and setter
     * accept null, the XML element is declared nillable, equals treats null as matching only null,
     * and hashCode adds nothing for it.
     */
    private InterchangeDataTable callRestrictionsTab;

    /**
     * The leading capitals are deliberate. Under the JavaBeans rule, a name whose first two
     * letters are capitals is left unchanged, so the property derived from getDBFieldsTab is
     * DBFieldsTab. That is exactly the name the field descriptor in the static block uses.
     */
    private InterchangeDataTable DBFieldsTab;

    /**
     * The same capitalisation rule as DBFieldsTab applies: the property read from getDBTablesTab
     * is DBTablesTab, matching its field descriptor name.
     */
    private InterchangeDataTable DBTablesTab;

    /**
     * The underscore is part of the name everywhere it appears. Introspection lowers only the
     * first letter of Document_DefinitionsTab, the descriptor uses document_DefinitionsTab, and
     * the XML element is Document_DefinitionsTab.
     */
    private InterchangeDataTable document_DefinitionsTab;

    /**
     * This is a separate property from document_DefinitionsTab, with its own accessors, descriptor
     * and XML element DocumentsTab. The two are compared and hashed independently.
     */
    private InterchangeDataTable documentsTab;

    private InterchangeDataTable folderItemTab;

    private InterchangeDataTable foldersTab;

    private InterchangeDataTable functionsTab;

    private InterchangeDataTable groupsTab;

    private InterchangeDataTable interchangeProjectsTab;

    private InterchangeDataTable messagesTab;

    /**
     * Unlike its neighbours this name has no Tab suffix, and the accessors, descriptor and XML
     * element OperationDiff_Details all spell it that way. Renaming it means changing all four
     * together, or the XML mapping and bean property stop matching.
     */
    private InterchangeDataTable operationDiff_Details;

    private InterchangeDataTable operationsTab;

    private InterchangeDataTable operationTransformationTab;

    private InterchangeDataTable salesforceConnectorsTab;

    private InterchangeDataTable salesforceQueriesTab;

    private InterchangeDataTable salesforceUpsertsTab;

    private InterchangeDataTable salesforceCreatesTab;

    private InterchangeDataTable salesforceUpdatesTab;

    private InterchangeDataTable salesforceDeletesTab;

    private InterchangeDataTable salesforceBulkLoadsTab;

    private InterchangeDataTable schedulesTab;

    private InterchangeDataTable sourcesTab;

    private InterchangeDataTable sqlScriptTab;

    private InterchangeDataTable targetsTab;

    /**
     * The prefix here is tran_, while trans_FilterTab further down uses trans_. Each spelling is
     * repeated exactly in its accessors, descriptor and XML element name.
     */
    private InterchangeDataTable tran_MessagesTab;

    private InterchangeDataTable tran_RelationsTab;

    /**
     * The trans_ spelling must be kept as it stands unless the getter, setter, field descriptor
     * and XML element name Trans_FilterTab are all changed with it, since the wire format uses
     * that element name.
     */
    private InterchangeDataTable trans_FilterTab;

    private InterchangeDataTable transformation_DefinitionsTab;

    private InterchangeDataTable transformationChainLinksTab;

    /**
     * The _New suffix sits after Tab, and it carries through to getTransformationsTab_New, the
     * descriptor and the XML element TransformationsTab_New.
     */
    private InterchangeDataTable transformationsTab_New;

    /**
     * This is distinct from usersTab just below; both are separate properties with their own
     * elements, User_GroupTab and UsersTab.
     */
    private InterchangeDataTable user_GroupTab;

    private InterchangeDataTable usersTab;

    private InterchangeDataTable webServicesTab;

    /**
     * This is an InterchangeDataTable like the others, mapped to the XML element
     * WebServiceFunctionTransformationView.
     */
    private InterchangeDataTable webServiceFunctionTransformationView;

    private InterchangeDataTable wsdlTab;

    /**
     * This is the only property typed PermissionsHolder. Its XML element is declared with the
     * complex type PermissionsHolder rather than InterchangeDataTable.
     */
    private PermissionsHolder permissions;

    /**
     * The Axis bean deserializer needs a public no-argument constructor: it creates an empty
     * holder and then fills it through the setters. Until a setter runs, every property is null,
     * and warnings is a null array, not an empty one.
     */
    public InterchangeDataHolder() {
    }

    /**
     * Each argument is stored as given, with no null checks or copies. The parameters follow the
     * field order, which is also the order used in equals, hashCode and the type metadata. Because
     * all parameters except the first and last share the type InterchangeDataTable, two swapped
     * arguments still compile and silently land in the wrong property.
     */
    public InterchangeDataHolder(
           String[] warnings,
           InterchangeDataTable callRestrictionsTab,
           InterchangeDataTable DBFieldsTab,
           InterchangeDataTable DBTablesTab,
           InterchangeDataTable document_DefinitionsTab,
           InterchangeDataTable documentsTab,
           InterchangeDataTable folderItemTab,
           InterchangeDataTable foldersTab,
           InterchangeDataTable functionsTab,
           InterchangeDataTable groupsTab,
           InterchangeDataTable interchangeProjectsTab,
           InterchangeDataTable messagesTab,
           InterchangeDataTable operationDiff_Details,
           InterchangeDataTable operationsTab,
           InterchangeDataTable operationTransformationTab,
           InterchangeDataTable salesforceConnectorsTab,
           InterchangeDataTable salesforceQueriesTab,
           InterchangeDataTable salesforceUpsertsTab,
           InterchangeDataTable salesforceCreatesTab,
           InterchangeDataTable salesforceUpdatesTab,
           InterchangeDataTable salesforceDeletesTab,
           InterchangeDataTable salesforceBulkLoadsTab,
           InterchangeDataTable schedulesTab,
           InterchangeDataTable sourcesTab,
           InterchangeDataTable sqlScriptTab,
           InterchangeDataTable targetsTab,
           InterchangeDataTable tran_MessagesTab,
           InterchangeDataTable tran_RelationsTab,
           InterchangeDataTable trans_FilterTab,
           InterchangeDataTable transformation_DefinitionsTab,
           InterchangeDataTable transformationChainLinksTab,
           InterchangeDataTable transformationsTab_New,
           InterchangeDataTable user_GroupTab,
           InterchangeDataTable usersTab,
           InterchangeDataTable webServicesTab,
           InterchangeDataTable webServiceFunctionTransformationView,
           InterchangeDataTable wsdlTab,
           PermissionsHolder permissions) {
           // The caller's array itself is kept, so changing its elements afterwards changes what
           // getWarnings returns and what equals and hashCode see.
           this.warnings = warnings;
           // From here on, each table reference is assigned directly; a null argument leaves that
           // property null exactly as the no-argument constructor would.
           this.callRestrictionsTab = callRestrictionsTab;
           this.DBFieldsTab = DBFieldsTab;
           this.DBTablesTab = DBTablesTab;
           this.document_DefinitionsTab = document_DefinitionsTab;
           this.documentsTab = documentsTab;
           this.folderItemTab = folderItemTab;
           this.foldersTab = foldersTab;
           this.functionsTab = functionsTab;
           this.groupsTab = groupsTab;
           this.interchangeProjectsTab = interchangeProjectsTab;
           this.messagesTab = messagesTab;
           this.operationDiff_Details = operationDiff_Details;
           this.operationsTab = operationsTab;
           this.operationTransformationTab = operationTransformationTab;
           this.salesforceConnectorsTab = salesforceConnectorsTab;
           this.salesforceQueriesTab = salesforceQueriesTab;
           this.salesforceUpsertsTab = salesforceUpsertsTab;
           this.salesforceCreatesTab = salesforceCreatesTab;
           this.salesforceUpdatesTab = salesforceUpdatesTab;
           this.salesforceDeletesTab = salesforceDeletesTab;
           this.salesforceBulkLoadsTab = salesforceBulkLoadsTab;
           this.schedulesTab = schedulesTab;
           this.sourcesTab = sourcesTab;
           this.sqlScriptTab = sqlScriptTab;
           this.targetsTab = targetsTab;
           this.tran_MessagesTab = tran_MessagesTab;
           this.tran_RelationsTab = tran_RelationsTab;
           this.trans_FilterTab = trans_FilterTab;
           this.transformation_DefinitionsTab = transformation_DefinitionsTab;
           this.transformationChainLinksTab = transformationChainLinksTab;
           this.transformationsTab_New = transformationsTab_New;
           this.user_GroupTab = user_GroupTab;
           this.usersTab = usersTab;
           this.webServicesTab = webServicesTab;
           this.webServiceFunctionTransformationView = webServiceFunctionTransformationView;
           this.wsdlTab = wsdlTab;
           // permissions is assigned last, matching its place as the final descriptor in the
           // static block.
           this.permissions = permissions;
    }


    /**
     * Gets the warnings value for this InterchangeDataHolder.
     * 
     * @return warnings
     */
    public String[] getWarnings() {
        // This returns the held array reference itself, not a copy, so writing into the returned
        // array changes this holder's state.
        return warnings;
    }


    /**
     * Sets the warnings value for this InterchangeDataHolder.
     * 
     * @param warnings
     */
    public void setWarnings(String[] warnings) {
        // The array reference is replaced without copying. Passing null is allowed, and equals
        // then requires the other holder's warnings to be null as well.
        this.warnings = warnings;
    }


    /**
     * Gets the callRestrictionsTab value for this InterchangeDataHolder.
     * 
     * @return callRestrictionsTab
     */
    public InterchangeDataTable getCallRestrictionsTab() {
        // The bean serializer reads each property through its getter, so what this returns is what
        // is written into the CallRestrictionsTab element.
        return callRestrictionsTab;
    }


    /**
     * Sets the callRestrictionsTab value for this InterchangeDataHolder.
     * 
     * @param callRestrictionsTab
     */
    public void setCallRestrictionsTab(InterchangeDataTable callRestrictionsTab) {
        // The bean deserializer passes in the value read from the CallRestrictionsTab element.
        // Nothing is validated, so any table, or null, is accepted.
        this.callRestrictionsTab = callRestrictionsTab;
    }


    /**
     * Gets the DBFieldsTab value for this InterchangeDataHolder.
     * 
     * @return DBFieldsTab
     */
    public InterchangeDataTable getDBFieldsTab() {
        // The JavaBeans introspector derives the property name DBFieldsTab from this getter's
        // name, which is why the field descriptor keeps both leading capitals.
        return DBFieldsTab;
    }


    /**
     * Sets the DBFieldsTab value for this InterchangeDataHolder.
     * 
     * @param DBFieldsTab
     */
    public void setDBFieldsTab(InterchangeDataTable DBFieldsTab) {
        // This setter pairs with getDBFieldsTab to form the read-write property the deserializer
        // writes into. Renaming either method alone breaks that pairing.
        this.DBFieldsTab = DBFieldsTab;
    }


    /**
     * Gets the DBTablesTab value for this InterchangeDataHolder.
     * 
     * @return DBTablesTab
     */
    public InterchangeDataTable getDBTablesTab() {
        // The property name derived here is DBTablesTab, unchanged from the method suffix because
        // its first two letters are capitals.
        return DBTablesTab;
    }


    /**
     * Sets the DBTablesTab value for this InterchangeDataHolder.
     * 
     * @param DBTablesTab
     */
    public void setDBTablesTab(InterchangeDataTable DBTablesTab) {
        // This stores the reference directly; a later setter call or constructor argument simply
        // overwrites it.
        this.DBTablesTab = DBTablesTab;
    }


    /**
     * Gets the document_DefinitionsTab value for this InterchangeDataHolder.
     * 
     * @return document_DefinitionsTab
     */
    public InterchangeDataTable getDocument_DefinitionsTab() {
        // Introspection lowers only the first letter of Document_DefinitionsTab, giving the
        // property name document_DefinitionsTab that the field descriptor uses.
        return document_DefinitionsTab;
    }


    /**
     * Sets the document_DefinitionsTab value for this InterchangeDataHolder.
     * 
     * @param document_DefinitionsTab
     */
    public void setDocument_DefinitionsTab(InterchangeDataTable document_DefinitionsTab) {
        this.document_DefinitionsTab = document_DefinitionsTab;
    }


    /**
     * Gets the documentsTab value for this InterchangeDataHolder.
     * 
     * @return documentsTab
     */
    public InterchangeDataTable getDocumentsTab() {
        // This is independent of getDocument_DefinitionsTab; equals compares the two properties in
        // separate clauses.
        return documentsTab;
    }


    /**
     * Sets the documentsTab value for this InterchangeDataHolder.
     * 
     * @param documentsTab
     */
    public void setDocumentsTab(InterchangeDataTable documentsTab) {
        this.documentsTab = documentsTab;
    }


    /**
     * Gets the folderItemTab value for this InterchangeDataHolder.
     * 
     * @return folderItemTab
     */
    public InterchangeDataTable getFolderItemTab() {
        // folderItemTab and foldersTab are separate properties, each with its own descriptor and
        // XML element, FolderItemTab and FoldersTab.
        return folderItemTab;
    }


    /**
     * Sets the folderItemTab value for this InterchangeDataHolder.
     * 
     * @param folderItemTab
     */
    public void setFolderItemTab(InterchangeDataTable folderItemTab) {
        this.folderItemTab = folderItemTab;
    }


    /**
     * Gets the foldersTab value for this InterchangeDataHolder.
     * 
     * @return foldersTab
     */
    public InterchangeDataTable getFoldersTab() {
        return foldersTab;
    }


    /**
     * Sets the foldersTab value for this InterchangeDataHolder.
     * 
     * @param foldersTab
     */
    public void setFoldersTab(InterchangeDataTable foldersTab) {
        this.foldersTab = foldersTab;
    }


    /**
     * Gets the functionsTab value for this InterchangeDataHolder.
     * 
     * @return functionsTab
     */
    public InterchangeDataTable getFunctionsTab() {
        return functionsTab;
    }


    /**
     * Sets the functionsTab value for this InterchangeDataHolder.
     * 
     * @param functionsTab
     */
    public void setFunctionsTab(InterchangeDataTable functionsTab) {
        this.functionsTab = functionsTab;
    }


    /**
     * Gets the groupsTab value for this InterchangeDataHolder.
     * 
     * @return groupsTab
     */
    public InterchangeDataTable getGroupsTab() {
        return groupsTab;
    }


    /**
     * Sets the groupsTab value for this InterchangeDataHolder.
     * 
     * @param groupsTab
     */
    public void setGroupsTab(InterchangeDataTable groupsTab) {
        this.groupsTab = groupsTab;
    }


    /**
     * Gets the interchangeProjectsTab value for this InterchangeDataHolder.
     * 
     * @return interchangeProjectsTab
     */
    public InterchangeDataTable getInterchangeProjectsTab() {
        return interchangeProjectsTab;
    }


    /**
     * Sets the interchangeProjectsTab value for this InterchangeDataHolder.
     * 
     * @param interchangeProjectsTab
     */
    public void setInterchangeProjectsTab(InterchangeDataTable interchangeProjectsTab) {
        this.interchangeProjectsTab = interchangeProjectsTab;
    }


    /**
     * Gets the messagesTab value for this InterchangeDataHolder.
     * 
     * @return messagesTab
     */
    public InterchangeDataTable getMessagesTab() {
        return messagesTab;
    }


    /**
     * Sets the messagesTab value for this InterchangeDataHolder.
     * 
     * @param messagesTab
     */
    public void setMessagesTab(InterchangeDataTable messagesTab) {
        this.messagesTab = messagesTab;
    }


    /**
     * Gets the operationDiff_Details value for this InterchangeDataHolder.
     * 
     * @return operationDiff_Details
     */
    public InterchangeDataTable getOperationDiff_Details() {
        // The accessor names follow the field exactly, including the missing Tab suffix, so the
        // property stays operationDiff_Details.
        return operationDiff_Details;
    }


    /**
     * Sets the operationDiff_Details value for this InterchangeDataHolder.
     * 
     * @param operationDiff_Details
     */
    public void setOperationDiff_Details(InterchangeDataTable operationDiff_Details) {
        // This replaces the reference used by equals and hashCode; a null here matches only a null
        // in the other holder.
        this.operationDiff_Details = operationDiff_Details;
    }


    /**
     * Gets the operationsTab value for this InterchangeDataHolder.
     * 
     * @return operationsTab
     */
    public InterchangeDataTable getOperationsTab() {
        return operationsTab;
    }


    /**
     * Sets the operationsTab value for this InterchangeDataHolder.
     * 
     * @param operationsTab
     */
    public void setOperationsTab(InterchangeDataTable operationsTab) {
        this.operationsTab = operationsTab;
    }


    /**
     * Gets the operationTransformationTab value for this InterchangeDataHolder.
     * 
     * @return operationTransformationTab
     */
    public InterchangeDataTable getOperationTransformationTab() {
        return operationTransformationTab;
    }


    /**
     * Sets the operationTransformationTab value for this InterchangeDataHolder.
     * 
     * @param operationTransformationTab
     */
    public void setOperationTransformationTab(InterchangeDataTable operationTransformationTab) {
        this.operationTransformationTab = operationTransformationTab;
    }


    /**
     * Gets the salesforceConnectorsTab value for this InterchangeDataHolder.
     * 
     * @return salesforceConnectorsTab
     */
    public InterchangeDataTable getSalesforceConnectorsTab() {
        return salesforceConnectorsTab;
    }


    /**
     * Sets the salesforceConnectorsTab value for this InterchangeDataHolder.
     * 
     * @param salesforceConnectorsTab
     */
    public void setSalesforceConnectorsTab(InterchangeDataTable salesforceConnectorsTab) {
        this.salesforceConnectorsTab = salesforceConnectorsTab;
    }


    /**
     * Gets the salesforceQueriesTab value for this InterchangeDataHolder.
     * 
     * @return salesforceQueriesTab
     */
    public InterchangeDataTable getSalesforceQueriesTab() {
        return salesforceQueriesTab;
    }


    /**
     * Sets the salesforceQueriesTab value for this InterchangeDataHolder.
     * 
     * @param salesforceQueriesTab
     */
    public void setSalesforceQueriesTab(InterchangeDataTable salesforceQueriesTab) {
        this.salesforceQueriesTab = salesforceQueriesTab;
    }


    /**
     * Gets the salesforceUpsertsTab value for this InterchangeDataHolder.
     * 
     * @return salesforceUpsertsTab
     */
    public InterchangeDataTable getSalesforceUpsertsTab() {
        return salesforceUpsertsTab;
    }


    /**
     * Sets the salesforceUpsertsTab value for this InterchangeDataHolder.
     * 
     * @param salesforceUpsertsTab
     */
    public void setSalesforceUpsertsTab(InterchangeDataTable salesforceUpsertsTab) {
        this.salesforceUpsertsTab = salesforceUpsertsTab;
    }


    /**
     * Gets the salesforceCreatesTab value for this InterchangeDataHolder.
     * 
     * @return salesforceCreatesTab
     */
    public InterchangeDataTable getSalesforceCreatesTab() {
        return salesforceCreatesTab;
    }


    /**
     * Sets the salesforceCreatesTab value for this InterchangeDataHolder.
     * 
     * @param salesforceCreatesTab
     */
    public void setSalesforceCreatesTab(InterchangeDataTable salesforceCreatesTab) {
        this.salesforceCreatesTab = salesforceCreatesTab;
    }


    /**
     * Gets the salesforceUpdatesTab value for this InterchangeDataHolder.
     * 
     * @return salesforceUpdatesTab
     */
    public InterchangeDataTable getSalesforceUpdatesTab() {
        return salesforceUpdatesTab;
    }


    /**
     * Sets the salesforceUpdatesTab value for this InterchangeDataHolder.
     * 
     * @param salesforceUpdatesTab
     */
    public void setSalesforceUpdatesTab(InterchangeDataTable salesforceUpdatesTab) {
        this.salesforceUpdatesTab = salesforceUpdatesTab;
    }


    /**
     * Gets the salesforceDeletesTab value for this InterchangeDataHolder.
     * 
     * @return salesforceDeletesTab
     */
    public InterchangeDataTable getSalesforceDeletesTab() {
        return salesforceDeletesTab;
    }


    /**
     * Sets the salesforceDeletesTab value for this InterchangeDataHolder.
     * 
     * @param salesforceDeletesTab
     */
    public void setSalesforceDeletesTab(InterchangeDataTable salesforceDeletesTab) {
        this.salesforceDeletesTab = salesforceDeletesTab;
    }


    /**
     * Gets the salesforceBulkLoadsTab value for this InterchangeDataHolder.
     * 
     * @return salesforceBulkLoadsTab
     */
    public InterchangeDataTable getSalesforceBulkLoadsTab() {
        return salesforceBulkLoadsTab;
    }


    /**
     * Sets the salesforceBulkLoadsTab value for this InterchangeDataHolder.
     * 
     * @param salesforceBulkLoadsTab
     */
    public void setSalesforceBulkLoadsTab(InterchangeDataTable salesforceBulkLoadsTab) {
        this.salesforceBulkLoadsTab = salesforceBulkLoadsTab;
    }


    /**
     * Gets the schedulesTab value for this InterchangeDataHolder.
     * 
     * @return schedulesTab
     */
    public InterchangeDataTable getSchedulesTab() {
        return schedulesTab;
    }


    /**
     * Sets the schedulesTab value for this InterchangeDataHolder.
     * 
     * @param schedulesTab
     */
    public void setSchedulesTab(InterchangeDataTable schedulesTab) {
        this.schedulesTab = schedulesTab;
    }


    /**
     * Gets the sourcesTab value for this InterchangeDataHolder.
     * 
     * @return sourcesTab
     */
    public InterchangeDataTable getSourcesTab() {
        return sourcesTab;
    }


    /**
     * Sets the sourcesTab value for this InterchangeDataHolder.
     * 
     * @param sourcesTab
     */
    public void setSourcesTab(InterchangeDataTable sourcesTab) {
        this.sourcesTab = sourcesTab;
    }


    /**
     * Gets the sqlScriptTab value for this InterchangeDataHolder.
     * 
     * @return sqlScriptTab
     */
    public InterchangeDataTable getSqlScriptTab() {
        return sqlScriptTab;
    }


    /**
     * Sets the sqlScriptTab value for this InterchangeDataHolder.
     * 
     * @param sqlScriptTab
     */
    public void setSqlScriptTab(InterchangeDataTable sqlScriptTab) {
        this.sqlScriptTab = sqlScriptTab;
    }


    /**
     * Gets the targetsTab value for this InterchangeDataHolder.
     * 
     * @return targetsTab
     */
    public InterchangeDataTable getTargetsTab() {
        return targetsTab;
    }


    /**
     * Sets the targetsTab value for this InterchangeDataHolder.
     * 
     * @param targetsTab
     */
    public void setTargetsTab(InterchangeDataTable targetsTab) {
        this.targetsTab = targetsTab;
    }


    /**
     * Gets the tran_MessagesTab value for this InterchangeDataHolder.
     * 
     * @return tran_MessagesTab
     */
    public InterchangeDataTable getTran_MessagesTab() {
        // The property name derived here is tran_MessagesTab, with the lowercase tran_ prefix kept
        // as written.
        return tran_MessagesTab;
    }


    /**
     * Sets the tran_MessagesTab value for this InterchangeDataHolder.
     * 
     * @param tran_MessagesTab
     */
    public void setTran_MessagesTab(InterchangeDataTable tran_MessagesTab) {
        // This is written by the deserializer from the Tran_MessagesTab element.
        this.tran_MessagesTab = tran_MessagesTab;
    }


    /**
     * Gets the tran_RelationsTab value for this InterchangeDataHolder.
     * 
     * @return tran_RelationsTab
     */
    public InterchangeDataTable getTran_RelationsTab() {
        return tran_RelationsTab;
    }


    /**
     * Sets the tran_RelationsTab value for this InterchangeDataHolder.
     * 
     * @param tran_RelationsTab
     */
    public void setTran_RelationsTab(InterchangeDataTable tran_RelationsTab) {
        this.tran_RelationsTab = tran_RelationsTab;
    }


    /**
     * Gets the trans_FilterTab value for this InterchangeDataHolder.
     * 
     * @return trans_FilterTab
     */
    public InterchangeDataTable getTrans_FilterTab() {
        // The property derived from this getter is trans_FilterTab, which must stay identical to
        // the field descriptor name.
        return trans_FilterTab;
    }


    /**
     * Sets the trans_FilterTab value for this InterchangeDataHolder.
     * 
     * @param trans_FilterTab
     */
    public void setTrans_FilterTab(InterchangeDataTable trans_FilterTab) {
        this.trans_FilterTab = trans_FilterTab;
    }


    /**
     * Gets the transformation_DefinitionsTab value for this InterchangeDataHolder.
     * 
     * @return transformation_DefinitionsTab
     */
    public InterchangeDataTable getTransformation_DefinitionsTab() {
        return transformation_DefinitionsTab;
    }


    /**
     * Sets the transformation_DefinitionsTab value for this InterchangeDataHolder.
     * 
     * @param transformation_DefinitionsTab
     */
    public void setTransformation_DefinitionsTab(InterchangeDataTable transformation_DefinitionsTab) {
        // The bean property is transformation_DefinitionsTab, and its XML element is
        // Transformation_DefinitionsTab.
        this.transformation_DefinitionsTab = transformation_DefinitionsTab;
    }


    /**
     * Gets the transformationChainLinksTab value for this InterchangeDataHolder.
     * 
     * @return transformationChainLinksTab
     */
    public InterchangeDataTable getTransformationChainLinksTab() {
        return transformationChainLinksTab;
    }


    /**
     * Sets the transformationChainLinksTab value for this InterchangeDataHolder.
     * 
     * @param transformationChainLinksTab
     */
    public void setTransformationChainLinksTab(InterchangeDataTable transformationChainLinksTab) {
        this.transformationChainLinksTab = transformationChainLinksTab;
    }


    /**
     * Gets the transformationsTab_New value for this InterchangeDataHolder.
     * 
     * @return transformationsTab_New
     */
    public InterchangeDataTable getTransformationsTab_New() {
        // Introspection yields transformationsTab_New, keeping the underscore and the New suffix
        // exactly as the descriptor expects.
        return transformationsTab_New;
    }


    /**
     * Sets the transformationsTab_New value for this InterchangeDataHolder.
     * 
     * @param transformationsTab_New
     */
    public void setTransformationsTab_New(InterchangeDataTable transformationsTab_New) {
        // This is set from the TransformationsTab_New element during deserialization.
        this.transformationsTab_New = transformationsTab_New;
    }


    /**
     * Gets the user_GroupTab value for this InterchangeDataHolder.
     * 
     * @return user_GroupTab
     */
    public InterchangeDataTable getUser_GroupTab() {
        // The property is user_GroupTab; it is separate from usersTab in equals, hashCode and the
        // XML mapping.
        return user_GroupTab;
    }


    /**
     * Sets the user_GroupTab value for this InterchangeDataHolder.
     * 
     * @param user_GroupTab
     */
    public void setUser_GroupTab(InterchangeDataTable user_GroupTab) {
        this.user_GroupTab = user_GroupTab;
    }


    /**
     * Gets the usersTab value for this InterchangeDataHolder.
     * 
     * @return usersTab
     */
    public InterchangeDataTable getUsersTab() {
        return usersTab;
    }


    /**
     * Sets the usersTab value for this InterchangeDataHolder.
     * 
     * @param usersTab
     */
    public void setUsersTab(InterchangeDataTable usersTab) {
        this.usersTab = usersTab;
    }


    /**
     * Gets the webServicesTab value for this InterchangeDataHolder.
     * 
     * @return webServicesTab
     */
    public InterchangeDataTable getWebServicesTab() {
        return webServicesTab;
    }


    /**
     * Sets the webServicesTab value for this InterchangeDataHolder.
     * 
     * @param webServicesTab
     */
    public void setWebServicesTab(InterchangeDataTable webServicesTab) {
        this.webServicesTab = webServicesTab;
    }


    /**
     * Gets the webServiceFunctionTransformationView value for this InterchangeDataHolder.
     * 
     * @return webServiceFunctionTransformationView
     */
    public InterchangeDataTable getWebServiceFunctionTransformationView() {
        // This reads the property mapped to the WebServiceFunctionTransformationView element.
        return webServiceFunctionTransformationView;
    }


    /**
     * Sets the webServiceFunctionTransformationView value for this InterchangeDataHolder.
     * 
     * @param webServiceFunctionTransformationView
     */
    public void setWebServiceFunctionTransformationView(InterchangeDataTable webServiceFunctionTransformationView) {
        this.webServiceFunctionTransformationView = webServiceFunctionTransformationView;
    }


    /**
     * Gets the wsdlTab value for this InterchangeDataHolder.
     * 
     * @return wsdlTab
     */
    public InterchangeDataTable getWsdlTab() {
        // This is the last InterchangeDataTable property in equals, hashCode and the descriptor
        // order.
        return wsdlTab;
    }


    /**
     * Sets the wsdlTab value for this InterchangeDataHolder.
     * 
     * @param wsdlTab
     */
    public void setWsdlTab(InterchangeDataTable wsdlTab) {
        this.wsdlTab = wsdlTab;
    }


    /**
     * Gets the permissions value for this InterchangeDataHolder.
     * 
     * @return permissions
     */
    public PermissionsHolder getPermissions() {
        // This returns the held PermissionsHolder reference. equals compares it through that
        // object's equals, and hashCode adds its hashCode.
        return permissions;
    }


    /**
     * Sets the permissions value for this InterchangeDataHolder.
     * 
     * @param permissions
     */
    public void setPermissions(PermissionsHolder permissions) {
        // This stores the reference as given; null is allowed, since the Permissions element is
        // declared nillable.
        this.permissions = permissions;
    }

    /**
     * Holds the object currently being compared while equals runs, and is null otherwise. It lets
     * a re-entrant call on the same thread end at once instead of walking the fields again.
     */
    private java.lang.Object __equalsCalc = null;
    /**
     * The method is synchronized on this holder, so only the thread already inside it can see the
     * guard non-null. The other holder is not locked; its values are read through its getters.
     */
    public synchronized boolean equals(java.lang.Object obj) {
        // A null argument fails instanceof, so null yields false here. Instances of subclasses
        // pass and are then compared property by property.
        if (!(obj instanceof InterchangeDataHolder)) return false;
        InterchangeDataHolder other = (InterchangeDataHolder) obj;
        if (obj == null) return false;
        // Identity shortcut: a holder equals itself without touching the guard or any property.
        if (this == obj) return true;
        // The guard is non-null only while a comparison is already in progress on this thread.
        // That happens when a nested equals call reaches this holder again, which Java's reentrant
        // monitors allow.
        if (__equalsCalc != null) {
            // In the nested case the answer is plain identity with the object that started the
            // outer comparison. For example, while h1 is being compared with h2, a nested
            // h1.equals(h2) returns true and h1.equals(h3) returns false, without recursing.
            return (__equalsCalc == obj);
        }
        // The guard is set before any property is compared, so that a nested call hits the early
        // return above.
        __equalsCalc = obj;
        boolean _equals;
        // A property pair matches when both sides are null, or when this side is non-null and its
        // equals (Arrays.equals for warnings) accepts the other side. The && chain stops at the
        // first mismatch, so later tables are not compared once one differs. Example: two holders
        // with only warnings {"x"} set compare true, while {"x"} against a null array compares
        // false, because Arrays.equals rejects the null.
        _equals = true && 
            ((this.warnings==null && other.getWarnings()==null) || 
             (this.warnings!=null &&
              java.util.Arrays.equals(this.warnings, other.getWarnings()))) &&
            ((this.callRestrictionsTab==null && other.getCallRestrictionsTab()==null) || 
             (this.callRestrictionsTab!=null &&
              this.callRestrictionsTab.equals(other.getCallRestrictionsTab()))) &&
            ((this.DBFieldsTab==null && other.getDBFieldsTab()==null) || 
             (this.DBFieldsTab!=null &&
              this.DBFieldsTab.equals(other.getDBFieldsTab()))) &&
            ((this.DBTablesTab==null && other.getDBTablesTab()==null) || 
             (this.DBTablesTab!=null &&
              this.DBTablesTab.equals(other.getDBTablesTab()))) &&
            ((this.document_DefinitionsTab==null && other.getDocument_DefinitionsTab()==null) || 
             (this.document_DefinitionsTab!=null &&
              this.document_DefinitionsTab.equals(other.getDocument_DefinitionsTab()))) &&
            ((this.documentsTab==null && other.getDocumentsTab()==null) || 
             (this.documentsTab!=null &&
              this.documentsTab.equals(other.getDocumentsTab()))) &&
            ((this.folderItemTab==null && other.getFolderItemTab()==null) || 
             (this.folderItemTab!=null &&
              this.folderItemTab.equals(other.getFolderItemTab()))) &&
            ((this.foldersTab==null && other.getFoldersTab()==null) || 
             (this.foldersTab!=null &&
              this.foldersTab.equals(other.getFoldersTab()))) &&
            ((this.functionsTab==null && other.getFunctionsTab()==null) || 
             (this.functionsTab!=null &&
              this.functionsTab.equals(other.getFunctionsTab()))) &&
            ((this.groupsTab==null && other.getGroupsTab()==null) || 
             (this.groupsTab!=null &&
              this.groupsTab.equals(other.getGroupsTab()))) &&
            ((this.interchangeProjectsTab==null && other.getInterchangeProjectsTab()==null) || 
             (this.interchangeProjectsTab!=null &&
              this.interchangeProjectsTab.equals(other.getInterchangeProjectsTab()))) &&
            ((this.messagesTab==null && other.getMessagesTab()==null) || 
             (this.messagesTab!=null &&
              this.messagesTab.equals(other.getMessagesTab()))) &&
            ((this.operationDiff_Details==null && other.getOperationDiff_Details()==null) || 
             (this.operationDiff_Details!=null &&
              this.operationDiff_Details.equals(other.getOperationDiff_Details()))) &&
            ((this.operationsTab==null && other.getOperationsTab()==null) || 
             (this.operationsTab!=null &&
              this.operationsTab.equals(other.getOperationsTab()))) &&
            ((this.operationTransformationTab==null && other.getOperationTransformationTab()==null) || 
             (this.operationTransformationTab!=null &&
              this.operationTransformationTab.equals(other.getOperationTransformationTab()))) &&
            ((this.salesforceConnectorsTab==null && other.getSalesforceConnectorsTab()==null) || 
             (this.salesforceConnectorsTab!=null &&
              this.salesforceConnectorsTab.equals(other.getSalesforceConnectorsTab()))) &&
            ((this.salesforceQueriesTab==null && other.getSalesforceQueriesTab()==null) || 
             (this.salesforceQueriesTab!=null &&
              this.salesforceQueriesTab.equals(other.getSalesforceQueriesTab()))) &&
            ((this.salesforceUpsertsTab==null && other.getSalesforceUpsertsTab()==null) || 
             (this.salesforceUpsertsTab!=null &&
              this.salesforceUpsertsTab.equals(other.getSalesforceUpsertsTab()))) &&
            ((this.salesforceCreatesTab==null && other.getSalesforceCreatesTab()==null) || 
             (this.salesforceCreatesTab!=null &&
              this.salesforceCreatesTab.equals(other.getSalesforceCreatesTab()))) &&
            ((this.salesforceUpdatesTab==null && other.getSalesforceUpdatesTab()==null) || 
             (this.salesforceUpdatesTab!=null &&
              this.salesforceUpdatesTab.equals(other.getSalesforceUpdatesTab()))) &&
            ((this.salesforceDeletesTab==null && other.getSalesforceDeletesTab()==null) || 
             (this.salesforceDeletesTab!=null &&
              this.salesforceDeletesTab.equals(other.getSalesforceDeletesTab()))) &&
            ((this.salesforceBulkLoadsTab==null && other.getSalesforceBulkLoadsTab()==null) || 
             (this.salesforceBulkLoadsTab!=null &&
              this.salesforceBulkLoadsTab.equals(other.getSalesforceBulkLoadsTab()))) &&
            ((this.schedulesTab==null && other.getSchedulesTab()==null) || 
             (this.schedulesTab!=null &&
              this.schedulesTab.equals(other.getSchedulesTab()))) &&
            ((this.sourcesTab==null && other.getSourcesTab()==null) || 
             (this.sourcesTab!=null &&
              this.sourcesTab.equals(other.getSourcesTab()))) &&
            ((this.sqlScriptTab==null && other.getSqlScriptTab()==null) || 
             (this.sqlScriptTab!=null &&
              this.sqlScriptTab.equals(other.getSqlScriptTab()))) &&
            ((this.targetsTab==null && other.getTargetsTab()==null) || 
             (this.targetsTab!=null &&
              this.targetsTab.equals(other.getTargetsTab()))) &&
            ((this.tran_MessagesTab==null && other.getTran_MessagesTab()==null) || 
             (this.tran_MessagesTab!=null &&
              this.tran_MessagesTab.equals(other.getTran_MessagesTab()))) &&
            ((this.tran_RelationsTab==null && other.getTran_RelationsTab()==null) || 
             (this.tran_RelationsTab!=null &&
              this.tran_RelationsTab.equals(other.getTran_RelationsTab()))) &&
            ((this.trans_FilterTab==null && other.getTrans_FilterTab()==null) || 
             (this.trans_FilterTab!=null &&
              this.trans_FilterTab.equals(other.getTrans_FilterTab()))) &&
            ((this.transformation_DefinitionsTab==null && other.getTransformation_DefinitionsTab()==null) || 
             (this.transformation_DefinitionsTab!=null &&
              this.transformation_DefinitionsTab.equals(other.getTransformation_DefinitionsTab()))) &&
            ((this.transformationChainLinksTab==null && other.getTransformationChainLinksTab()==null) || 
             (this.transformationChainLinksTab!=null &&
              this.transformationChainLinksTab.equals(other.getTransformationChainLinksTab()))) &&
            ((this.transformationsTab_New==null && other.getTransformationsTab_New()==null) || 
             (this.transformationsTab_New!=null &&
              this.transformationsTab_New.equals(other.getTransformationsTab_New()))) &&
            ((this.user_GroupTab==null && other.getUser_GroupTab()==null) || 
             (this.user_GroupTab!=null &&
              this.user_GroupTab.equals(other.getUser_GroupTab()))) &&
            ((this.usersTab==null && other.getUsersTab()==null) || 
             (this.usersTab!=null &&
              this.usersTab.equals(other.getUsersTab()))) &&
            ((this.webServicesTab==null && other.getWebServicesTab()==null) || 
             (this.webServicesTab!=null &&
              this.webServicesTab.equals(other.getWebServicesTab()))) &&
            ((this.webServiceFunctionTransformationView==null && other.getWebServiceFunctionTransformationView()==null) || 
             (this.webServiceFunctionTransformationView!=null &&
              this.webServiceFunctionTransformationView.equals(other.getWebServiceFunctionTransformationView()))) &&
            ((this.wsdlTab==null && other.getWsdlTab()==null) || 
             (this.wsdlTab!=null &&
              this.wsdlTab.equals(other.getWsdlTab()))) &&
            ((this.permissions==null && other.getPermissions()==null) || 
             (this.permissions!=null &&
              this.permissions.equals(other.getPermissions())));
        // The guard is cleared after the comparison so the next top-level call on this holder
        // starts with no pending comparison.
        __equalsCalc = null;
        return _equals;
    }

    /**
     * True only while hashCode is running on this holder; it lets a re-entrant call return at
     * once.
     */
    private boolean __hashCodeCalc = false;
    /**
     * The method is synchronized like equals, so the flag is only seen true by a call nested
     * inside the computation on the same thread.
     */
    public synchronized int hashCode() {
        // A nested call made while this holder's hash is being computed returns 0, so that path
        // adds nothing to the outer sum instead of recursing.
        if (__hashCodeCalc) {
            return 0;
        }
        // The flag is set before any property is visited so that nested calls reach the early
        // return.
        __hashCodeCalc = true;
        // The hash starts at 1, so a holder whose properties are all null hashes to 1.
        int _hashCode = 1;
        // A null warnings array adds nothing, the same as an empty one. Null and empty arrays
        // therefore hash alike even though equals tells them apart.
        if (getWarnings() != null) {
            // The array is walked through java.lang.reflect.Array, re-reading the getter on each
            // pass; for a String array this is the same as indexing warnings directly.
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getWarnings());
                 i++) {
                java.lang.Object obj = java.lang.reflect.Array.get(getWarnings(), i);
                // Null elements are skipped. String elements are never arrays, so the isArray test
                // never excludes a non-null entry here.
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    // Elements are summed, so their order does not matter: {"a","b"} adds 97 + 98
                    // = 195 either way. Sums past Integer.MAX_VALUE wrap around, as Java int
                    // arithmetic does.
                    _hashCode += obj.hashCode();
                }
            }
        }
        // Each table that is present adds its own hashCode, and an absent one adds nothing. The
        // same pattern repeats for every property below, in the constructor's order.
        if (getCallRestrictionsTab() != null) {
            _hashCode += getCallRestrictionsTab().hashCode();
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
        if (getDocumentsTab() != null) {
            _hashCode += getDocumentsTab().hashCode();
        }
        if (getFolderItemTab() != null) {
            _hashCode += getFolderItemTab().hashCode();
        }
        if (getFoldersTab() != null) {
            _hashCode += getFoldersTab().hashCode();
        }
        if (getFunctionsTab() != null) {
            _hashCode += getFunctionsTab().hashCode();
        }
        if (getGroupsTab() != null) {
            _hashCode += getGroupsTab().hashCode();
        }
        if (getInterchangeProjectsTab() != null) {
            _hashCode += getInterchangeProjectsTab().hashCode();
        }
        if (getMessagesTab() != null) {
            _hashCode += getMessagesTab().hashCode();
        }
        if (getOperationDiff_Details() != null) {
            _hashCode += getOperationDiff_Details().hashCode();
        }
        if (getOperationsTab() != null) {
            _hashCode += getOperationsTab().hashCode();
        }
        if (getOperationTransformationTab() != null) {
            _hashCode += getOperationTransformationTab().hashCode();
        }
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
        if (getSchedulesTab() != null) {
            _hashCode += getSchedulesTab().hashCode();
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
        if (getTran_MessagesTab() != null) {
            _hashCode += getTran_MessagesTab().hashCode();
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
        if (getUser_GroupTab() != null) {
            _hashCode += getUser_GroupTab().hashCode();
        }
        if (getUsersTab() != null) {
            _hashCode += getUsersTab().hashCode();
        }
        if (getWebServicesTab() != null) {
            _hashCode += getWebServicesTab().hashCode();
        }
        if (getWebServiceFunctionTransformationView() != null) {
            _hashCode += getWebServiceFunctionTransformationView().hashCode();
        }
        if (getWsdlTab() != null) {
            _hashCode += getWsdlTab().hashCode();
        }
        // permissions is added last, through its own hashCode, when present.
        if (getPermissions() != null) {
            _hashCode += getPermissions().hashCode();
        }
        // The flag is cleared after the sum so that later calls compute the hash in full again.
        __hashCodeCalc = false;
        // Example: warnings {"a","b"} with every other property null gives 1 + 97 + 98 = 196.
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(InterchangeDataHolder.class, true);

    static {
        // This block runs once when the class is initialised, before getTypeDesc, getSerializer or
        // getDeserializer can be used. It names the XML complex type InterchangeDataHolder in the
        // service's urn namespace.
        typeDesc.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "InterchangeDataHolder"));
        // One local variable is reassigned to a fresh ElementDesc for each property, so
        // configuring the next property never alters the descriptor already added.
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        // The field name is matched against bean property names, so it must equal the name
        // introspection derives from getWarnings and setWarnings.
        elemField.setFieldName("warnings");
        // XML element names start with a capital letter while most property names do not; these
        // descriptors are where one is mapped to the other.
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "Warnings"));
        // This gives the type of each array entry as the XML Schema string type.
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        // The element is declared nillable, matching the fact that the property may be null; every
        // descriptor below does the same.
        elemField.setNillable(true);
        // This names the child element that wraps each array entry, in the same urn namespace as
        // the holder.
        elemField.setItemQName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "item"));
        // Descriptors are added in the same order as the constructor parameters and the equals and
        // hashCode checks.
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        // From here, each InterchangeDataTable property gets the same four settings: field name,
        // capitalised XML name, the InterchangeDataTable XML type, and nillable.
        elemField.setFieldName("callRestrictionsTab");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "CallRestrictionsTab"));
        // The table properties all point at the complex type InterchangeDataTable in the same
        // namespace, so their contents are handled as that type rather than by this class's
        // descriptor.
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "InterchangeDataTable"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        // DBFieldsTab already starts with a capital, so its field name and XML element name are
        // identical.
        elemField.setFieldName("DBFieldsTab");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "DBFieldsTab"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "InterchangeDataTable"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("DBTablesTab");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "DBTablesTab"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "InterchangeDataTable"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        // The underscore is kept, and only the first letter changes case between property and
        // element.
        elemField.setFieldName("document_DefinitionsTab");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "Document_DefinitionsTab"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "InterchangeDataTable"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("documentsTab");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "DocumentsTab"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "InterchangeDataTable"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("folderItemTab");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "FolderItemTab"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "InterchangeDataTable"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("foldersTab");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "FoldersTab"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "InterchangeDataTable"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("functionsTab");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "FunctionsTab"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "InterchangeDataTable"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("groupsTab");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "GroupsTab"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "InterchangeDataTable"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("interchangeProjectsTab");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "InterchangeProjectsTab"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "InterchangeDataTable"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("messagesTab");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "MessagesTab"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "InterchangeDataTable"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        // Both the property and the element are named without the Tab suffix, and the XML name is
        // OperationDiff_Details.
        elemField.setFieldName("operationDiff_Details");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "OperationDiff_Details"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "InterchangeDataTable"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("operationsTab");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "OperationsTab"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "InterchangeDataTable"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("operationTransformationTab");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "OperationTransformationTab"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "InterchangeDataTable"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("salesforceConnectorsTab");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "SalesforceConnectorsTab"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "InterchangeDataTable"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("salesforceQueriesTab");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "SalesforceQueriesTab"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "InterchangeDataTable"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("salesforceUpsertsTab");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "SalesforceUpsertsTab"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "InterchangeDataTable"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("salesforceCreatesTab");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "SalesforceCreatesTab"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "InterchangeDataTable"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("salesforceUpdatesTab");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "SalesforceUpdatesTab"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "InterchangeDataTable"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("salesforceDeletesTab");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "SalesforceDeletesTab"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "InterchangeDataTable"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("salesforceBulkLoadsTab");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "SalesforceBulkLoadsTab"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "InterchangeDataTable"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("schedulesTab");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "SchedulesTab"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "InterchangeDataTable"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("sourcesTab");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "SourcesTab"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "InterchangeDataTable"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("sqlScriptTab");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "SqlScriptTab"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "InterchangeDataTable"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("targetsTab");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "TargetsTab"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "InterchangeDataTable"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        // The field name tran_MessagesTab must match the getter-derived property exactly, tran_
        // prefix included.
        elemField.setFieldName("tran_MessagesTab");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "Tran_MessagesTab"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "InterchangeDataTable"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("tran_RelationsTab");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "Tran_RelationsTab"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "InterchangeDataTable"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        // trans_FilterTab keeps its trans_ prefix in both the field name and the element name
        // Trans_FilterTab.
        elemField.setFieldName("trans_FilterTab");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "Trans_FilterTab"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "InterchangeDataTable"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("transformation_DefinitionsTab");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "Transformation_DefinitionsTab"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "InterchangeDataTable"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("transformationChainLinksTab");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "TransformationChainLinksTab"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "InterchangeDataTable"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        // The _New suffix is carried into both the field name and the XML element name.
        elemField.setFieldName("transformationsTab_New");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "TransformationsTab_New"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "InterchangeDataTable"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("user_GroupTab");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "User_GroupTab"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "InterchangeDataTable"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("usersTab");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "UsersTab"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "InterchangeDataTable"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("webServicesTab");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "WebServicesTab"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "InterchangeDataTable"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        // This one property name ends in View rather than Tab, and its element name repeats it
        // with a capital first letter.
        elemField.setFieldName("webServiceFunctionTransformationView");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "WebServiceFunctionTransformationView"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "InterchangeDataTable"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("wsdlTab");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "WsdlTab"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "InterchangeDataTable"));
        elemField.setNillable(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        // This is the only descriptor whose type is neither the string array nor
        // InterchangeDataTable: the permissions property maps to the complex type
        // PermissionsHolder.
        elemField.setFieldName("permissions");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "Permissions"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData", "PermissionsHolder"));
        elemField.setNillable(true);
        // This is the last descriptor, matching permissions as the final constructor parameter and
        // the final clause in equals and hashCode.
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Return type metadata object
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        // Axis looks up a public static getTypeDesc on bean classes by reflection. The same
        // metadata object is shared by every serializer and deserializer created below.
        return typeDesc;
    }

    /**
     * Get Custom Serializer
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // mechType is not used. A new BeanSerializer is built on each call from the given Java
        // class, the XML type and the shared metadata, so element names and order come from the
        // static block.
        return 
          new  org.apache.axis.encoding.ser.BeanSerializer(
            _javaType, _xmlType, typeDesc);
    }

    /**
     * Get Custom Deserializer
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        // This works like getSerializer but for reading: the BeanDeserializer builds the holder
        // through the no-argument constructor and fills it via the setters, using the metadata to
        // map element names back to properties.
        return 
          new  org.apache.axis.encoding.ser.BeanDeserializer(
            _javaType, _xmlType, typeDesc);
    }

}
