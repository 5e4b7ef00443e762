/*
 * Base for refreshers that rebuild the mapping tree for one side of a Salesforce partner WSDL
 * call. buildMappingTree asks the subclass for a structure builder, takes its tree, and then
 * closes any schema provider opened along the way. Subclasses that need object metadata call
 * lookupObjectName and describeObject. The first schema request finds the Salesforce connector
 * through a wizard lookup on the transformation, opens a connection for its org and creates the
 * provider, which later calls reuse until it is closed.
 */
package org.alrania.integration.client.mapping.webservice;

import com.google.common.base.Optional;

import org.alrania.application.errorlog.ErrorLevel;
import org.alrania.application.ui.LoggingExceptionHandler;
import org.alrania.integration.data.entity.SalesforceConnector;
import org.alrania.integration.data.entity.SalesforceWizardEntity;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.sfdc.SfdcMethodEntityFilter;
import org.alrania.integration.data.entity.sfdc.WizardLookup;
import org.alrania.integration.data.entity.transformation.SalesforceWizardRole;
import org.alrania.integration.salesforce.OrgIdentifier;
import org.alrania.integration.salesforce.SalesforceConnection;
import org.alrania.integration.salesforce.SalesforceConnectionFactory;
import org.alrania.integration.salesforce.SfdcMethod;
import org.alrania.integration.salesforce.wsdl.CachingSObjectSchemaProvider;
import org.alrania.integration.salesforce.wsdl.ObjectSchemaLookup;
import org.alrania.integration.salesforce.wsdl.SObjectSchema;
import org.alrania.integration.salesforce.wsdl.SObjectSchemaProvider;
import org.alrania.integration.salesforce.wsdl.SObjectSchemaProviderFactory;
import org.alrania.integration.salesforce.wsdl.partner.crom.AbstractCallStructureBuilder;
import org.alrania.integration.structure.mapping.MappingTreeStructure;
import org.alrania.xml.ExpandedName;

abstract class PartnerWsdlStructureRefresher {

    private final SalesforceConnectionFactory connectionFactory;
    private final SObjectSchemaProviderFactory schemaProviderFactory;
    private final Transformation tx;
    private final SalesforceWizardRole method;
    /**
     * Created lazily by getSchemaProvider and null until then, so a build that never needs
     * metadata opens no connection.
     */
    private SObjectSchemaProvider schemaProvider;

    public PartnerWsdlStructureRefresher(
            SalesforceConnectionFactory connectionFactory,
            SObjectSchemaProviderFactory schemaProviderFactory,
            Transformation tx,
            SalesforceWizardRole method) {

        this.connectionFactory = connectionFactory;
        this.schemaProviderFactory = schemaProviderFactory;
        this.tx = tx;
        this.method = method;
    }

    protected final SfdcMethod getMethod() {
        return method.method;
    }

    /**
     * The finally block closes the provider on success and on failure alike, after
     * getMappingTreeStructure has had the chance to use it.
     */
    public final MappingTreeStructure buildMappingTree() throws Exception {
        try {
            return createStructureBuilder().getMappingTreeStructure();
        }
        finally {
            closeSchemaProvider();
        }
    }

    private void closeSchemaProvider() {
        if (schemaProvider != null) {
            schemaProvider.close();
        }
    }

    protected abstract AbstractCallStructureBuilder createStructureBuilder() throws Exception;

    /**
     * Fails with a message naming the call's method when the transformation has no object set;
     * otherwise it returns only the local part of the expanded name.
     */
    protected final String lookupObjectName() throws Exception {
        ExpandedName objectName = tx.getSalesforceObject();
        if (objectName == null) {
            throw new Exception(
                    "Could not find the name of the Salesforce object used by "
                            + "this call to Salesforce. Please verify that your "
                            + method.method.getMethodName()
                            + " configuration is complete.");
        }
        return objectName.getLocalName();
    }

    /**
     * For a CachingSObjectSchemaProvider the call goes to refreshObjectDefinition; any other
     * provider answers through describeObject.
     */
    protected final SObjectSchema describeObject(String objectName) throws Exception {
        SObjectSchemaProvider p = getSchemaProvider();
        if (p instanceof CachingSObjectSchemaProvider) {
            return ((CachingSObjectSchemaProvider) p).refreshObjectDefinition(objectName);
        }
        return p.describeObject(objectName);
    }

    /**
     * When findConnector throws, the field stays null, so the next call tries the lookup again.
     */
    protected final SObjectSchemaProvider getSchemaProvider() throws Exception {
        if (schemaProvider == null) {
            SalesforceConnector connector = findConnector();
            schemaProvider = createSchemaProvider(connector);
        }
        return schemaProvider;
    }

    private SalesforceConnector findConnector() throws Exception {
        // The Optional has no type argument here, so the present value is cast to
        // SalesforceConnector.
        Optional<?> connector = createWizardLookup().findConnector();
        if (connector.isPresent()) {
            return (SalesforceConnector) connector.get();
        }
        throw new Exception(
                "Could not find the Salesforce Connector used by "
                        + "this call to Salesforce. Please verify that your "
                        + method.method.getMethodName()
                        + " configuration is complete.");
    }

    /**
     * Each call builds a fresh lookup. The request position reads from the transformation's
     * request side and any other position from its response side; both are filtered to wizards of
     * this method.
     */
    private WizardLookup createWizardLookup() {
        WizardLookup lookup = method.position == SalesforceWizardRole.Position.REQUEST
                ? WizardLookup.fromRequest(tx)
                : WizardLookup.fromResponse(tx);
        lookup.setWizardFilter(new SfdcMethodEntityFilter(method.method));
        return lookup;
    }

    /**
     * The connection is opened for the connector's org, and the provider created from it is the
     * one closed after the build.
     */
    private SObjectSchemaProvider createSchemaProvider(SalesforceConnector connector) {
        OrgIdentifier org = connector.getOrgIdentifier();
        SalesforceConnection connection = connectionFactory.newConnection(org);
        return schemaProviderFactory.newProvider(connection);
    }

    /**
     * Uses a new wizard lookup with the same side and method filter as the connector search.
     */
    protected final Optional<SalesforceWizardEntity> findWizard() {
        return createWizardLookup().findWizard();
    }

    /**
     * Lets object schema lookups resolve other object names through describeObject, so they share
     * the refresher's lazily created provider. Errors are passed to a handler that logs them at
     * LOG level.
     */
    protected class ObjectLookupFunction extends ObjectSchemaLookup {

        public ObjectLookupFunction(SObjectSchema schema) {
            super(schema);
            setErrorReporter(
                    new LoggingExceptionHandler(PartnerWsdlStructureRefresher.class, ErrorLevel.LOG));
        }

        protected SObjectSchema lookup(String objectName) throws Exception {
            return describeObject(objectName);
        }
    }
}
