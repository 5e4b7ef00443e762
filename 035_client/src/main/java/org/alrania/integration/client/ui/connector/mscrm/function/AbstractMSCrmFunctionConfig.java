/*
 * Shared base for configuring MSCrm function entities. It fixes the operation type handed to the
 * generic connector-call configuration, supplies the endpoint picker, and builds the read-only
 * properties shown for a function. Subclasses bound to a concrete function class add schema
 * generation and file upload. The constructor arguments are passed to the superclass unchanged.
 */
package org.alrania.integration.client.ui.connector.mscrm.function;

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
import org.alrania.integration.data.connector.MSCrmEndpoint;
import org.alrania.integration.data.connector.MSCrmFunction;
import org.alrania.integration.data.connector.operation.MSCrmOperationType;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.operation.FunctionCallOperationType;
import org.alrania.integration.mscrm.FunctionType;

public abstract class AbstractMSCrmFunctionConfig<F extends MSCrmFunction> extends AbstractConnectorCallConfig<F, MSCrmEndpoint> {

    public AbstractMSCrmFunctionConfig(
            EntityType entityType,
            EntityWizardFactory wizardFactory,
            TreeMapperInfoProvider treeMapperInfoProvider,
            MappingStructureFactory mappingStructureFactory) {

        // The cast throws a ClassCastException during construction if MSCrmOperationType.TYPE is
        // not a FunctionCallOperationType.
        super(
                entityType,
                wizardFactory,
                treeMapperInfoProvider,
                mappingStructureFactory,
                (FunctionCallOperationType) MSCrmOperationType.TYPE);
    }

    /**
     * Final, so every MSCrm function configuration picks its endpoint from the project browser
     * tree, limited to the MSCrmEndpoint entity type.
     */
    @Override
    protected final TreeWidget<MSCrmEndpoint> createEndpointSelector() {
        return new TreeWidget<MSCrmEndpoint>(
                getProjectBrowser(),
                EntityType.MSCrmEndpoint,
                MSCrmEndpoint.class, null);
    }

    @Override
    protected List<? extends FunctionProperty> getProperties(
            F entity,
            RefreshFunctionJobFactory refreshFunctionJobFactory) {

        List<FunctionProperty> properties = Lists.newArrayList();

        // The next line calls toString without a check, so a function with no type throws a
        // NullPointerException there.
        FunctionType type = entity.getFunctionType();
        properties.add(new ReadOnlyFunctionProperty("Type", type.toString()));

        String object = entity.getObjectName();
        properties.add(new ReadOnlyFunctionProperty("Object", object));

        // The list holds two read-only entries in fixed order, Type then Object. An overriding
        // subclass can call this method and append more.
        return properties;
    }
}
