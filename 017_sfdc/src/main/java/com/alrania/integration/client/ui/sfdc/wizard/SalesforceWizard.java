/*
 * Drives a Salesforce operation wizard that configures a new entity of type T inside a parent
 * folder. The constructor names the item and builds the login page. start shows the pages on the
 * event thread under a wait lock, and finishWizard saves the connector and page settings and
 * inserts the created items into the project. Login, object choice and operation preferences flow
 * into a WorkflowBuilder, and the created items come from an ObjectSummary; subclasses must supply
 * both before the methods that forward to them are called. Cancelling deletes the unsaved item.
 */
package com.alrania.integration.client.ui.sfdc.wizard;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.alrania.integration.client.sfdc.data.ObjectSummary;
import com.alrania.integration.client.sfdc.facade.SalesforceFacade;
import com.alrania.integration.client.ui.sfdc.ObjectSelectionController;
import com.alrania.integration.client.ui.sfdc.ObjectSelectionModel;
import com.alrania.integration.client.ui.sfdc.wizard.file.SampleFile;
import com.alrania.integration.client.ui.sfdc.wizard.login.LoginPage;

import java.awt.EventQueue;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.filestore.FileStore;
import org.alrania.application.ui.wizard.ApplicationWindowWizard;
import org.alrania.application.ui.wizard.WizardPage;
import org.alrania.application.ui.wizard.WizardPageChain;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.entity.wizard.EntityWizardContext;
import org.alrania.integration.data.entity.EntityUtils;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.SalesforceConnector;
import org.alrania.integration.data.entity.SalesforceWizardEntity;
import org.alrania.integration.data.entity.operation.OperationPreferences;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.IntegrationProjectLock;
import org.alrania.integration.salesforce.SalesforceException;
import org.alrania.integration.salesforce.SfdcMethod;
import org.alrania.integration.salesforce.soap.DefaultSoapHeaderLookup;
import org.alrania.integration.salesforce.soap.ui.SoapHeaderUi;
import org.alrania.integration.salesforce.soap.ui.SoapHeaderUiCollection;
import org.alrania.integration.salesforce.soap.ui.SoapHeaderUiFactory;
import org.alrania.integration.salesforce.wsdl.SObjectSchema;
import org.alrania.integration.salesforce.wsdl.SObjectSchemaProvider;
import org.alrania.integration.salesforce.wsdl.SoapHeader;
import org.alrania.ui.wait.WaitLock;

/**
 * Subclasses implement applyPages and call setWorkflowBuilder and setWorkflow. Several fields are
 * volatile because finishWizard is configured not to run on the event thread, so they are read and
 * written from more than one thread.
 */
public abstract class SalesforceWizard<T extends IntegrationEntity & SalesforceWizardEntity>
    extends ApplicationWindowWizard<T>
{
    /**
     * Preference key written on each successful finish and read by hasCompletedAtLeastOnce, which
     * defaults to false.
     */
    private static final String COMPLETED_PREF_KEY = "completed";

    private final SfdcMethod sfdcMethod;
    private final EntityWizardContext context;
    private final SalesforceFacade salesforceFacade;
    /**
     * Set by loginToSalesforce and copied onto the item in finishWizard; it stays null if the
     * wizard finishes without a login.
     */
    private SalesforceConnector connector;

    private final T newItem;
    private volatile String wizardName;
    private final Folder parent;
    /**
     * Set only after finishWizard gets through saving, inserting and cleanup without throwing;
     * onWizardCancelled then returns true without prompting or deleting the item.
     */
    private volatile boolean hasBeenSaved;

    private final LoginPage loginPage;

    /**
     * Defaults to true; SalesforceWizardCompleter reads it through isAutoMap.
     */
    private volatile boolean autoMap = true;

    private volatile SObjectSchema sobject;
    /**
     * Never null: setSampleFile rejects null, and absent means no sample file.
     */
    private Optional<SampleFile> sampleFile = Optional.absent();

    private final Narwhals narwhals;

    /**
     * Must be set by the subclass before setOperationPreferences, loginToSalesforce or
     * setSalesforceObject is called, since each of them dereferences it.
     */
    private volatile WorkflowBuilder workflowBuilder;
    /**
     * Must be set before finishWizard or getCreatedItems, which insert and list the items it
     * holds.
     */
    private volatile ObjectSummary<T> workflow;

    public SalesforceWizard(EntityWizardContext context, T newItem, Folder parent, SfdcMethod sfdcMethod,
        SalesforceFacade salesforceFacade)
    {
        super(context.getWindow());
        this.newItem = newItem;
        this.parent = parent;
        this.sfdcMethod = sfdcMethod;
        this.salesforceFacade = salesforceFacade;
        this.context = context;

        loginPage = new LoginPage(this, context.getWindow(), context.getProjectExplorer(),
            salesforceFacade.getConnectionFactory());

        // Installed once the pages have started, and disposed in releaseResources on both finish
        // and cancel.
        narwhals = new Narwhals(this);

        // Gives the initial name, e.g. a method named UPSERT becomes "New Upsert". wizardName is
        // still null here, so the equality check in setWizardItemName cannot match and the name is
        // applied to the title and the item.
        setWizardItemName("New " + StringUtils.capitalize(sfdcMethod.name().toLowerCase()));
        // finishWizard is not run on the event thread, which is why the fields it touches are
        // volatile.
        setFinishWizardOnEventThread(false);

        // The login page is disposed together with the wizard's other registered resources.
        addDisposableResource(getLoginPage());
    }

    protected final void setWorkflowBuilder(WorkflowBuilder workflowBuilder)
    {
        this.workflowBuilder = workflowBuilder;
    }

    protected final void setWorkflow(ObjectSummary<T> workflow)
    {
        this.workflow = workflow;
    }

    protected final SalesforceFacade getSalesforceFacade()
    {
        return salesforceFacade;
    }

    public final SfdcMethod getSfdcMethod()
    {
        return sfdcMethod;
    }

    /**
     * For example, a display name of "INSERT" gives "Insert". setSalesforceObject uses this value
     * to build the item name.
     */
    public final String getCapitalizedMethodName()
    {
        return StringUtils.capitalize(sfdcMethod.getDisplayName().toLowerCase());
    }

    public final void setOperationPreferences(OperationPreferences preferences)
    {
        workflowBuilder.setOperationPreferences(preferences);
    }

    /**
     * The connector is stored before logging in, so finishWizard keeps it even if the login
     * throws. The builder only receives the connector after a successful login.
     */
    public final void loginToSalesforce(SalesforceConnector connector)
        throws SalesforceException
    {
        this.connector = connector;

        salesforceFacade.login(connector);
        workflowBuilder.setConnector(connector);
    }

    public final SObjectSchemaProvider getSchemaProvider()
    {
        return salesforceFacade.getSchemaProvider();
    }

    public final void setWizardItemName(String name)
    {
        // The name actually used is the one EntityUtils.getAvailableChildName returns for the
        // parent folder, not necessarily the requested one.
        String availName = EntityUtils.getAvailableChildName(parent, name);

        // Skips retitling and renaming when the resulting name is unchanged.
        if (availName.equals(wizardName))
        {
            return;
        }

        wizardName = availName;
        applyName();
    }

    public final String getWizardItemName()
    {
        return wizardName;
    }

    public Folder getParent()
    {
        return parent;
    }

    public final T getItemToConfigure()
    {
        return newItem;
    }

    public final IntegrationProject getProject()
    {
        return context.getProject();
    }

    public final FileStore getFileStore()
    {
        return context.getFileStore();
    }

    public final EntityExplorerSupport getProjectExplorer()
    {
        return context.getProjectExplorer();
    }

    @Override
    public final void start()
    {
        // The wait lock is taken on the calling thread and handed to startImpl, which releases it
        // in a finally block, so the wait ends even if starting fails.
        final WaitLock wait = getWaitService().startWait();

        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run()
            {
                startImpl(wait);
            }
        });
    }

    private void startImpl(WaitLock wait)
    {
        try
        {
            // Reapplies the current name before the base start, so the title and item name match
            // wizardName.
            applyName();

            // Subclasses must have built the page chain before start; this check only runs when
            // assertions are enabled.
            assert getPageChain() != null : "The wizards page chain has not been created.";

            SalesforceWizard.super.start();
            // The postStarted hook runs after the base start and before narwhals is installed.
            postStarted();

            narwhals.install();
        }
        finally
        {
            wait.release();
        }
    }

    private void applyName()
    {
        setTitle(wizardName);
        newItem.setName(wizardName);
    }

    protected void postStarted()
    {
    }

    /**
     * Holds IntegrationProjectLock while the connector, the page settings and the created items
     * are written into the project, and releases it before the pages are closed. closeAllPages and
     * releaseResources run in nested finally blocks, so resources are released even if saving or
     * closing throws. hasBeenSaved, the WSDL copy and the completion preference only follow a save
     * that did not throw, and they run outside the lock.
     */
    @Override
    protected T finishWizard()
    {
        IntegrationProjectLock.acquire();

        try
        {
            saveConnector();
            applyPages();

            insertCreatedItemsIntoProject();
        }
        finally
        {
            IntegrationProjectLock.release();

            try
            {
                closeAllPages();
            }
            finally
            {
                releaseResources();
            }
        }

        hasBeenSaved = true;

        copyWsdlToProjectFileStore();

        recordCompletionInPreferences();

        return getItemToConfigure();
    }

    private void saveConnector()
    {
        getItemToConfigure().setConnector(connector);
    }

    protected abstract void applyPages();

    private void insertCreatedItemsIntoProject()
    {
        workflow.insertIntoProject();
    }

    private void releaseResources()
    {
        narwhals.dispose();
    }

    private void copyWsdlToProjectFileStore()
    {
        new PartnerWsdlToFileStoreCopier(getFileStore()).copyWsdl();
    }

    private void recordCompletionInPreferences()
    {
        getPreferences().putBoolean(COMPLETED_PREF_KEY, true);
    }

    /**
     * Returns whether the cancel goes ahead. A saved or already-cancelled wizard returns true at
     * once. A started wizard asks the user, while one not yet started cancels without asking. If
     * the user refuses, the cancelled state is cleared and the method returns false. If the user
     * accepts, resources are released, the state is marked cancelled and the unsaved item is
     * deleted.
     */
    protected final boolean onWizardCancelled()
    {
        if (isDoneOrCancelled())
        {
            return true;
        }

        final boolean allowCancel = isStarted() ? promptUserOnCancel() : true;

        if (!allowCancel)
        {
            setCancelledState(false);
            return false;
        }

        releaseResources();

        setCancelledState(true);
        processCancel();

        return true;
    }

    private boolean isDoneOrCancelled()
    {
        return hasBeenSaved || isInCancelledState();
    }

    private void processCancel()
    {
        getItemToConfigure().delete();
    }

    public final Iterable<IntegrationEntity> getCreatedItems()
    {
        return workflow.getItemsCreatedByWizard();
    }

    public final LoginPage getLoginPage()
    {
        return loginPage;
    }

    public final boolean isAutoMap()
    {
        return autoMap;
    }

    public final void setAutoMap(boolean value)
    {
        this.autoMap = value;
    }

    /**
     * Reads the flag written by recordCompletionInPreferences; returns false if no finish has ever
     * been recorded.
     */
    public final boolean hasCompletedAtLeastOnce()
    {
        return getPreferences().getBoolean(COMPLETED_PREF_KEY, false);
    }

    /**
     * Each call builds a new controller wired to the facade and to the displayer's wait service.
     */
    public final ObjectSelectionController getObjectSelectionController(ObjectSelectionModel model)
    {
        ObjectSelectionController controller = new ObjectSelectionController(model, salesforceFacade);
        controller.setWaitService(getDisplayer().getWaitService());
        return controller;
    }

    public final List<SObjectSchema> fetchAvailableSObjects()
        throws SalesforceException
    {
        return salesforceFacade.fetchAvailableSObjects();
    }

    public final SObjectSchema lookupObjectDefinition(String objectName)
    {
        return salesforceFacade.lookupObjectDefinition(objectName);
    }

    /**
     * Returns false when there is no current page or no page chain; otherwise the chain decides
     * from the current page.
     */
    public final boolean canFinish()
    {
        WizardPage current = getCurrentPage();

        if (current == null)
        {
            return false;
        }

        WizardPageChain chain = getPageChain();
        return (chain != null) && chain.canFinish(current);
    }

    /**
     * Builds the SOAP header controls for the given object. The default headers for this method
     * are sorted into the factory's preferred order, and headers for which the factory returns no
     * UI are left out.
     */
    public final SoapHeaderUiCollection getSoapHeaderUiCollection(String sObjectName)
    {
        List<SoapHeaderUi> headerList = Lists.newArrayList();
        List<SoapHeader> headers = DefaultSoapHeaderLookup.getDefaultHeaders(sfdcMethod);
        SoapHeaderUiFactory uiFactory = new SoapHeaderUiFactory(sfdcMethod, sObjectName);

        Collections.sort(headers, uiFactory.getPreferredOrder());

        for (SoapHeader header : headers)
        {
            SoapHeaderUi ui = uiFactory.createUi(header);

            if (ui != null)
            {
                headerList.add(ui);
            }
        }

        return SoapHeaderUiCollection.of(headerList);
    }

    public final Optional<SampleFile> getSampleFile()
    {
        return sampleFile;
    }

    public final void setSampleFile(Optional<SampleFile> newSampleFile)
    {
        // Rejects null; pass Optional.absent() to clear the sample file.
        sampleFile = Preconditions.checkNotNull(newSampleFile);
    }

    public final SObjectSchema getSalesforceObject()
    {
        return sobject;
    }

    /**
     * sobject must not be null, since its plural label is read. For example, display name INSERT
     * and label "Accounts" rename the item to "Insert Accounts", or to whatever
     * getAvailableChildName returns for that name. The builder is updated after the rename.
     */
    public final void setSalesforceObject(SObjectSchema sobject)
    {
        this.sobject = sobject;

        setWizardItemName(getCapitalizedMethodName() + " " + sobject.getLabelPlural());
        workflowBuilder.setSalesforceObject(sobject);
    }
}
