/*
 * Supplies the shared UI configuration for NetSuite connector calls of any function type, on top
 * of the generic connector call configuration. The constructor takes the definition and
 * custom-field design lookups from the wizard factory. For each call, getSchemaGenerator passes
 * those lookups, together with the connector call info provider, to a new NetSuiteSchemaGenerator.
 * The same info provider is returned as the file upload API. getProperties builds the read-only
 * Type and Object rows shown for a call, and the endpoint selector is a tree limited to NetSuite
 * endpoints.
 */
package org.alrania.integration.client.ui.connector.netsuite.function;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.concurrent.Callable;

import org.alrania.integration.client.connector.serverapi.ConnectorCallInfoProvider;
import org.alrania.integration.client.connector.serverapi.Schemas;
import org.alrania.integration.client.mapping.MappingStructureFactory;
import org.alrania.integration.client.mapping.serverapi.transformation.TreeMapperInfoProvider;
import org.alrania.integration.client.ui.connector.FunctionProperty;
import org.alrania.integration.client.ui.connector.ReadOnlyFunctionProperty;
import org.alrania.integration.client.ui.connector.RefreshFunctionJobFactory;
import org.alrania.integration.client.ui.connector.function.AbstractConnectorCallConfig;
import org.alrania.integration.client.ui.connector.netsuite.function.wizard.NetSuiteEntityWizardFactory;
import org.alrania.integration.client.ui.connector.netsuite.lookup.NetSuiteCustomFieldsDesignLookup;
import org.alrania.integration.client.ui.connector.netsuite.lookup.NetSuiteDefinitionDesignLookup;
import org.alrania.integration.client.ui.entity.wizard.TreeWidget;
import org.alrania.integration.data.connector.NetSuiteEndpoint;
import org.alrania.integration.data.connector.NetSuiteFunction;
import org.alrania.integration.data.connector.NetSuiteFunction.FunctionType;
import org.alrania.integration.data.connector.operation.NetSuiteOperationType;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.operation.FunctionCallOperationType;
import org.alrania.integration.filetransfer.serverapi.FileUploadApi;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteConnectorObject;

public abstract class AbstractNetSuiteFunctionConfig<F extends NetSuiteFunction>
        extends AbstractConnectorCallConfig<F, NetSuiteEndpoint> {

    private final NetSuiteDefinitionDesignLookup defLookup;
    private final NetSuiteCustomFieldsDesignLookup cfLookup;
    /**
     * Holds the ConnectorCallInfoProvider argument, not the TreeMapperInfoProvider that shares its
     * parameter name; it serves both schema generation and file upload.
     */
    private final ConnectorCallInfoProvider infoProvider;

    protected AbstractNetSuiteFunctionConfig(
            EntityType entityType,
            NetSuiteEntityWizardFactory wizardFactory,
            TreeMapperInfoProvider infoProvider,
            ConnectorCallInfoProvider connectorCallApi,
            MappingStructureFactory mappingStructureFactory) {

        // The TreeMapperInfoProvider goes only to the superclass, and the operation type is always
        // the NetSuite one, cast to the function call operation type the superclass expects.
        super(entityType, wizardFactory, infoProvider, mappingStructureFactory,
                (FunctionCallOperationType) NetSuiteOperationType.TYPE);
        this.infoProvider = connectorCallApi;
        defLookup = wizardFactory.getNetSuiteDefinitionDesignLookup();
        cfLookup = wizardFactory.getNetSuiteCustomFieldsDesignLookup();
    }

    @Override
    protected final TreeWidget<NetSuiteEndpoint> createEndpointSelector() {
        // Final, so subclasses cannot change it: the project browser tree offers only entities of
        // type NetSuiteEndpoint and class NetSuiteEndpoint.
        return new TreeWidget<NetSuiteEndpoint>(getProjectBrowser(),
                EntityType.NetSuiteEndpoint, NetSuiteEndpoint.class, null);
    }

    @Override
    protected Callable<Schemas> getSchemaGenerator(F connectorCall) {
        // A new generator is built on each call, so the request data follows the call's current
        // function type, object and search settings.
        return new NetSuiteSchemaGenerator(defLookup, cfLookup, infoProvider).
                getSchemaGenerator(connectorCall);
    }

    @Override
    protected List<? extends FunctionProperty> getProperties(F connectorCall,
            RefreshFunctionJobFactory refreshFuncJobFactory) {

        List<FunctionProperty> properties = Lists.newArrayList();
        FunctionType type = connectorCall.getFunctionType();

        properties.add(new ReadOnlyFunctionProperty("Type", type.toString()));
        // A DELETE call shows only the Type row; a QUERY call, for example, yields two rows, Type
        // then Object, with the object name read from a NetSuiteConnectorObject built from the
        // call's object name.
        if (FunctionType.DELETE != type) {
            NetSuiteConnectorObject connectorObject =
                    new NetSuiteConnectorObject(connectorCall.getObjectName());
            properties.add(new ReadOnlyFunctionProperty(
                    "Object", connectorObject.getName()));
        }
        return properties;
    }

    @Override
    protected final FileUploadApi getFileUploadApi() {
        // This works because the ConnectorCallInfoProvider kept in the field is also a
        // FileUploadApi.
        return infoProvider;
    }
}
