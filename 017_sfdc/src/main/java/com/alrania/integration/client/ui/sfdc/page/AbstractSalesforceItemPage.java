/*
 * An abstract editor page for one entity that is both an IntegrationEntity and a
 * SalesforceWizardEntity. Setters store its actions, the SOAP header editor, the retry policy
 * editor, the link panel and an activity monitor. doDefaultPanelConfiguration later reads those
 * fields, so a setter only reaches the subclass's details panel if it runs before that call. On
 * save, the page copies the panel's connector choice onto the item, applies SOAP headers and
 * persists a changed schedule on the implementing operation. The suppliers read the panel's
 * current connector each time they are asked.
 */
package com.alrania.integration.client.ui.sfdc.page;

import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;
import com.alrania.integration.client.sfdc.data.RetryPolicy;
import com.alrania.integration.client.ui.sfdc.InvalidWizardObjectStateUi;
import com.alrania.integration.client.ui.sfdc.RetryPolicyEditor;
import com.alrania.integration.client.ui.sfdc.WizardObjectHealthCheck;

import javax.swing.Action;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

import org.alrania.application.ui.action.ApplicationAction;
import org.alrania.integration.activity.ui.monitor.OperationMonitor;
import org.alrania.integration.activity.ui.monitor.OperationMonitorSite;
import org.alrania.integration.client.ui.interchange.component.page.entity.ActiveObjectPageAction;
import org.alrania.integration.client.ui.interchange.component.page.entity.EntityPageSaveJob;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPageModel;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPanel;
import org.alrania.integration.client.ui.operation.OperationMonitorPageSite;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.SalesforceConnector;
import org.alrania.integration.data.entity.SalesforceWizardEntity;
import org.alrania.integration.data.entity.Schedule;
import org.alrania.integration.data.entity.id.SalesforceConnectorId;
import org.alrania.integration.data.entity.sfdc.WizardItemBrowser;
import org.alrania.integration.data.persist.EntityPersistor;
import org.alrania.integration.data.persist.InterchangeSavingException;
import org.alrania.integration.salesforce.OrgIdentifier;
import org.alrania.integration.salesforce.SfdcMethod;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.widget.panel.InvisiblePanel;

@SuppressWarnings("serial")
public abstract class AbstractSalesforceItemPage<T extends IntegrationEntity & SalesforceWizardEntity> extends IntegrationEntityPage
        implements OperationMonitorSite {

    private final SfdcMethod sfdcMethod;
    private Action runAction;
    private Action testAction;
    private ActiveObjectPageAction deleteAction;
    private SoapHeaderEditor soapHeaderEditor;
    /**
     * Starts as the INACTIVE site, so openActivityMonitor and closeActivityMonitor can delegate
     * without a null check before installMonitoring replaces it.
     */
    private OperationMonitorSite activityMonitor = OperationMonitorSite.INACTIVE;
    private RetryPolicyEditor retryPolicyEditor;
    private ImplementingObjectsLinkPanel links;

    protected AbstractSalesforceItemPage(T item, SfdcMethod sfdcMethod) {
        super(new IntegrationEntityPageModel(item));
        this.sfdcMethod = sfdcMethod;
        setUseScroll(false);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final T getObject() {
        // The cast is unchecked. It relies on the page model still holding the T that the
        // constructor passed in.
        return (T) super.getObject();
    }

    public final SfdcMethod getSfdcMethod() {
        return sfdcMethod;
    }

    public final void setLinks(ImplementingObjectsLinkPanel links) {
        this.links = links;
    }

    public final void setSoapHeaderEditor(SoapHeaderEditor editor) {
        soapHeaderEditor = editor;
    }

    public final void setRunAction(Action runAction) {
        this.runAction = runAction;
    }

    public final void setTestAction(Action testAction) {
        this.testAction = testAction;
    }

    public final void setDeleteAction(ApplicationAction deleteAction) {
        // Each call builds a new wrapper bound to this page and registers it as an active-object
        // action. addDefaultActions later hands this wrapper, not the raw action, to the panel.
        this.deleteAction = new ActiveObjectPageAction(this, deleteAction);
        this.deleteAction.setToolTip("Delete this operation");
        addActiveObjectAction(this.deleteAction);
    }

    public final void installMonitoring(OperationMonitor monitor) {
        activityMonitor = new OperationMonitorPageSite(monitor, this);
    }

    public void setRetryPolicyEditor(RetryPolicyEditor editor) {
        retryPolicyEditor = editor;
        // The editor must not be null, because a listener is attached at once. Each edit is
        // forwarded to the page's own undo handling and then marks the page dirty, so a retry
        // policy change counts as an unsaved change.
        retryPolicyEditor.addUndoableEditListener(new UndoableEditListener() {
            @Override
            public void undoableEditHappened(UndoableEditEvent event) {
                AbstractSalesforceItemPage.this.undoableEditHappened(event);
                setDirty();
            }
        });
    }

    protected boolean includeViewDependenciesButton() {
        return false;
    }

    @Override
    public final void setEntityPersistor(EntityPersistor persistor) {
        // A null persistor fails here, before the superclass or the subclass hook sees it.
        Preconditions.checkNotNull(persistor, "persistor");
        super.setEntityPersistor(persistor);
        // The receiver passes each save job the hook produces into this page's addSaveJob.
        handleEntityPersistor(persistor, new Receiver<EntityPageSaveJob>() {
            @Override
            public void handle(EntityPageSaveJob job) {
                addSaveJob(job);
            }
        });
    }

    /**
     * Does nothing by default; subclasses may use the persistor to create save jobs and pass them
     * to the receiver.
     */
    protected void handleEntityPersistor(EntityPersistor persistor, Receiver<EntityPageSaveJob> saveJobReceiver) {
    }

    @SuppressWarnings("unchecked")
    @Override
    protected AbstractSalesforceItemPanel<T> getDetailsPanel() {
        return (AbstractSalesforceItemPanel<T>) super.getDetailsPanel();
    }

    @Override
    protected abstract AbstractSalesforceItemPanel<T> createDataPanel();

    protected final void doDefaultPanelConfiguration(AbstractSalesforceItemPanel<T> panel) {
        // Links and the retry policy editor are passed even when null. The SOAP header editor is
        // passed only when one was set.
        panel.setLinks(links);
        panel.setRetryPolicyEditor(retryPolicyEditor);

        if (soapHeaderEditor != null) {
            panel.setSoapHeaderEditor(soapHeaderEditor);
        }
        addDefaultActions(panel);
    }

    /**
     * Any action left null is skipped rather than passed to the panel.
     */
    private void addDefaultActions(AbstractSalesforceItemPanel<T> panel) {
        if (runAction != null) {
            panel.setRunAction(runAction);
        }
        if (testAction != null) {
            panel.setTestAction(testAction);
        }
        if (deleteAction != null) {
            panel.setDeleteAction(deleteAction);
        }
    }

    public final RetryPolicy getRetryPolicy() {
        // With no retry policy editor installed, the page reports RetryPolicy.NONE.
        return retryPolicyEditor == null ? RetryPolicy.NONE : retryPolicyEditor.getPolicy();
    }

    protected final Operation lookupOperation() {
        // Builds a new browser on each call, so the operation is resolved from the item's current
        // state.
        WizardItemBrowser helper = new WizardItemBrowser(getObject());
        return helper.getImplementingOperation();
    }

    @Override
    protected final void layoutPage(IntegrationEntityPanel mainPanel) {
        // For a healthy item the panel is made transparent and the monitor layout is applied.
        // Otherwise the given panel is discarded and replaced with an invalid-state UI.
        if (WizardObjectHealthCheck.isHealthy(getObject())) {
            mainPanel.getUi().setOpaque(false);

            // installMonitoring is the only place in this class that stores an
            // OperationMonitorPageSite.
            if (activityMonitor instanceof OperationMonitorPageSite) {
                ((OperationMonitorPageSite) activityMonitor).layoutPage(mainPanel.getUi(), true, true);
            }
        } else {
            setMainPanel(InvisiblePanel.of(new InvalidWizardObjectStateUi()));
        }
    }

    @Override
    public final void openActivityMonitor(long uniqueId) {
        activityMonitor.openActivityMonitor(uniqueId);
    }

    @Override
    public final void closeActivityMonitor() {
        activityMonitor.closeActivityMonitor();
    }

    /**
     * The steps run in order: connector, then SOAP headers, then schedule. Only the schedule step
     * declares InterchangeSavingException, because it is the only one that saves through the
     * persistor.
     */
    protected final void doAdditionalSaveWorkBeforePageIsMarkedAsClean() throws InterchangeSavingException {
        saveConnector();
        saveSoapHeaders();
        updateImplementingOperation();
    }

    private void saveConnector() {
        AbstractSalesforceItemPanel<T> panel = getDetailsPanel();
        SalesforceConnector connector = panel.getSelectedConnector();
        // The connector chosen in the details panel, which may be null, is written onto the item
        // here.
        getObject().setConnector(connector);
    }

    private void saveSoapHeaders() {
        if (soapHeaderEditor != null) {
            soapHeaderEditor.applyToItem();
        }
    }

    private void updateImplementingOperation() throws InterchangeSavingException {
        WizardItemBrowser accessor = new WizardItemBrowser(getObject());
        Operation operation = accessor.getImplementingOperation();
        // Items without an implementing operation have no schedule to update.
        if (operation == null) {
            return;
        }
        Schedule originalSchedule = accessor.getSchedule();
        AbstractSalesforceItemPanel<T> panel = getDetailsPanel();
        Schedule selectedSchedule = panel.getSelectedSchedule();
        // This compares references. A save happens whenever the panel returns a different Schedule
        // instance, including a change from or to null, even if the two instances are equal in
        // content.
        if (originalSchedule != selectedSchedule) {
            operation.setSchedule(selectedSchedule);
            getEntityPersistor().save(operation);
        }
    }

    public final SalesforceConnector getSalesforceConnector() {
        AbstractSalesforceItemPanel<?> panel = getDetailsPanel();
        // Before the details panel is created there is no selection, so null is returned.
        if (panel == null) {
            return null;
        }
        return panel.getSelectedConnector();
    }

    final Supplier<SalesforceConnectorId> getConnectorIdSupplier() {
        // Reads the selection on every get(), so a caller holding this supplier always sees the
        // connector selected now. It yields null when there is no panel or no connector.
        return new Supplier<SalesforceConnectorId>() {
            @Override
            public SalesforceConnectorId get() {
                SalesforceConnector connector = getSalesforceConnector();
                if (connector == null) {
                    return null;
                }
                return connector.getID();
            }
        };
    }

    public final Supplier<SalesforceConnector> getConnectorSupplier() {
        // Defers to getSalesforceConnector on every get(), so the result follows the panel's
        // current selection.
        return new Supplier<SalesforceConnector>() {
            @Override
            public SalesforceConnector get() {
                return getSalesforceConnector();
            }
        };
    }

    public final Supplier<OrgIdentifier> getOrgIdSupplier() {
        // Yields null rather than failing when no connector is selected.
        return new Supplier<OrgIdentifier>() {
            @Override
            public OrgIdentifier get() {
                SalesforceConnector connector = getSalesforceConnector();
                if (connector == null) {
                    return null;
                }
                return connector.getOrgIdentifier();
            }
        };
    }
}
