/*
 * Entity configuration for operations. Setters collect the log, queue, operation-history and
 * source-history providers, the activity page displayer, the runner factory, the graph actions and
 * the operation preferences. Each time an operation page is configured, these are copied into a
 * new OperationPageConfig. The class also supplies the operation factory, the tooltip, the
 * search-and-replace metadata, and a new-entity action that runs NewOperationCallback before a new
 * operation enters the project. Call the setters before pages are configured: createPageConfig
 * copies whatever the fields hold at that moment, including null for any provider never set.
 */
package org.alrania.integration.client.ui.interchange.entity.operation;

import com.google.common.base.Preconditions;
import com.google.common.base.Suppliers;

import java.util.List;

import org.alrania.application.ui.action.ApplicationAction;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.editor.EditorDisplayer;
import org.alrania.integration.activity.serverapi.history.OperationHistoryProvider;
import org.alrania.integration.activity.serverapi.history.SourceHistoryProvider;
import org.alrania.integration.activity.serverapi.log.OperationLogProvider;
import org.alrania.integration.activity.serverapi.queue.OperationQueueProvider;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.component.page.entity.PageConfig;
import org.alrania.integration.client.ui.interchange.core.action.NewEntityAction;
import org.alrania.integration.client.ui.interchange.entity.AbstractEntityConfig;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.OperationGraphConfig;
import org.alrania.integration.client.ui.interchange.entity.operation.page.OperationGraphActions;
import org.alrania.integration.client.ui.interchange.entity.operation.page.OperationPage;
import org.alrania.integration.client.ui.interchange.entity.operation.page.OperationPageConfig;
import org.alrania.integration.client.ui.operation.runner.OperationRunnerFactory;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.factory.IntegrationEntityFactory;
import org.alrania.integration.data.entity.operation.OperationPreferences;
import org.alrania.integration.data.persist.ProjectPersistor;
import org.alrania.integration.uidelegate.entity.tooltip.IntegrationEntityToolTip;

public final class OperationConfig extends AbstractEntityConfig {
    /**
     * Fixed at construction and passed to every OperationPage this config creates.
     */
    private final OperationGraphConfig graphConfig;

    private EditorDisplayer activityPageDisplayer;
    private OperationLogProvider logApi;
    private OperationQueueProvider queueApi;
    private OperationHistoryProvider opHistoryApi;
    private SourceHistoryProvider sourceHistoryApi;
    private OperationGraphActions graphActions;
    private OperationRunnerFactory opRunnerFactory;
    /**
     * Starts as NONE rather than null, and the setter rejects null, so getFactory always has
     * preferences to apply.
     */
    private OperationPreferences operationPrefs = OperationPreferences.NONE;

    public OperationConfig(OperationGraphConfig graphConfig) {
        super(EntityType.Operation);
        this.graphConfig = graphConfig;
        // Registers the operation-specific properties that search and replace can inspect or
        // change.
        setSearchAndReplaceMetaData(new OperationSearchAndReplaceProperties());
    }

    public void setActivityPageDisplayer(EditorDisplayer activityPageDisplayer) {
        this.activityPageDisplayer = activityPageDisplayer;
    }

    public void setLogApi(OperationLogProvider logApi) {
        this.logApi = logApi;
    }

    public void setQueueApi(OperationQueueProvider queueApi) {
        this.queueApi = queueApi;
    }

    public void setOperationHistoryApi(OperationHistoryProvider opHistoryApi) {
        this.opHistoryApi = opHistoryApi;
    }

    public void setSourceHistoryApi(SourceHistoryProvider sourceHistoryApi) {
        this.sourceHistoryApi = sourceHistoryApi;
    }

    public void setGraphActions(List<ApplicationAction> actions) {
        // The list is wrapped once here, and the same OperationGraphActions instance goes to every
        // page config built afterwards.
        this.graphActions = new OperationGraphActions(actions);
    }

    public void setOpRunnerFactory(OperationRunnerFactory opRunnerFactory) {
        this.opRunnerFactory = opRunnerFactory;
    }

    public void setOperationPreferences(OperationPreferences preferences) {
        // checkNotNull throws NullPointerException on null, which keeps the
        // NONE-or-real-preferences rule.
        this.operationPrefs = Preconditions.checkNotNull(preferences);
    }

    @Override
    protected ApplicationAction createNewEntityAction() {
        // The cast assumes the base class builds a NewEntityAction; any other action type would
        // fail here with ClassCastException.
        NewEntityAction action = (NewEntityAction)super.createNewEntityAction();
        // Suppliers.ofInstance hands back this same callback on every request, so all creations
        // started by this action share one NewOperationCallback. That works because the callback
        // keeps no per-creation state.
        action.setCallbackProvider(Suppliers.ofInstance(new NewOperationCallback()));
        return action;
    }

    @Override
    protected IntegrationEntityPage createNewPage(IntegrationEntity entity) {
        return new OperationPage((Operation)entity, graphConfig);
    }

    @Override
    protected PageConfig createPageConfig(ApplicationWindow uiParent,
                                          IntegrationEntity entity,
                                          ProjectPersistor persistor) {
        OperationPageConfig config =
                new OperationPageConfig(uiParent, persistor, getEntityFactory());
        // Values are copied at this call, so a setter called later does not reach page configs
        // already built.
        config.setSaveConsequenceFactories(getSaveConsequenceFactories());
        config.setOpRunnerFactory(opRunnerFactory);
        config.setActivityPageDisplayer(activityPageDisplayer);
        config.setLogApi(logApi);
        config.setQueueApi(queueApi);
        config.setOperationHistoryApi(opHistoryApi);
        config.setSourceHistoryApi(sourceHistoryApi);
        config.setGraphActions(graphActions);
        return config;
    }

    @Override
    public IntegrationEntityFactory getFactory() {
        // A new factory is built on each call over the current preferences, so a later
        // setOperationPreferences affects only factories obtained afterwards.
        return new OperationFactory(operationPrefs);
    }

    @Override
    public IntegrationEntityToolTip getToolTip(IntegrationEntity entity) {
        return new OperationToolTip((Operation)entity);
    }
}
