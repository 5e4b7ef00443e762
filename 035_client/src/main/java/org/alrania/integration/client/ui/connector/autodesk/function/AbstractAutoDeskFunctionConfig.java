/*
 * Shared base for configuring AutoDesk function entities in the client UI. It hands the fixed
 * AutoDesk operation type to the generic connector-call config and limits endpoint choice to
 * AutoDesk endpoints from the project browser. It also builds the properties shown for a function
 * of the subclass's type F. Two of those properties are fixed text, and the third is an editable
 * workspace ID that writes back to the function.
 */
package org.alrania.integration.client.ui.connector.autodesk.function;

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
import org.alrania.integration.data.connector.AutoDeskEndpoint;
import org.alrania.integration.data.connector.AutoDeskFunction;
import org.alrania.integration.data.connector.operation.AutoDeskOperationType;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.operation.FunctionCallOperationType;

public abstract class AbstractAutoDeskFunctionConfig<F extends AutoDeskFunction> extends AbstractConnectorCallConfig<F, AutoDeskEndpoint> {

	public AbstractAutoDeskFunctionConfig(EntityType mainConfigType, EntityWizardFactory wizardFactory, TreeMapperInfoProvider infoProvider, MappingStructureFactory mappingStructureFactory) {
		// The AutoDesk operation type constant is cast because the superclass constructor takes a
		// FunctionCallOperationType.
		super(mainConfigType, wizardFactory, infoProvider, mappingStructureFactory, (FunctionCallOperationType) AutoDeskOperationType.TYPE);
	}

	@Override
	final protected TreeWidget<AutoDeskEndpoint> createEndpointSelector() {
		// Final, so every subclass offers the same endpoint tree, restricted to
		// EntityType.AutoDeskEndpoint entities of class AutoDeskEndpoint.
		return new TreeWidget<>(getProjectBrowser(), EntityType.AutoDeskEndpoint, AutoDeskEndpoint.class, null);
	}
	
	@Override
	protected List<? extends FunctionProperty> getProperties(F function, RefreshFunctionJobFactory jobFactory) {
		List<FunctionProperty> props = Lists.newArrayList();
		// The function must already have a type, because toString() is called on it at once.
		AutoDeskFunction.FunctionType type = function.getFunctionType();
		props.add(new ReadOnlyFunctionProperty("Type", type.toString()));
		props.add(new ReadOnlyFunctionProperty("Workspace name", function.getWorkspaceName()));
		// Only the workspace ID is editable, through its own property object that holds the
		// function and changes it via a save job.
		props.add(new WorkspaceIdProperty(function));
		return props;
	}
}
