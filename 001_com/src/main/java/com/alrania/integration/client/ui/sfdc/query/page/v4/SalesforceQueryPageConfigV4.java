/*
 * Completes the setup of a Salesforce query page in postConfiguration. It stores the page and then
 * installs, in order: save consequences for request mappings, the response filter and name
 * changes; links to the response and the operation; the operation runner and tester; a query
 * validator; and a monitor. The validator is produced in a background worker's doInBackground,
 * which parses the project's Salesforce WSDL for the query and builds a WSDL-based validator and a
 * SOQL completion context. onSuccess then hands both to the page.
 */
package com.alrania.integration.client.ui.sfdc.query.page.v4;

import com.alrania.integration.client.sfdc.data.ProjectSalesforceWsdlParser;
import com.alrania.integration.client.ui.sfdc.LinkType;
import com.alrania.integration.client.ui.sfdc.NameChangeConsequence;
import com.alrania.integration.client.ui.sfdc.WizardItemOperationTester;
import com.alrania.integration.client.ui.sfdc.page.LinkPanelInstaller;
import com.alrania.integration.client.ui.sfdc.page.v4.MonitorInstallerV4;
import com.alrania.integration.client.ui.sfdc.query.SoqlCompletionContext;
import com.alrania.integration.client.ui.sfdc.soql.v4.QueryValidator;
import com.alrania.integration.client.ui.sfdc.wsdl.SalesforceWsdlInfoCacheFactory;
import com.alrania.integration.salesforce.wsdl.SalesforceWsdlInfo;

import java.util.Arrays;

import org.alrania.application.errorlog.ErrorLevel;
import org.alrania.application.ui.job.KongaSwingWorker;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.collections.Pair;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.entity.DefaultPageConfig;
import org.alrania.integration.client.ui.interchange.entity.transformation.data.OperationTesterFactory;
import org.alrania.integration.client.ui.operation.runner.OperationRunnerFactory;
import org.alrania.integration.data.entity.SalesforceQuery;
import org.alrania.integration.data.persist.ProjectPersistor;
import org.alrania.integration.salesforce.config.SalesforceConfig;
import org.alrania.integration.salesforce.config.SfdcMethodConfig;
import org.alrania.ui.text.contentassist.CompletionContext;

public class SalesforceQueryPageConfigV4 extends DefaultPageConfig
{
    private final SfdcMethodConfig queryConfig;
    private final OperationRunnerFactory opRunnerFactory;
    private final OperationTesterFactory opTesterFactory;
    /**
     * Set by postConfiguration and read by every install method, so it must be assigned before
     * they run.
     */
    private SalesforceQueryPageV4 page;


    public SalesforceQueryPageConfigV4(
        ApplicationWindow window,
        ProjectPersistor persistor,
        SfdcMethodConfig queryConfig,
        OperationRunnerFactory opRunnerFactory,
        OperationTesterFactory opTesterFactory)
    {
        super(window, persistor);
        this.queryConfig = queryConfig;
        this.opRunnerFactory = opRunnerFactory;
        this.opTesterFactory = opTesterFactory;
    }


    @Override
    protected void postConfiguration(IntegrationEntityPage page)
    {
        // The cast requires the page to be a SalesforceQueryPageV4; any other page type throws
        // ClassCastException here.
        this.page = (SalesforceQueryPageV4) page;
        installSaveConsequences();
        installLinks();
        installActions();
        installQueryValidator();
        MonitorInstallerV4.installMonitor(this.page);
    }


    private void installSaveConsequences()
    {
        ProjectPersistor persistor = getPersistor();
        // The three consequences are added in this order. The request-mapping consequence reads
        // its baseline retry policy from the request transformation at this point.
        page.addSaveConsequence(new RequestMappingsConsequenceV4(page, queryConfig, persistor));
        page.addSaveConsequence(new ResponseNodeFilterConsequenceV4(page));
        page.addSaveConsequence(new NameChangeConsequence(page, persistor));
    }


    private void installLinks()
    {
        new LinkPanelInstaller(getPersistor(), getProjectExplorer())
            .installLinksV4(page, Arrays.asList(LinkType.RESPONSE, LinkType.OPERATION));
    }


    private void installActions()
    {
        // Without a runner factory the page gets no operation runner, while a tester is installed
        // either way.
        if (opRunnerFactory != null)
        {
            page.setOperationRunner(opRunnerFactory.newRunner());
        }
        page.setOperationTester(new WizardItemOperationTester(page, opTesterFactory));
    }


    private void installQueryValidator()
    {
        // The validator and completion context are installed in the worker's onSuccess rather than
        // here.
        new ValidatorFactory(page).execute();
    }


    /**
     * Creates a QueryValidator and CompletionContext and installs them on the query page.
     */
    private static class ValidatorFactory
        extends KongaSwingWorker<Pair<? extends QueryValidator, ? extends CompletionContext>, Void>
    {
        private final SalesforceQueryPageV4 page;


        public ValidatorFactory(SalesforceQueryPageV4 page)
        {
            this.page = page;
        }


        @Override
        protected Pair<? extends QueryValidator, ? extends CompletionContext> doInBackground()
            throws Exception
        {
            setLogLevel(ErrorLevel.LOG);
            SalesforceQuery query = page.getObject();
            // The WSDL is parsed by a parser backed by the cache from
            // SalesforceWsdlInfoCacheFactory.
            SalesforceWsdlInfo wsdlInfo = createWsdlParser().parseWsdl(query);
            WsdlBasedQueryValidator queryValidator = new WsdlBasedQueryValidator(wsdlInfo);
            // Fixing the object name ties validation to the object the query was created for.
            queryValidator.setFixedObjectName(query.getObject());
            SoqlCompletionContext context = new SoqlCompletionContext(SalesforceConfig.getInstance());
            // The completion context is pointed at the same object, looked up in the parsed WSDL,
            // so completion and validation both use the query's object.
            context.setObject(wsdlInfo.lookupObject(query.getObject()));
            return Pair.of(queryValidator, context);
        }


        private ProjectSalesforceWsdlParser createWsdlParser()
        {
            ProjectSalesforceWsdlParser parser = new ProjectSalesforceWsdlParser(SalesforceConfig.getInstance());
            parser.setWsdlCache(SalesforceWsdlInfoCacheFactory.getCache());
            return parser;
        }


        @Override
        protected void onSuccess(Pair<? extends QueryValidator, ? extends CompletionContext> pair)
        {
            // Both values are set on the page together, from the one pair built in the background.
            page.setQueryValidator(pair.first);
            page.setCompletionContext(pair.second);
        }


        /**
         * Nothing is installed on failure, so the page keeps whatever validator and completion
         * context it already had.
         */
        @Override
        protected void onFailure(Throwable ex)
        {
        }
    }
}
