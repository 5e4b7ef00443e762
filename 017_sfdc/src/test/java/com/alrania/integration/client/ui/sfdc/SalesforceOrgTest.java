/*
 * Builds the client's Salesforce beans in a child context over a parent that supplies the
 * server-side pieces, then uses them against the server reached through the BehindTheLogin rule.
 * joinTheBeans registers several singletons in the parent: the server manager, the Salesforce info
 * provider, the operation log and file providers, and a cache directory. It also adds an abstract
 * ic.Config.Base definition, refreshes the parent and loads the two XML bean files as its child.
 * Each test then takes one bean from the child: the connection tester, the facade factory or the
 * status history API.
 */
package com.alrania.integration.client.ui.sfdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alrania.integration.client.sfdc.facade.FacadeFactory;
import com.alrania.integration.client.sfdc.facade.SalesforceFacade;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.alrania.application.appdir.CacheDirectory;
import org.alrania.integration.activity.client.files.SingleRunResult;
import org.alrania.integration.activity.client.files.StatusHistoryApi;
import org.alrania.integration.activity.ui.files.StatusHistoryController;
import org.alrania.integration.activity.ui.files.StatusHistoryModel;
import org.alrania.integration.client.ui.operation.jobcontrol.RunOperationCallback;
import org.alrania.integration.common.server.file.FileCategory;
import org.alrania.integration.client.server.BehindTheLogin;
import org.alrania.integration.data.entity.SalesforceConnector;
import org.alrania.integration.salesforce.ConnectionResult;
import org.alrania.integration.salesforce.LoginCredentials;
import org.alrania.integration.salesforce.OrgIdentifier;
import org.alrania.integration.salesforce.SalesforceConnectionTester;
import org.alrania.integration.salesforce.SalesforceVersion;
import org.alrania.integration.salesforce.ServerHost;
import org.alrania.integration.salesforce.wsdl.SObjectSchema;
import org.alrania.integration.server.implementation.webservice.activity.impl.OperationFileProviderWsImpl;
import org.alrania.integration.server.implementation.webservice.activity.impl.OperationLogProviderWsImpl;
import org.alrania.integration.server.implementation.webservice.interchange.deploy.impl.SmallDeployedProject;
import org.alrania.integration.server.implementation.webservice.interchange.jobcontrol.impl.JobControlWsImpl;
import org.alrania.integration.server.implementation.webservice.sfdc.impl.SalesforceInfoProviderWsImpl;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.beans.factory.support.GenericBeanDefinition;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.context.support.StaticApplicationContext;

/**
 * The org's test login, the wizards' object list and a test query, through the client's Salesforce
 * beans as 013's and 017's context files join them (the connection factory over the integration
 * server, the tester, the facade factory with its schema cache), against the integration server
 * stand-in's org, behind the login; and a wizard item's Result History (the finished runs of its
 * operation with their result files) through the wizards' status history beans. The entity configs'
 * shared parent (073's ic.Config.Base) stays abstract here.
 */
public class SalesforceOrgTest {

    /**
     * Supplies the server manager, the java and cpp endpoints, the callbacks and the answers used
     * by the tests below.
     */
    @Rule
    public final BehindTheLogin login = new BehindTheLogin();

    @Rule
    public final TemporaryFolder tmp = new TemporaryFolder();

    private ClassPathXmlApplicationContext context;

    @Before
    public void joinTheBeans() throws Exception {
        // Each test gets a fresh cache folder, so no cached schema carries over from an earlier
        // test.
        final File cache = tmp.newFolder("cache");
        StaticApplicationContext parent = new StaticApplicationContext();
        // These exact names are what the child context resolves from its parent; the info provider
        // uses the java endpoint, while the log and file providers use the cpp endpoint.
        parent.getBeanFactory().registerSingleton("server.Manager", login.serverManager());
        parent.getBeanFactory().registerSingleton("com.alrania.integration.client.sfdc.server.SalesforceInfoProvider",
                new SalesforceInfoProviderWsImpl(login.java()));
        parent.getBeanFactory().registerSingleton("org.alrania.integration.activity.serverapi.log.OperationLogProvider",
                new OperationLogProviderWsImpl(login.cpp()));
        parent.getBeanFactory().registerSingleton("org.alrania.integration.activity.serverapi.files.OperationFileProvider",
                new OperationFileProviderWsImpl(login.cpp()));
        parent.getBeanFactory().registerSingleton("platform.AppDir.CacheDirectory", new CacheDirectory() {
            public File getLocation() {
                return cache;
            }
        });
        // Spring never instantiates an abstract definition; it only lets child definitions that
        // name ic.Config.Base as their parent resolve.
        GenericBeanDefinition configBase = new GenericBeanDefinition();
        configBase.setAbstract(true);
        parent.registerBeanDefinition("ic.Config.Base", configBase);
        // The parent must be refreshed first, because the child context refreshes in its
        // constructor and looks these beans up then.
        parent.refresh();
        context = new ClassPathXmlApplicationContext(new String[] {
                "com/alrania/integration/client/sfdc/server/sfdc-server-beans.xml",
                "com/alrania/integration/client/ui/sfdc/sfdc-beans.xml"}, parent);
    }

    /**
     * Every org uses the default host and version with a fixed user; only the password changes
     * between an accepted and a refused login.
     */
    private static OrgIdentifier org(String password) {
        return new OrgIdentifier(ServerHost.defaultHost(), SalesforceVersion.DEFAULT_VERSION,
                new LoginCredentials("integration@example.com", password, ""));
    }

    @Test
    public void theTestLoginAnswersFromTheOrg() {
        SalesforceConnectionTester tester = context.getBean("Sfdc.ConnectionTester", SalesforceConnectionTester.class);
        // The password salesforce is accepted; a wrong one is refused with a message that starts
        // with INVALID_LOGIN.
        assertTrue(tester.testConnection(org("salesforce")).isSuccess());
        ConnectionResult refused = tester.testConnection(org("wrong"));
        assertFalse(refused.isSuccess());
        assertTrue(refused.getMessage(), refused.getMessage().startsWith("INVALID_LOGIN"));
    }

    @Test
    public void theWizardsListTheObjectsAndTestAQuery() throws Exception {
        SalesforceFacade facade = context.getBean("Sfdc.FacadeFactory", FacadeFactory.class).newFacade();
        SalesforceConnector connector = new SalesforceConnector("Org");
        connector.setOrgIdentifier(org("salesforce"));
        // Logs in with the connector's org before listing objects and running the query, and the
        // facade is closed at the end.
        facade.login(connector);
        List<String> names = new ArrayList<String>();
        for (SObjectSchema object : facade.fetchAvailableSObjects()) {
            names.add(object.getName());
        }
        // The org offers exactly Account and Contact in this order, and the query on Account
        // returns 2 records.
        assertEquals("[Account, Contact]", names.toString());
        assertEquals(2, facade.createQueryRunner().query("SELECT Name FROM Account").getNumberOfRecords());
        facade.close();
    }

    @Test
    public void theResultHistoryListsTheFinishedRunsWithTheirResultFiles() throws Exception {
        SmallDeployedProject deployed = new SmallDeployedProject(login, tmp.newFolder("client"));
        // Runs the deployed operation on the server; the first value of the callback's done answer
        // is the run's instance ID.
        new JobControlWsImpl(login.cpp()).runOperation(deployed.operation.getID(), login.callback(RunOperationCallback.class));
        long instance = (Long) login.answer("done")[0];
        StatusHistoryModel model = new StatusHistoryModel(deployed.operation.getID());
        StatusHistoryController history = new StatusHistoryController(model,
                context.getBean("Sfdc.StatusHistoryApi", StatusHistoryApi.class));
        // The history is downloaded again every 100 ms, up to 50 times, until the model holds at
        // least one run.
        for (int i = 0; i < 50 && (model.getResultList() == null || model.getResultList().isEmpty()); i++) {
            Thread.sleep(100);
            history.downloadHistory();
        }
        // The first listed run must be the one just started, matched by instance ID, and it must
        // hold a Salesforce success file.
        SingleRunResult run = model.getResultList().get(0);
        assertEquals(instance, run.getLogEntry().getOpInstanceId());
        assertTrue(run.hasFile(FileCategory.SFDC_SUCCESS));
    }
}
