package com.alrania.integration.client.ui.sfdc.ucu.page.v4;

import com.alrania.integration.client.sfdc.data.ProjectSalesforceWsdlParser;
import com.alrania.integration.client.ui.sfdc.LinkType;
import com.alrania.integration.client.ui.sfdc.NameChangeConsequence;
import com.alrania.integration.client.ui.sfdc.WizardItemOperationTester;
import com.alrania.integration.client.ui.sfdc.page.LinkPanelInstaller;
import com.alrania.integration.client.ui.sfdc.page.v4.MonitorInstallerV4;
import com.alrania.integration.client.ui.sfdc.wsdl.SalesforceWsdlInfoCacheFactory;
import com.alrania.integration.salesforce.wsdl.SalesforceWsdlInfo;

import java.util.Arrays;

import org.alrania.application.ui.job.KongaSwingWorker;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.entity.DefaultPageConfig;
import org.alrania.integration.client.ui.interchange.entity.transformation.data.OperationTesterFactory;
import org.alrania.integration.client.ui.operation.runner.OperationRunnerFactory;
import org.alrania.integration.data.entity.SalesforceWizardEntity;
import org.alrania.integration.data.persist.ProjectPersistor;
import org.alrania.integration.salesforce.SfdcMethod;
import org.alrania.integration.salesforce.config.SalesforceConfig;
import org.alrania.integration.salesforce.config.SfdcMethodConfig;

/**
 * A page configuration class for Salesforce UCU pages.
 */
public final class SalesforceUcuPageConfigV4 extends DefaultPageConfig {
    private final OperationRunnerFactory opRunnerFactory;
    private final OperationTesterFactory opTesterFactory;
    /**
     * Null until postConfiguration runs.
     */
    private SalesforceUcuPageV4 page;

    /**
     * Creates a page configuration for the given arguments. If no operation
     * runner factory is provided, no operation runner is installed.
     * 
     * @param window
     *            the application window
     * @param persistor
     *            the project persistor
     * @param opRunnerFactory
     *            the optional operation runner factory, can be <code>null</code>
     * @param opTesterFactory 
     *            the operation tester factory
     */
    public SalesforceUcuPageConfigV4(ApplicationWindow window, ProjectPersistor persistor,
            OperationRunnerFactory opRunnerFactory, OperationTesterFactory opTesterFactory) {
        super(window, persistor);
        this.opRunnerFactory = opRunnerFactory;
        this.opTesterFactory = opTesterFactory;
    }

    @Override
    protected void postConfiguration(IntegrationEntityPage page) {
        // Assigned first because every install step below reads it; the page must be a
        // SalesforceUcuPageV4.
        this.page = (SalesforceUcuPageV4) page;
        installSaveConsequences();
        installLinks();
        installActions();
        installWsdlInfo();
        MonitorInstallerV4.installMonitor(this.page);
    }

    // adds the name change and request mapping save consequences
    private void installSaveConsequences() {
        ProjectPersistor persistor = getPersistor();
        page.addSaveConsequence(new NameChangeConsequence(page, persistor));
        // The method config follows the entity's own method, so the header paths match that call.
        SfdcMethod method = this.page.getObject().getMethod();
        SfdcMethodConfig methodConfig = SalesforceConfig.getInstance().getMethodConfig(method);
        // The consequence snapshots header and retry policy when built, so the baseline is the
        // state at configuration time.
        page.addSaveConsequence(new RequestMappingsConsequenceV4(this.page, methodConfig, persistor));
    }

    // installs the links
    private void installLinks() {
        LinkPanelInstaller linkInstaller = new LinkPanelInstaller(
                getPersistor(), getProjectExplorer());
        // Only the request and operation links are shown on this page.
        linkInstaller.installLinksV4(page,
                Arrays.asList(new LinkType[] {
                        LinkType.REQUEST,
                        LinkType.OPERATION,
                }));
    }

    // installs the operation runner and tester
    private void installActions() {
        // A null runner factory leaves the page without an operation runner.
        if (opRunnerFactory != null) {
            page.setOperationRunner(opRunnerFactory.newRunner());
        }
        // The tester is always installed, with whatever tester factory was given.
        page.setOperationTester(new WizardItemOperationTester(page, opTesterFactory));
    }

    // installs the WSDL information
    private void installWsdlInfo() {
        // Parsing runs on a worker; the result may arrive before or after the details panel
        // exists, and setWsdlInfo handles both.
        new WsdlInfoExtractor().execute();
    }

    // loads the WSDL information via background thread
    private class WsdlInfoExtractor extends KongaSwingWorker<SalesforceWsdlInfo, Void> {
        @Override
        protected SalesforceWsdlInfo doInBackground() throws Exception {
            // Reads the page object from the worker thread.
            return createWsdlParser().parseWsdl((SalesforceWizardEntity) page.getObject());
        }

        // creates the parser based on the current configuration
        private ProjectSalesforceWsdlParser createWsdlParser() {
            ProjectSalesforceWsdlParser parser = new ProjectSalesforceWsdlParser(SalesforceConfig.getInstance());
            parser.setWsdlCache(SalesforceWsdlInfoCacheFactory.getCache());
            return parser;
        }

        @Override
        protected void onSuccess(SalesforceWsdlInfo result) {
            // Only a successful parse reaches the page; on failure it keeps no WSDL info.
            page.setWsdlInfo(result);
        }
    }
}
