/*
 * Base settings for MSGP function entities that tie the generic connector-call configuration to
 * MSGP endpoints and the MSGP operation type. It builds the endpoint picker and the read-only
 * properties shown for a function. Subclasses supply the rest of the function-specific behaviour.
 */
package org.alrania.integration.client.ui.connector.msgp.function;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.integration.client.mapping.MappingStructureFactory;
import org.alrania.integration.client.mapping.serverapi.transformation.TreeMapperInfoProvider;
import org.alrania.integration.client.ui.connector.FunctionProperty;
import org.alrania.integration.client.ui.connector.ReadOnlyFunctionProperty;
import org.alrania.integration.client.ui.connector.RefreshFunctionJobFactory;
import org.alrania.integration.client.ui.connector.function.AbstractConnectorCallConfig;
import org.alrania.integration.client.ui.entity.wizard.EntityWizardFactory;
import org.alrania.integration.client.ui.entity.wizard.TreeWidget;
import org.alrania.integration.data.connector.MSGPEndpoint;
import org.alrania.integration.data.connector.MSGPFunction;
import org.alrania.integration.data.connector.operation.MSGPOperationType;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.operation.FunctionCallOperationType;

public abstract class AbstractMSGPFunctionConfig<F extends MSGPFunction> extends
        AbstractConnectorCallConfig<F, MSGPEndpoint> {

    public AbstractMSGPFunctionConfig(EntityType entityType, EntityWizardFactory wizardOperations,
            TreeMapperInfoProvider schemaClient, MappingStructureFactory mappingStructureFactory) {
        // The operation type is cast at run time, so construction fails with ClassCastException if
        // MSGPOperationType.TYPE is not a FunctionCallOperationType.
        super(entityType, wizardOperations, schemaClient, mappingStructureFactory,
                (FunctionCallOperationType) MSGPOperationType.TYPE);
    }

    @Override
    protected final TreeWidget<MSGPEndpoint> createEndpointSelector() {
        // The picker offers only entities of type MSGPEndpoint from the project browser.
        return new TreeWidget<MSGPEndpoint>(getProjectBrowser(), EntityType.MSGPEndpoint, MSGPEndpoint.class, null);
    }

    @Override
    protected List<? extends FunctionProperty> getProperties(F function, RefreshFunctionJobFactory refreshFactory) {
        List<FunctionProperty> properties = Lists.newArrayList();
        MSGPFunction.FunctionType functionType = function.getFunctionType();
        // The function type must already be set, or toString throws NullPointerException.
        properties.add(new ReadOnlyFunctionProperty("Type", functionType.toString()));
        properties.add(new ReadOnlyFunctionProperty("Object", function.getObjectName()));
        return properties;
    }
}
