/*
 * Configures a ConnectorCallPage before it is shown. preConfiguration installs a control panel
 * holding a create-operation action and request and response transformation actions. It then wires
 * the shared refresh job factory to the page, adds a refresh toolbar button and gives the page the
 * function properties.
 */
package org.alrania.integration.client.ui.connector.function;

import com.google.common.collect.ImmutableList;

import java.util.List;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.ui.connector.CreateIntegrationControlPanel;
import org.alrania.integration.client.ui.connector.FunctionProperty;
import org.alrania.integration.client.ui.connector.RefreshFunctionJobFactory;
import org.alrania.integration.client.ui.connector.action.CreateOperationAction;
import org.alrania.integration.client.ui.connector.action.CreateTransformationAction;
import org.alrania.integration.client.ui.connector.action.RefreshFunctionAction;
import org.alrania.integration.client.ui.entity.factory.UiEntityFactory;
import org.alrania.integration.client.ui.entity.wizard.FunctionCallOperationFactory;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.entity.DefaultPageConfig;
import org.alrania.integration.data.connector.AbstractConnectorCall;
import org.alrania.integration.data.connector.ConnectorEndpoint;
import org.alrania.integration.data.entity.operation.FunctionCallOperationType;
import org.alrania.integration.data.persist.ProjectPersistor;

public final class ConnectorCallPageConfig<
        F extends AbstractConnectorCall<E,?>, E extends ConnectorEndpoint> extends DefaultPageConfig {

    private final UiEntityFactory entityFactory;
    private final FunctionCallOperationType<? super F, ?> operationType;
    private final RefreshFunctionJobFactory refreshJobFactory;
    private final ImmutableList<? extends FunctionProperty> properties;

    public ConnectorCallPageConfig(
            ApplicationWindow window,
            ProjectPersistor projectPersistor,
            UiEntityFactory entityFactory,
            FunctionCallOperationType<? super F, ?> operationType,
            RefreshFunctionJobFactory refreshJobFactory,
            List<? extends FunctionProperty> properties) {
        super(window, projectPersistor);
        this.entityFactory = entityFactory;
        this.operationType = operationType;
        this.refreshJobFactory = refreshJobFactory;
        // The same copied list is handed to every page this config prepares.
        this.properties = ImmutableList.copyOf(properties);
    }

    protected void preConfiguration(IntegrationEntityPage integrationEntityPage) {
        // The page must be a ConnectorCallPage; any other page makes this cast throw
        // ClassCastException.
        ConnectorCallPage<F, E> page = (ConnectorCallPage<F, E>) integrationEntityPage;
        installControlPanel(page);
        installRefreshAction(page);
        page.setFunctionProperties(properties);
    }

    private void installControlPanel(final ConnectorCallPage<F,E> page) {
        F integrationEntity = page.getObject();

        // Pairs the UI entity factory with the operation type passed in from
        // AbstractConnectorCallConfig.
        FunctionCallOperationFactory operationFactory =
                new FunctionCallOperationFactory(entityFactory, operationType);

        CreateOperationAction<F> operationAction =
                new CreateOperationAction<F>(integrationEntity, operationFactory);
        // Two transformation actions are built from one entity: one for the request side and one
        // for the response side.
        CreateTransformationAction transformationAction =
                CreateTransformationAction.forRequest(integrationEntity, entityFactory);
        CreateTransformationAction transformationAction2 =
                CreateTransformationAction.forResponse(integrationEntity, entityFactory);

        page.installControlPanel(new CreateIntegrationControlPanel(
                operationAction, transformationAction, transformationAction2));
    }

    private void installRefreshAction(final ConnectorCallPage<F,E> page) {
        // Points the factory's page refresher at this page, so running it calls
        // refreshMappingStructures on this page.
        refreshJobFactory.setPageRefresher(new Runnable() {
            public void run() {
                page.refreshMappingStructures();
            }
        });
        // Refresh jobs show waiting through this page's wait service.
        refreshJobFactory.setWaitService(page.getWaitService());
        // The toolbar button's action gets both this page and the same factory that was just wired
        // to it.
        addToolbarButton(createToolbarButton(new RefreshFunctionAction<F, E>(page, refreshJobFactory)));
    }
}
