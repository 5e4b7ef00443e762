/*
 * Keeps the collaborators that a Salesforce wizard item configuration passes on to its page
 * configurations. The facade factory, the wizard factory and the link types are fixed at
 * construction. The runner, tester, monitor, retry-policy editor and delete-action collaborators
 * are injected later through setters. Subclasses call installDefaultCapabilitiesInPageConfig to
 * copy all of them onto a page config, so every setter has to run before that call. Any
 * collaborator not set by then reaches the page as null.
 */
package com.alrania.integration.client.ui.sfdc;

import com.google.common.collect.ImmutableList;
import com.alrania.integration.client.sfdc.facade.FacadeFactory;
import com.alrania.integration.client.sfdc.facade.SalesforceFacade;
import com.alrania.integration.client.ui.sfdc.page.AbstractSalesforceItemPageConfig;

import java.util.List;

import org.alrania.application.ui.action.ApplicationAction;
import org.alrania.integration.activity.ui.monitor.OperationMonitorApis;
import org.alrania.integration.activity.ui.monitor.OperationMonitorListener;
import org.alrania.integration.client.ui.entity.wizard.EntityWizardFactory;
import org.alrania.integration.client.ui.interchange.entity.AbstractEntityConfig;
import org.alrania.integration.client.ui.interchange.entity.transformation.data.OperationTesterFactory;
import org.alrania.integration.client.ui.operation.runner.OperationRunnerFactory;
import org.alrania.integration.data.entity.EntityType;

public abstract class AbstractSfdcWizardItemConfig extends AbstractEntityConfig
{
    private final FacadeFactory facadeFactory;
    private final EntityWizardFactory wizardFactory;
    /**
     * Copied in the constructor, so later changes to the caller's list never reach the pages.
     * Guava's copyOf rejects null elements with a NullPointerException.
     */
    private final ImmutableList<LinkType> pageLinkTypes;

    /**
     * Defaults to false. A subclass overrides this to choose differently for newly created items.
     */
    protected boolean openEditorForNewItem()
    {
        return false;
    }

    /**
     * Starts as true, so pages get the test action unless setIncludeTestActionInPage(false) runs
     * before the page is configured.
     */
    private boolean includeTestActionInPage = true;

    private OperationRunnerFactory opRunnerFactory;
    private OperationTesterFactory opTesterFactory;
    private OperationMonitorApis opMonitorApis;
    private OperationMonitorListener opMonitorListener;
    private RetryPolicyEditorFactory retryPolicyEditorFactory;
    private ApplicationAction deleteAction;

    protected AbstractSfdcWizardItemConfig(EntityType itemType,
        FacadeFactory facadeFactory, EntityWizardFactory wizardFactory,
        List<LinkType> pageLinkTypes)
    {
        super(itemType);
        this.facadeFactory = facadeFactory;
        this.wizardFactory = wizardFactory;
        this.pageLinkTypes = ImmutableList.copyOf(pageLinkTypes);
    }

    protected final OperationRunnerFactory getOperationRunnerFactory()
    {
        return opRunnerFactory;
    }

    public final void setOperationRunnerFactory(
        OperationRunnerFactory runnerFactory)
    {
        this.opRunnerFactory = runnerFactory;
    }

    protected final OperationTesterFactory getOperationTesterFactory()
    {
        return opTesterFactory;
    }

    public void setOperationTesterFactory(OperationTesterFactory testerFactory)
    {
        this.opTesterFactory = testerFactory;
    }

    public final void setOperationMonitorApis(
        OperationMonitorApis monitorApis)
    {
        this.opMonitorApis = monitorApis;
    }

    public final void setOperationMonitorListener(
        OperationMonitorListener monitorListener)
    {
        this.opMonitorListener = monitorListener;
    }

    public final void setDeleteAction(ApplicationAction action)
    {
        this.deleteAction = action;
    }
    
    
    public void setRetryPolicyEditorFactory(RetryPolicyEditorFactory editorFactory){
    	this.retryPolicyEditorFactory = editorFactory;
    }

    public final void setIncludeTestActionInPage(boolean includeIt)
    {
        this.includeTestActionInPage = includeIt;
    }

    protected final List<LinkType> getPageLinkTypes()
    {
        return pageLinkTypes;
    }

    protected final FacadeFactory getFacadeFactory()
    {
        return facadeFactory;
    }

    /**
     * Asks the factory on every call. No facade is cached here, so each caller gets whatever the
     * factory returns for that request.
     */
    protected final SalesforceFacade newSalesforceFacade()
    {
        return facadeFactory.newFacade();
    }

    public final EntityWizardFactory getEntityWizardFactory()
    {
        return wizardFactory;
    }

    /**
     * Copies the values the fields hold at this moment. A setter called afterwards does not update
     * a page that has already been configured.
     */
    protected final void installDefaultCapabilitiesInPageConfig(
        AbstractSalesforceItemPageConfig<?> pageConfig)
    {
        pageConfig.setLinkTypes(pageLinkTypes);
        pageConfig.setRunnerFactory(opRunnerFactory);
        pageConfig.setTesterFactory(opTesterFactory);
        pageConfig.setMonitorApis(opMonitorApis);
        pageConfig.setMonitorListener(opMonitorListener);
        pageConfig.setIncludeTestAction(includeTestActionInPage);
        pageConfig.setRetryPolicyEditorFactory(retryPolicyEditorFactory);
        pageConfig.setDeleteAction(deleteAction);
    }
}
