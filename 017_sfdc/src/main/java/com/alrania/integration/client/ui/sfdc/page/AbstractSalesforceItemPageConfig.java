/*
 * Configures an AbstractSalesforceItemPage in two phases. preConfiguration stores the page and
 * installs the delete, run and test actions. postConfiguration works on that stored page, so it
 * must come second. It installs links, the retry policy editor, a SOAP header editor for SOAP
 * methods, save consequences, monitoring and commands, then calls the doAdditionalConfig hook.
 * Factories and options arrive through setters before configuration, and a step whose factory or
 * option is null or empty is skipped. Subclasses customise the result by tweaking the SOAP header
 * UI factory and by supplying extra save consequences.
 */
package com.alrania.integration.client.ui.sfdc.page;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.alrania.integration.client.sfdc.data.SoapHeaderTranslator;
import com.alrania.integration.client.ui.sfdc.LinkType;
import com.alrania.integration.client.ui.sfdc.NameChangeConsequence;
import com.alrania.integration.client.ui.sfdc.RetryPolicyEditor;
import com.alrania.integration.client.ui.sfdc.RetryPolicyEditorFactory;
import com.alrania.integration.client.ui.sfdc.RunOperationAction;
import com.alrania.integration.client.ui.sfdc.TestOperationAction;
import com.alrania.integration.client.ui.sfdc.WizardItemOperationTester;
import com.alrania.integration.client.ui.sfdc.page.cli.ReviewOperationExecutor;
import com.alrania.integration.client.ui.sfdc.page.cli.ReviewRequestExecutor;
import com.alrania.integration.client.ui.sfdc.page.cli.ReviewResponseExecutor;

import java.util.Collections;
import java.util.List;

import org.alrania.application.ui.action.ApplicationAction;
import org.alrania.application.ui.window.AbstractWindowElementResource;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.WindowElement;
import org.alrania.cli.CommandFactory;
import org.alrania.integration.activity.ui.monitor.OperationMonitor;
import org.alrania.integration.activity.ui.monitor.OperationMonitorApis;
import org.alrania.integration.activity.ui.monitor.OperationMonitorListener;
import org.alrania.integration.client.info.ClientInfo;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.component.page.entity.SaveConsequence;
import org.alrania.integration.client.ui.interchange.entity.DefaultPageConfig;
import org.alrania.integration.client.ui.interchange.entity.transformation.data.OperationTesterFactory;
import org.alrania.integration.client.ui.operation.runner.OperationRunnerFactory;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.SalesforceBulkLoad;
import org.alrania.integration.data.entity.SalesforceWizardEntity;
import org.alrania.integration.data.entity.sfdc.WizardItemBrowser;
import org.alrania.integration.data.persist.EntityPersistor;
import org.alrania.integration.data.persist.ProjectPersistor;
import org.alrania.integration.salesforce.SfdcMethod;
import org.alrania.integration.salesforce.bulkload.BulkAction;
import org.alrania.integration.salesforce.soap.ui.SoapHeaderUiFactory;
import org.alrania.xml.ExpandedName;

public abstract class AbstractSalesforceItemPageConfig<P extends AbstractSalesforceItemPage<?>> extends DefaultPageConfig {

    /**
     * Null or empty means no link panel is installed.
     */
    private ImmutableList<LinkType> linkTypes;
    private OperationRunnerFactory runnerFactory;
    private OperationTesterFactory testerFactory;
    private OperationMonitorApis monitorApis;
    private OperationMonitorListener monitorListener;
    private RetryPolicyEditorFactory retryPolicyEditorFactory;
    private ApplicationAction deleteAction;

    /**
     * Null until preConfiguration runs. Every install step reads it.
     */
    private P wizPage;
    private boolean isSoapCall;

    public AbstractSalesforceItemPageConfig(ApplicationWindow window, ProjectPersistor persistor) {
        super(window, persistor);
    }

    /**
     * The default is to include the test action.
     */
    private boolean includeTestAction = true;

    /**
     * This flag affects only the test action. The run action depends only on the runner factory.
     */
    public final void setIncludeTestAction(boolean flag) {
        includeTestAction = flag;
    }

    public final void setRunnerFactory(OperationRunnerFactory runnerFactory) {
        this.runnerFactory = runnerFactory;
    }

    public final void setTesterFactory(OperationTesterFactory testerFactory) {
        this.testerFactory = testerFactory;
    }

    public final void setMonitorApis(OperationMonitorApis endPoints) {
        monitorApis = endPoints;
    }

    public final void setMonitorListener(OperationMonitorListener listener) {
        monitorListener = listener;
    }

    public final void setDeleteAction(ApplicationAction action) {
        deleteAction = action;
    }

    /**
     * Sets the available link types within this page.
     * 
     * @param linkTypes list of types of links
     */
    public final void setLinkTypes(ImmutableList<LinkType> linkTypes) {
        this.linkTypes = linkTypes;
    }

    public final void setRetryPolicyEditorFactory(RetryPolicyEditorFactory factory) {
        retryPolicyEditorFactory = factory;
    }

    @SuppressWarnings("unchecked")
    protected final void preConfiguration(IntegrationEntityPage page) {
        // P erases to AbstractSalesforceItemPage, so a page of any other type fails here with a
        // ClassCastException.
        wizPage = (P) page;
        installActions();
    }

    private void installActions() {
        // The delete action is set first, before the run and test actions are created.
        wizPage.setDeleteAction(deleteAction);
        // Passed to both actions as-is, including null when the item has no implementing
        // operation.
        Operation operation = lookupOperation();
        String title = getNameForRunAndTestActions();
        if (runnerFactory != null) {
            // Each configured page gets a new runner. Only the run action also gets a toolbar
            // button; the test action does not.
            RunOperationAction action = new RunOperationAction(title, operation, runnerFactory.newRunner(), wizPage, wizPage);
            wizPage.setRunAction(action);
            addToolbarButton(createToolbarButton(action));
        }

        // The test action needs both the flag and a tester factory.
        if (includeTestAction && testerFactory != null) {
            WizardItemOperationTester tester = new WizardItemOperationTester(wizPage, testerFactory);
            TestOperationAction action = new TestOperationAction(title, operation, tester, wizPage);
            wizPage.setTestAction(action);
        }
    }

    private String getNameForRunAndTestActions() {
        SfdcMethod sfdcMethod = wizPage.getSfdcMethod();
        // For bulk loads the title comes from the bulk action's own method. If that method's
        // display name were "Insert", the title would be "Bulk Insert".
        if (sfdcMethod == SfdcMethod.BULK_LOAD) {
            // The page's type argument is a wildcard, so the cast goes through Object. It relies
            // on BULK_LOAD items being SalesforceBulkLoad instances; any other item fails with a
            // ClassCastException.
            BulkAction action = ((SalesforceBulkLoad) (Object) wizPage.getObject()).getAction();
            return "Bulk " + action.toSfdcMethod().getDisplayName();
        }
        return sfdcMethod.getDisplayName();
    }

    private Operation lookupOperation() {
        SalesforceWizardEntity wizObject = wizPage.getObject();
        WizardItemBrowser helper = new WizardItemBrowser(wizObject);
        return helper.getImplementingOperation();
    }

    /**
     * The SOAP header editor is created before the save consequences because the request-mappings
     * hook receives it. It is null for methods that do not use SOAP.
     */
    protected final void postConfiguration(IntegrationEntityPage panel) {
        SalesforceWizardEntity object = wizPage.getObject();
        installLinks();
        installRetryPolicyEditor();
        // This is decided from the entity's own method, not from the SfdcMethod the page was
        // constructed with.
        isSoapCall = object.getMethod().usesSoap();
        SoapHeaderEditor soapHeaderEditor = isSoapCall ? installSoapHeaderEditor() : null;
        installSaveConsequences(soapHeaderEditor);
        installMonitoring();
        installCommands();
        doAdditionalConfig(wizPage);
    }

    private void installLinks() {
        if (linkTypes == null || linkTypes.isEmpty()) {
            return;
        }
        new LinkPanelInstaller(getPersistor(), getProjectExplorer()).installLinks(wizPage, linkTypes);
    }

    /**
     * Without a factory the page has no retry policy editor, and getRetryPolicy reports NONE.
     */
    private void installRetryPolicyEditor() {
        if (retryPolicyEditorFactory != null) {
            RetryPolicyEditor retryPolicyEditor = retryPolicyEditorFactory.newEditor(wizPage.getObject());
            wizPage.setRetryPolicyEditor(retryPolicyEditor);
        }
    }

    /**
     * The subclass hook runs after the factory is built and before the session header UI is
     * installed. The session header part gets a supplier that reads the page's selected connector
     * ID when asked.
     */
    private SoapHeaderEditor installSoapHeaderEditor() {
        SalesforceWizardEntity object = wizPage.getObject();
        String objectName = getObjectName(object);
        SoapHeaderUiFactory delegate = new SoapHeaderUiFactory(wizPage.getSfdcMethod(), objectName);
        configureSoapHeaderUiFactory(wizPage, delegate);
        delegate.installSessionHeaderUiFactory(wizPage.getConnectorIdSupplier());
        SoapHeaderEditor soapHeaderEditor = new SoapHeaderEditor(object, new SoapHeaderTranslator(), delegate);
        wizPage.setSoapHeaderEditor(soapHeaderEditor);
        return soapHeaderEditor;
    }

    /**
     * Does nothing by default.
     */
    protected void configureSoapHeaderUiFactory(P page, SoapHeaderUiFactory delegate) {
    }

    /**
     * Only the local part of the object's expanded name is used. The result is null when the
     * entity has no object name.
     */
    private String getObjectName(SalesforceWizardEntity object) {
        ExpandedName objectName = object.getObject();
        return objectName == null ? null : objectName.getLocalName();
    }

    /**
     * Consequences are added in this order: name change first, then the optional request mapping,
     * then the extras in list order.
     */
    private void installSaveConsequences(SoapHeaderEditor soapHeaderEditor) {
        ProjectPersistor persistor = getPersistor();
        wizPage.addSaveConsequence(new NameChangeConsequence(wizPage, persistor));
        Optional<? extends SaveConsequence> requestMappingsConsequence =
                createRequestMappingsConsequence(wizPage, soapHeaderEditor, persistor);
        if (requestMappingsConsequence.isPresent()) {
            wizPage.addSaveConsequence(requestMappingsConsequence.get());
        }
        List<? extends SaveConsequence> extras = createAdditionalSaveConsequences(wizPage, persistor);
        for (SaveConsequence consequence : extras) {
            wizPage.addSaveConsequence(consequence);
        }
    }

    protected Optional<? extends SaveConsequence> createRequestMappingsConsequence(
            P page, SoapHeaderEditor soapHeaderEditor, EntityPersistor persistor) {
        return Optional.absent();
    }

    protected List<? extends SaveConsequence> createAdditionalSaveConsequences(P page, EntityPersistor persistor) {
        return Collections.emptyList();
    }

    /**
     * Without monitor APIs no monitor is created, and the page keeps its inactive monitor site.
     * The listener is optional.
     */
    private void installMonitoring() {
        if (monitorApis != null) {
            OperationMonitor monitor = new OperationMonitor(monitorApis);
            if (monitorListener != null) {
                installMonitorListener(monitor);
            }
            wizPage.installMonitoring(monitor);
        }
    }

    /**
     * The listener is removed when the page's resources are disposed, so the monitor stops
     * notifying it after that point.
     */
    private void installMonitorListener(final OperationMonitor monitor) {
        monitor.addListener(monitorListener);
        wizPage.addResource(new AbstractWindowElementResource() {
            public void dispose(WindowElement element) {
                monitor.removeListener(monitorListener);
            }
        });
    }

    /**
     * Bulk loads get no review commands. Other items get review request and review response, and
     * also review operation unless the client runs as the data loader.
     */
    private void installCommands() {
        SalesforceWizardEntity wizEntity = wizPage.getObject();
        if (wizEntity.getMethod() == SfdcMethod.BULK_LOAD) {
            // no commands to review request/response for bulk loads
            return;
        }
        addCommand(CommandFactory.newCommand("review request", new ReviewRequestExecutor(wizEntity)));
        addCommand(CommandFactory.newCommand("review response", new ReviewResponseExecutor(wizEntity)));
        if (!ClientInfo.isDataLoader()) {
            addCommand(CommandFactory.newCommand("review operation", new ReviewOperationExecutor(wizEntity)));
        }
    }

    /**
     * You may do whatever you want in this method. It will be called last.
     */
    protected void doAdditionalConfig(P page) {
    }
}
