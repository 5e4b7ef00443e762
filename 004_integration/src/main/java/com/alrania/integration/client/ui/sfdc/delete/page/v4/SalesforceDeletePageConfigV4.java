/*
 * Wires up a Salesforce delete page once the base page configuration has run. postConfiguration
 * stores the page. It then installs a save consequence for name changes, a link panel limited to
 * request and operation links, the operation runner and tester, and finally a monitor. Each
 * install step reads the stored page, so the assignment has to come first.
 */
package com.alrania.integration.client.ui.sfdc.delete.page.v4;

import com.alrania.integration.client.ui.sfdc.LinkType;
import com.alrania.integration.client.ui.sfdc.NameChangeConsequence;
import com.alrania.integration.client.ui.sfdc.WizardItemOperationTester;
import com.alrania.integration.client.ui.sfdc.page.LinkPanelInstaller;
import com.alrania.integration.client.ui.sfdc.page.v4.MonitorInstallerV4;

import java.util.Arrays;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.entity.DefaultPageConfig;
import org.alrania.integration.client.ui.interchange.entity.transformation.data.OperationTesterFactory;
import org.alrania.integration.client.ui.operation.runner.OperationRunnerFactory;
import org.alrania.integration.data.persist.ProjectPersistor;

public final class SalesforceDeletePageConfigV4 extends DefaultPageConfig
{
    private final OperationRunnerFactory opRunnerFactory;
    private final OperationTesterFactory opTesterFactory;
    /**
     * Set by postConfiguration and read by each install helper; it stays null until that call.
     */
    private SalesforceDeletePageV4 page;


    /**
     * Creates an instance of {@code SalesforceDeletePageConfigV4} with the given
     * arguments.
     * 
     * @param window the application window (UI)
     * @param persistor the project persistor
     * @param opRunnerFactory the optional operation runner factory
     * @param opTesterFactory the operation tester factory
     */
    public SalesforceDeletePageConfigV4(final ApplicationWindow window,
        final ProjectPersistor persistor,
        final OperationRunnerFactory opRunnerFactory,
        final OperationTesterFactory opTesterFactory)
    {
        super(window, persistor);

        this.opRunnerFactory = opRunnerFactory;
        this.opTesterFactory = opTesterFactory;
    }


    protected void postConfiguration(final IntegrationEntityPage page)
    {
        // The cast is unchecked, so the page passed in must be a SalesforceDeletePageV4. Any other
        // page throws ClassCastException before anything is installed.
        this.page = (SalesforceDeletePageV4)page;
        installSaveConsequences();
        installLinks();
        installActions();
        MonitorInstallerV4.installMonitor(this.page);
    }


    private void installSaveConsequences()
    {
        page.addSaveConsequence(new NameChangeConsequence(page, getPersistor()));
    }


    private void installLinks()
    {
        new LinkPanelInstaller(getPersistor(), getProjectExplorer())
            .installLinksV4(page, Arrays.asList(LinkType.REQUEST,
                LinkType.OPERATION));
    }


    private void installActions()
    {
        // The runner factory may be null, and then the page gets no operation runner. The tester
        // below is installed either way.
        if(opRunnerFactory != null)
        {
            page.setOperationRunner(opRunnerFactory.newRunner());
        }
        page.setOperationTester(new WizardItemOperationTester(page,
            opTesterFactory));
    }
}
