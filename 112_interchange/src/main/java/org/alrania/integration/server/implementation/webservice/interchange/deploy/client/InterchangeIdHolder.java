/*
 * Carries, for the deployInterchangeData request, one String array of ids per tab, thirty-three
 * arrays in all, each with a plain getter and setter. It travels next to an InterchangeDataHolder
 * in that call. Every array starts null and the getters return the stored array itself. The static
 * typeDesc lists the property names in the same order as the fields, and Axis reaches it through
 * getTypeDesc.
 */
package org.alrania.integration.server.implementation.webservice.interchange.deploy.client;

/**
 * Axis 1.4 client bean of the integration server's DeployInterchangeData web service.
 */
public class InterchangeIdHolder implements java.io.Serializable {
    /**
     * Like all thirty-three arrays here, starts null, and nothing in this class turns null into an
     * empty array, so readers have to handle both.
     */
    private String[] autoDeskEndpointsTab_ids;
    private String[] autoDeskFunctionsTab_ids;
    /**
     * Every field is a String array, which is itself serializable, so the class meets its
     * Serializable contract without custom serialization code.
     */
    private String[] documentsTab_ids;
    private String[] ebsEndpointsTab_ids;
    private String[] ebsFunctionsTab_ids;
    private String[] foldersTab_ids;
    private String[] httpEndpointsTab_ids;
    private String[] jmsMessagesTab_ids;
    /**
     * This and the other MS fields begin with two capitals; the JavaBeans naming rule keeps such a
     * name unchanged, so the property stays MSAXEndpointsTab_ids, as spelled in typeDesc.
     */
    private String[] MSAXEndpointsTab_ids;
    private String[] MSAXFunctionsTab_ids;
    private String[] MSCrmEndpointsTab_ids;
    private String[] MSCrmFunctionsTab_ids;
    private String[] MSGPEndpointsTab_ids;
    private String[] MSGPFunctionsTab_ids;
    /**
     * Separate from jmsMessagesTab_ids above; the class keeps no relation between the two arrays.
     */
    private String[] messagesTab_ids;
    private String[] netSuiteEndpointsTab_ids;
    private String[] netSuiteFunctionsTab_ids;
    private String[] operationsTab_ids;
    private String[] salesforceBulkLoadsTab_ids;
    private String[] salesforceConnectorsTab_ids;
    private String[] salesforceCreatesTab_ids;
    private String[] salesforceDeletesTab_ids;
    private String[] salesforceQueriesTab_ids;
    private String[] salesforceUpdatesTab_ids;
    private String[] salesforceUpsertsTab_ids;
    private String[] sapEndpointsTab_ids;
    private String[] sapFunctionsTab_ids;
    private String[] schedulesTab_ids;
    private String[] scriptsTab_ids;
    private String[] sourcesTab_ids;
    private String[] targetsTab_ids;
    /**
     * The only name carrying _New; the getter, the setter and the typeDesc string must all keep
     * that part to stay in step.
     */
    private String[] transformationsTab_New_ids;
    /**
     * Last field and last typeDesc string; a new field needs its own getter, setter and string,
     * added in the same order.
     */
    private String[] webServicesTab_ids;

    /**
     * Axis builds the holder with this constructor and then calls the setters, so it has to stay
     * public and argument-free.
     */
    public InterchangeIdHolder() {
    }

    /**
     * Returns the stored reference, not a copy; a caller that edits the returned array edits this
     * holder.
     */
    public String[] getAutoDeskEndpointsTab_ids() {
        return autoDeskEndpointsTab_ids;
    }

    /**
     * Keeps the reference it is given, null included, with no copying or checking.
     */
    public void setAutoDeskEndpointsTab_ids(String[] autoDeskEndpointsTab_ids) {
        this.autoDeskEndpointsTab_ids = autoDeskEndpointsTab_ids;
    }

    public String[] getAutoDeskFunctionsTab_ids() {
        return autoDeskFunctionsTab_ids;
    }

    public void setAutoDeskFunctionsTab_ids(String[] autoDeskFunctionsTab_ids) {
        this.autoDeskFunctionsTab_ids = autoDeskFunctionsTab_ids;
    }

    /**
     * Each accessor name is get or set plus the field name with its first letter raised, so
     * documentsTab_ids pairs with getDocumentsTab_ids.
     */
    public String[] getDocumentsTab_ids() {
        return documentsTab_ids;
    }

    /**
     * Duplicate, empty or null ids inside the array are stored as given; nothing here filters
     * them.
     */
    public void setDocumentsTab_ids(String[] documentsTab_ids) {
        this.documentsTab_ids = documentsTab_ids;
    }

    public String[] getEbsEndpointsTab_ids() {
        return ebsEndpointsTab_ids;
    }

    public void setEbsEndpointsTab_ids(String[] ebsEndpointsTab_ids) {
        this.ebsEndpointsTab_ids = ebsEndpointsTab_ids;
    }

    public String[] getEbsFunctionsTab_ids() {
        return ebsFunctionsTab_ids;
    }

    public void setEbsFunctionsTab_ids(String[] ebsFunctionsTab_ids) {
        this.ebsFunctionsTab_ids = ebsFunctionsTab_ids;
    }

    /**
     * Nothing limits the array length; a holder may carry zero ids for one tab and many for
     * another.
     */
    public String[] getFoldersTab_ids() {
        return foldersTab_ids;
    }

    public void setFoldersTab_ids(String[] foldersTab_ids) {
        this.foldersTab_ids = foldersTab_ids;
    }

    /**
     * Reads and writes are unsynchronized; a holder shared between threads needs outside locking.
     */
    public String[] getHttpEndpointsTab_ids() {
        return httpEndpointsTab_ids;
    }

    public void setHttpEndpointsTab_ids(String[] httpEndpointsTab_ids) {
        this.httpEndpointsTab_ids = httpEndpointsTab_ids;
    }

    public String[] getJmsMessagesTab_ids() {
        return jmsMessagesTab_ids;
    }

    public void setJmsMessagesTab_ids(String[] jmsMessagesTab_ids) {
        this.jmsMessagesTab_ids = jmsMessagesTab_ids;
    }

    /**
     * The getter name adds only get because the field already starts with a capital; the property
     * name keeps the MS capitals.
     */
    public String[] getMSAXEndpointsTab_ids() {
        return MSAXEndpointsTab_ids;
    }

    public void setMSAXEndpointsTab_ids(String[] MSAXEndpointsTab_ids) {
        this.MSAXEndpointsTab_ids = MSAXEndpointsTab_ids;
    }

    public String[] getMSAXFunctionsTab_ids() {
        return MSAXFunctionsTab_ids;
    }

    public void setMSAXFunctionsTab_ids(String[] MSAXFunctionsTab_ids) {
        this.MSAXFunctionsTab_ids = MSAXFunctionsTab_ids;
    }

    /**
     * The same two-capital rule applies here, so the typeDesc string MSCrmEndpointsTab_ids matches
     * this getter's property.
     */
    public String[] getMSCrmEndpointsTab_ids() {
        return MSCrmEndpointsTab_ids;
    }

    public void setMSCrmEndpointsTab_ids(String[] MSCrmEndpointsTab_ids) {
        this.MSCrmEndpointsTab_ids = MSCrmEndpointsTab_ids;
    }

    public String[] getMSCrmFunctionsTab_ids() {
        return MSCrmFunctionsTab_ids;
    }

    public void setMSCrmFunctionsTab_ids(String[] MSCrmFunctionsTab_ids) {
        this.MSCrmFunctionsTab_ids = MSCrmFunctionsTab_ids;
    }

    /**
     * Lowercasing these MS strings in typeDesc would leave them no longer matching the getters'
     * property names.
     */
    public String[] getMSGPEndpointsTab_ids() {
        return MSGPEndpointsTab_ids;
    }

    public void setMSGPEndpointsTab_ids(String[] MSGPEndpointsTab_ids) {
        this.MSGPEndpointsTab_ids = MSGPEndpointsTab_ids;
    }

    public String[] getMSGPFunctionsTab_ids() {
        return MSGPFunctionsTab_ids;
    }

    public void setMSGPFunctionsTab_ids(String[] MSGPFunctionsTab_ids) {
        this.MSGPFunctionsTab_ids = MSGPFunctionsTab_ids;
    }

    /**
     * Field order is the order typeDesc follows; re-sorting the fields alone would leave the two
     * lists ordered differently.
     */
    public String[] getMessagesTab_ids() {
        return messagesTab_ids;
    }

    public void setMessagesTab_ids(String[] messagesTab_ids) {
        this.messagesTab_ids = messagesTab_ids;
    }

    public String[] getNetSuiteEndpointsTab_ids() {
        return netSuiteEndpointsTab_ids;
    }

    public void setNetSuiteEndpointsTab_ids(String[] netSuiteEndpointsTab_ids) {
        this.netSuiteEndpointsTab_ids = netSuiteEndpointsTab_ids;
    }

    public String[] getNetSuiteFunctionsTab_ids() {
        return netSuiteFunctionsTab_ids;
    }

    public void setNetSuiteFunctionsTab_ids(String[] netSuiteFunctionsTab_ids) {
        this.netSuiteFunctionsTab_ids = netSuiteFunctionsTab_ids;
    }

    /**
     * Ids are kept as strings and the holder does no parsing of them.
     */
    public String[] getOperationsTab_ids() {
        return operationsTab_ids;
    }

    public void setOperationsTab_ids(String[] operationsTab_ids) {
        this.operationsTab_ids = operationsTab_ids;
    }

    /**
     * From here several fields share one prefix and differ only in the action word; each still has
     * its own array and accessor pair.
     */
    public String[] getSalesforceBulkLoadsTab_ids() {
        return salesforceBulkLoadsTab_ids;
    }

    public void setSalesforceBulkLoadsTab_ids(String[] salesforceBulkLoadsTab_ids) {
        this.salesforceBulkLoadsTab_ids = salesforceBulkLoadsTab_ids;
    }

    public String[] getSalesforceConnectorsTab_ids() {
        return salesforceConnectorsTab_ids;
    }

    public void setSalesforceConnectorsTab_ids(String[] salesforceConnectorsTab_ids) {
        this.salesforceConnectorsTab_ids = salesforceConnectorsTab_ids;
    }

    public String[] getSalesforceCreatesTab_ids() {
        return salesforceCreatesTab_ids;
    }

    public void setSalesforceCreatesTab_ids(String[] salesforceCreatesTab_ids) {
        this.salesforceCreatesTab_ids = salesforceCreatesTab_ids;
    }

    public String[] getSalesforceDeletesTab_ids() {
        return salesforceDeletesTab_ids;
    }

    public void setSalesforceDeletesTab_ids(String[] salesforceDeletesTab_ids) {
        this.salesforceDeletesTab_ids = salesforceDeletesTab_ids;
    }

    public String[] getSalesforceQueriesTab_ids() {
        return salesforceQueriesTab_ids;
    }

    public void setSalesforceQueriesTab_ids(String[] salesforceQueriesTab_ids) {
        this.salesforceQueriesTab_ids = salesforceQueriesTab_ids;
    }

    public String[] getSalesforceUpdatesTab_ids() {
        return salesforceUpdatesTab_ids;
    }

    public void setSalesforceUpdatesTab_ids(String[] salesforceUpdatesTab_ids) {
        this.salesforceUpdatesTab_ids = salesforceUpdatesTab_ids;
    }

    public String[] getSalesforceUpsertsTab_ids() {
        return salesforceUpsertsTab_ids;
    }

    public void setSalesforceUpsertsTab_ids(String[] salesforceUpsertsTab_ids) {
        this.salesforceUpsertsTab_ids = salesforceUpsertsTab_ids;
    }

    public String[] getSapEndpointsTab_ids() {
        return sapEndpointsTab_ids;
    }

    public void setSapEndpointsTab_ids(String[] sapEndpointsTab_ids) {
        this.sapEndpointsTab_ids = sapEndpointsTab_ids;
    }

    public String[] getSapFunctionsTab_ids() {
        return sapFunctionsTab_ids;
    }

    public void setSapFunctionsTab_ids(String[] sapFunctionsTab_ids) {
        this.sapFunctionsTab_ids = sapFunctionsTab_ids;
    }

    /**
     * Returns null rather than an empty array when never set, as every getter here does.
     */
    public String[] getSchedulesTab_ids() {
        return schedulesTab_ids;
    }

    public void setSchedulesTab_ids(String[] schedulesTab_ids) {
        this.schedulesTab_ids = schedulesTab_ids;
    }

    public String[] getScriptsTab_ids() {
        return scriptsTab_ids;
    }

    public void setScriptsTab_ids(String[] scriptsTab_ids) {
        this.scriptsTab_ids = scriptsTab_ids;
    }

    /**
     * Sources and targets are two separate arrays; the holder keeps no link between a source id
     * and a target id.
     */
    public String[] getSourcesTab_ids() {
        return sourcesTab_ids;
    }

    public void setSourcesTab_ids(String[] sourcesTab_ids) {
        this.sourcesTab_ids = sourcesTab_ids;
    }

    public String[] getTargetsTab_ids() {
        return targetsTab_ids;
    }

    public void setTargetsTab_ids(String[] targetsTab_ids) {
        this.targetsTab_ids = targetsTab_ids;
    }

    public String[] getTransformationsTab_New_ids() {
        return transformationsTab_New_ids;
    }

    public void setTransformationsTab_New_ids(String[] transformationsTab_New_ids) {
        this.transformationsTab_New_ids = transformationsTab_New_ids;
    }

    public String[] getWebServicesTab_ids() {
        return webServicesTab_ids;
    }

    /**
     * Like every setter here, replaces the whole array in one assignment rather than merging ids.
     */
    public void setWebServicesTab_ids(String[] webServicesTab_ids) {
        this.webServicesTab_ids = webServicesTab_ids;
    }

    /**
     * Built once at class load from thirty-three names, one per field, in field order; after any
     * edit, count the strings against the fields.
     */
    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            InterchangeIdHolder.class, "urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData", "autoDeskEndpointsTab_ids", "autoDeskFunctionsTab_ids", "documentsTab_ids", "ebsEndpointsTab_ids", "ebsFunctionsTab_ids", "foldersTab_ids", "httpEndpointsTab_ids", "jmsMessagesTab_ids", "MSAXEndpointsTab_ids", "MSAXFunctionsTab_ids", "MSCrmEndpointsTab_ids", "MSCrmFunctionsTab_ids", "MSGPEndpointsTab_ids", "MSGPFunctionsTab_ids", "messagesTab_ids", "netSuiteEndpointsTab_ids", "netSuiteFunctionsTab_ids", "operationsTab_ids", "salesforceBulkLoadsTab_ids", "salesforceConnectorsTab_ids", "salesforceCreatesTab_ids", "salesforceDeletesTab_ids", "salesforceQueriesTab_ids", "salesforceUpdatesTab_ids", "salesforceUpsertsTab_ids", "sapEndpointsTab_ids", "sapFunctionsTab_ids", "schedulesTab_ids", "scriptsTab_ids", "sourcesTab_ids", "targetsTab_ids", "transformationsTab_New_ids", "webServicesTab_ids");

    /**
     * Returns the same descriptor on every call; Axis looks this static method up on bean classes.
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
