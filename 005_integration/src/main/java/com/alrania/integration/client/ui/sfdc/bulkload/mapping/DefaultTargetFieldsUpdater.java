/*
 * Fetches the current field list of one Salesforce object for bulk load mapping. It logs in with
 * the connector from the supplier, refreshes the object's schema, optionally resolves related
 * objects by looking each one up through the same session, and closes the facade afterwards. A
 * missing supplier, or one that returns null, fails with SalesforceException before any login.
 */
package com.alrania.integration.client.ui.sfdc.bulkload.mapping;

import com.google.common.base.Supplier;
import com.alrania.integration.client.sfdc.facade.SalesforceFacade;

import java.util.Collections;
import java.util.List;

import org.alrania.application.errorlog.ErrorLevel;
import org.alrania.application.ui.LoggingExceptionHandler;
import org.alrania.integration.data.entity.SalesforceConnector;
import org.alrania.integration.salesforce.SalesforceException;
import org.alrania.integration.salesforce.bulkload.TargetFields;
import org.alrania.integration.salesforce.wsdl.ObjectSchemaLookup;
import org.alrania.integration.salesforce.wsdl.RelatedObject;
import org.alrania.integration.salesforce.wsdl.RelatedObjectsFinder;
import org.alrania.integration.salesforce.wsdl.SObjectSchema;

public final class DefaultTargetFieldsUpdater implements TargetFieldsUpdater {

    private final SalesforceFacade sfdcFacade;
    private final String sobjectName;
    /**
     * Must be set after construction; while it is null, getTargetFields always throws.
     */
    private Supplier<SalesforceConnector> connectorSupplier;
    /**
     * False by default, which skips related object lookups and yields an empty related list.
     */
    private boolean updateRelatedObjectsInfo;

    public DefaultTargetFieldsUpdater(SalesforceFacade sfdcFacade, String sobjectName) {
        this.sfdcFacade = sfdcFacade;
        this.sobjectName = sobjectName;
    }

    public void setUpdateRelatedObjectsInfo(boolean updateRelatedObjectsInfo) {
        this.updateRelatedObjectsInfo = updateRelatedObjectsInfo;
    }

    public void setConnectorSupplier(Supplier<SalesforceConnector> connectorSupplier) {
        this.connectorSupplier = connectorSupplier;
    }

    @Override
    public TargetFields getTargetFields() throws SalesforceException {
        SalesforceConnector connector = getConnector();
        sfdcFacade.login(connector);
        // The try block starts after login, so close runs only after a successful login, including
        // when the refresh or the related lookups throw.
        try {
            SObjectSchema schema = sfdcFacade.refreshFlatObject(sobjectName);
            List<RelatedObject> relatedObjects = getRelatedObjects(schema);
            return new TargetFields(schema.getFields(), relatedObjects);
        }
        finally {
            sfdcFacade.close();
        }
    }

    private SalesforceConnector getConnector() throws SalesforceException {
        SalesforceConnector connector = null;
        if (connectorSupplier != null) {
            connector = connectorSupplier.get();
        }

        if (connector == null) {
            throw new SalesforceException("Must select a Salesforce Connector.");
        }
        return connector;
    }

    private List<RelatedObject> getRelatedObjects(SObjectSchema schema) {
        if (updateRelatedObjectsInfo) {
            // Each lookup made through ObjectLookupFunction calls refreshFlatObject on the facade;
            // this happens inside the try block in getTargetFields, before the facade is closed.
            return RelatedObjectsFinder.find(schema, new ObjectLookupFunction(schema));
        }
        else {
            return Collections.emptyList();
        }
    }

    private final class ObjectLookupFunction extends ObjectSchemaLookup {

        private ObjectLookupFunction(SObjectSchema schema) {
            super(schema);
            // Errors from lookups are passed to a handler that logs them at LOG level under this
            // class.
            setErrorReporter(new LoggingExceptionHandler(DefaultTargetFieldsUpdater.class, ErrorLevel.LOG));
        }

        @Override
        protected SObjectSchema lookup(String sobjectName) throws Exception {
            return sfdcFacade.refreshFlatObject(sobjectName);
        }

    }

}
