/*
 * Builds and saves a project holding one script and one script operation, then loads the client's
 * and server's bean definition files into a Spring context. Before the refresh it swaps in the
 * login rule's server beans, the project manager, page locators that find no open page and a proxy
 * window. Each test then drives deploy, run, profile, backup, deploy history, database lookup,
 * expression testing or upload through beans taken from that context or from IntegrationServer.
 * Server replies are read back through the rule's callbacks and recorded answers. setUp must
 * finish the project before the context refreshes, and tearDown restores the deploy preference
 * before closing the context.
 */
package org.alrania.integration.client.ui.interchange.deploy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.alrania.integration.debug.client.IsolatedTestSession.session;

import com.alrania.integration.client.admin.project.GetListOfBackupsCallback;
import com.alrania.integration.client.admin.project.ProjectBackupAdministration;
import com.alrania.integration.client.admin.server.DownloadServerFileCallback;
import com.alrania.integration.client.admin.server.ServerAdministration;
import com.google.common.collect.ImmutableList;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;

import org.alrania.application.Application;
import org.alrania.application.ui.action.ApplicationAction;
import org.alrania.application.ui.window.ActiveObjectService;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.WindowSection;
import org.alrania.application.ui.window.WindowSectionContent;
import org.alrania.application.ui.window.WindowSectionContentProvider;
import org.alrania.application.ui.window.WindowSectionContentUpdater;
import org.alrania.application.ui.window.action.ActiveObjectsAction;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.integration.client.connector.serverapi.ConnectorCallInfoProvider;
import org.alrania.integration.client.database.serverapi.DatabaseInfoProviderFactory;
import org.alrania.integration.client.database.serverapi.JdbcDriverListCallback;
import org.alrania.integration.client.database.serverapi.JdbcInfoProvider;
import org.alrania.integration.client.deploy.DeployedEntityDescriptor;
import org.alrania.integration.client.deploy.serverapi.DeployResult;
import org.alrania.integration.client.project.ProjectLocation;
import org.alrania.integration.client.project.ProjectManager;
import org.alrania.integration.client.project.RecentProjects;
import org.alrania.integration.client.project.event.RecentProjectsListener;
import org.alrania.integration.client.project.backup.BackupDirectory;
import org.alrania.integration.client.project.backup.ProjectBackupServiceImpl;
import org.alrania.integration.client.project.persistor.v20.ProjectDataLoaderFactoryImpl;
import org.alrania.integration.client.project.info.DownloadProjectInfoCallback;
import org.alrania.integration.client.project.info.ProjectInfoProvider;
import org.alrania.integration.client.server.AlraniaServerEncoding;
import org.alrania.integration.client.server.BehindTheLogin;
import org.alrania.integration.client.server.IntegrationServer;
import org.alrania.integration.common.server.project.backup.ProjectBackupDescriptor;
import org.alrania.integration.client.ui.deploy.history.DeployHistoryView;
import org.alrania.integration.client.ui.deploy.prefs.AlwaysDeployDirtyItemsWhenTestingPreference;
import org.alrania.integration.client.ui.entity.EntityPageLocator;
import org.alrania.integration.client.ui.operation.runner.OperationRunnerFactory;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Script;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.data.entity.id.TransformationId;
import org.alrania.integration.data.entity.operation.OperationType;
import org.alrania.integration.data.entity.operation.ScriptOperationType;
import org.alrania.integration.data.entity.operation.TransformationOperationType;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.ScriptActivity;
import org.alrania.integration.data.entity.sfdc.BulkLoadOperationType;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.IntegrationProjectLock;
import org.alrania.integration.database.driver.ConnectionParams;
import org.alrania.integration.debug.client.DebugSession;
import org.alrania.integration.debug.client.TestResult;
import org.alrania.integration.debug.client.TestTransformationResult;
import org.alrania.integration.debug.serverapi.ServerTestCallback;
import org.alrania.integration.debug.serverapi.TestScriptProvider;
import org.alrania.integration.debug.serverapi.TestTransformationProvider;
import org.alrania.integration.database.driver.JdbcDriverDescriptor;
import org.alrania.integration.filetransfer.client.ServerFileUploadResult;
import org.alrania.integration.filetransfer.serverapi.UploadServerFileCallback;
import org.alrania.integration.jitterpack.impl.DefaultExporter;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.wait.WaitService;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.support.GenericApplicationContext;

/**
 * Deploying, running, profiling, testing, the database information, the project download and the
 * file upload of the design view, through the beans as the client's context files join them (111's,
 * 023's and 024's server calls, 066's deploy worker, 073's deploy facade, runner factory and profile
 * action), against the integration server stand-in behind the login. The window's beans are
 * replaced: the window by one with no active objects, the connection by the rule's, the page locators
 * by one that finds no open page.
 */
public class ServerJobsThroughContextTest {

    /**
     * Supplies the server manager and the two web service configurations placed in the context,
     * and the callback proxies whose recorded answers the tests read by callback method name,
     * indexing the arguments of that call.
     */
    @Rule
    public BehindTheLogin login = new BehindTheLogin();
    /**
     * Holds the backup folder, the project folder and the uploaded schema; JUnit creates a fresh
     * one for each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Built fresh in every setUp, installed as the application context, and closed in tearDown.
     */
    private GenericApplicationContext context;
    private IntegrationProject project;
    private Operation operation;
    /**
     * The deploy preference as it was before the tests change it, so tearDown can put it back and
     * later tests are not affected.
     */
    private boolean alwaysDeploy;

    @Before
    public void setUp() throws Exception {
        // The first load in the test JVM wins: these are the types that this module's tests use.
        OperationType.load(TransformationOperationType.TYPE, ScriptOperationType.TYPE, BulkLoadOperationType.TYPE);
        // One folder answers all three backup directory questions, so every backup the manager
        // writes lands in the temporary folder.
        final File backups = tmp.newFolder("backup");
        // The manager knows only sources, targets, scripts and operations, and it records no
        // recent projects because NoRecentProjects keeps nothing.
        ProjectManager manager = new ProjectManager(null,
                ImmutableList.of(EntityType.Source, EntityType.Target, EntityType.Script, EntityType.Operation), new ProjectDataLoaderFactoryImpl(),
                new NoRecentProjects(), new ProjectBackupServiceImpl(new BackupDirectory() {
                    public File getLocation() { return backups; }
                    public File getWorkingDirectory() { return backups; }
                    public File getPermanentBackupDirectory() { return backups; }
                }), new DefaultExporter());
        // Project changes are made while holding the project lock, and the finally block releases
        // it even if building the project throws.
        IntegrationProjectLock.acquire();
        try {
            project = manager.createNewProject("Orders", new File(tmp.getRoot(), "Orders"));
            Script script = new Script("Tidy");
            script.setScript("a = 1;");
            project.insertEntityUnderRoot(script);
            operation = new Operation(new OperationId(), "Tidy up");
            operation.setOperationType(ScriptOperationType.TYPE);
            // The cast relies on the script operation template having a ScriptActivity as its
            // first activity; the operation then runs the Tidy script.
            OperationPipeline pipeline = ScriptOperationType.TYPE.createNewTemplate();
            ((ScriptActivity) pipeline.getActivities().get(0)).setContent(script);
            operation.setPipeline(pipeline);
            project.insertEntityUnderRoot(operation);
            // The project is saved to disk and made current before the context is built, so beans
            // that read the current project find it when the context refreshes.
            manager.saveProject(project);
        } finally {
            IntegrationProjectLock.release();
        }
        manager.setCurrentProject(project);

        context = new GenericApplicationContext();
        new XmlBeanDefinitionReader(context).loadBeanDefinitions(
                "org/alrania/integration/server/implementation/webservice/webservice-beans.xml",
                "com/alrania/integration/server/implementation/webservice/webservice-beans.xml",
                "com/alrania/integration/server/implementation/webservice/connector/connector-beans.xml",
                "org/alrania/integration/client/ui/deploy/deploy-beans.xml",
                "org/alrania/integration/debug/client/debug-beans.xml",
                "org/alrania/integration/client/ui/interchange/interchange-beans.xml");
        // Each replacement must happen before refresh; otherwise refresh would build these beans
        // from their XML definitions instead of using the supplied objects.
        replace("server.Manager", login.serverManager());
        replace("server.CppWebServiceConfiguration", login.cpp());
        replace("server.JavaWebServiceConfiguration", login.java());
        replace("project.Manager", manager);
        EntityPageLocator noOpenPage = new EntityPageLocator() {
            public Editor findOpenPage(IntegrationEntity entity) {
                return null;
            }
        };
        // Both locator names get the same object, so no code path finds an open editor page for
        // any entity.
        replace("ic.EntityExplorer", noOpenPage);
        replace("ic.PageDisplayer", noOpenPage);
        // The active objects definition is dropped with nothing put in its place, and the proxy
        // window answers getActiveObjectService itself.
        context.removeBeanDefinition("ui.AppWin.ActiveObjects");
        replace("ui.AppWin", window());
        // Refresh comes last, once every definition has been removed or replaced, so the remaining
        // beans are wired to the supplied singletons.
        context.refresh();
        // Code that reaches beans through Application, rather than through an injected reference,
        // now sees this context.
        Application.setAppContext(context);
        alwaysDeploy = AlwaysDeployDirtyItemsWhenTestingPreference.get();
    }

    /**
     * Removes any XML definition under the name, then registers the object as a ready singleton,
     * so the name never has both a definition and a singleton; names with no definition are just
     * added.
     */
    private void replace(String name, Object bean) {
        if (context.containsBeanDefinition(name)) {
            context.removeBeanDefinition(name);
        }
        context.getBeanFactory().registerSingleton(name, bean);
    }

    @After
    public void tearDown() {
        // The preference is restored before the context closes.
        AlwaysDeployDirtyItemsWhenTestingPreference.INSTANCE.set(alwaysDeploy);
        context.close();
    }

    /** Run: the operation is deployed first (without a prompt, as the preference asks), then started. */
    @Test
    public void runningAnUndeployedOperationDeploysItThenQueuesIt() throws Exception {
        // Set on the shared preference; tearDown puts the saved value back.
        AlwaysDeployDirtyItemsWhenTestingPreference.INSTANCE.set(true);
        // The array and the latch carry the started instance number from the receiver's thread
        // back to the test thread, which waits on the latch.
        final long[] started = new long[1];
        final CountDownLatch done = new CountDownLatch(1);
        context.getBean("ic.OperationRunnerFactory", OperationRunnerFactory.class).newRunner()
                .run(operation, 1, new Receiver<Long>() {
                    public void handle(Long instance) {
                        started[0] = instance;
                        done.countDown();
                    }
                });
        // Fails after 60 seconds if the receiver was never called.
        assertTrue("the run did not start", done.await(60, TimeUnit.SECONDS));
        // The stand-in refuses to run an operation that is not deployed; this one was deployed first.
        assertTrue(started[0] > 0);

    }

    /** Deploy: the facade deploys the selection through the worker; the server then lists the project. */
    @Test
    public void theFacadeDeploysTheSelectionAndTheServerListsTheProject() throws Exception {
        deployTheOperation();

        // The provider is looked up under its interface's class name; the first argument of the
        // projectInfoDownloaded answer is the list of projects on the server.
        context.getBean(ProjectInfoProvider.class.getName(), ProjectInfoProvider.class)
                .downloadProjectInfo(login.callback(DownloadProjectInfoCallback.class));
        List<?> projects = (List<?>) login.answer("projectInfoDownloaded")[0];
        assertEquals("Orders", ((IntegrationProject) projects.get(0)).getName());
    }

    /** Deploys the operation through the facade (the worker and its deploy manager); a failure fails the test. */
    private void deployTheOperation() throws Exception {
        // The deploy runs on its own thread, which is joined for at most 60 seconds, and the array
        // carries the returned DeployResult back; a result with a null cause counts as a
        // successful deploy.
        final DeployFacade facade = context.getBean("ic.DeployFacade", DeployFacade.class);
        final Object[] result = new Object[1];
        Thread worker = new Thread() {
            public void run() {
                result[0] = facade.deploy(operation);
            }
        };
        worker.start();
        worker.join(60000);
        assertEquals(null, ((org.alrania.integration.client.deploy.serverapi.DeployResult) result[0]).getCause());
    }

    /** Deploying an item together with its folder, the item listed first, deploys the folder's other items too. */
    @Test
    public void deployingAnItemWithItsFolderDeploysTheFoldersOtherItems() throws Exception {
        // A script folder holding two scripts is added under the project root while holding the
        // project lock.
        final Folder folder = new Folder("Tidying", EntityType.Script);
        final Script first = new Script("First");
        IntegrationProjectLock.acquire();
        try {
            project.insertEntityUnderRoot(folder);
            for (Script script : new Script[] {first, new Script("Second")}) {
                script.setScript("a = 1;");
                project.insertEntity(script, folder);
            }
        } finally {
            IntegrationProjectLock.release();
        }
        final DeployFacade facade = context.getBean("ic.DeployFacade", DeployFacade.class);
        final DeployResult[] result = new DeployResult[1];
        Thread worker = new Thread() {
            public void run() {
                // The item comes before its folder in the list passed to deploy.
                result[0] = facade.deploy(ImmutableList.of(first, folder));
            }
        };
        worker.start();
        worker.join(60000);
        // Second was never named in the deploy list, so finding it in the deployed tree shows that
        // the folder brought its other items along.
        assertTrue(namesIn(result[0].getDeployedDataRoot()).contains("Second"));
    }

    /**
     * Collects names depth first, each parent before its children; for a root A with children B
     * (which holds C) and D, the result is A, B, C, D.
     */
    private static List<String> namesIn(DeployedEntityDescriptor descriptor) {
        List<String> names = new ArrayList<String>();
        names.add(descriptor.getName());
        for (DeployedEntityDescriptor child : descriptor.getChildren()) {
            names.addAll(namesIn(child));
        }
        return names;
    }

    /**
     * After a deploy the deploy manager's DeployBackup uploads a Jitterpak backup of the project, which the
     * Project console's server calls list and download.
     */
    @Test
    public void aDeployLeavesABackupThatIsListedAndDownloads() throws Exception {
        deployTheOperation();
        // Starts empty so the loop runs, then asks the server for the list up to 300 times at 100
        // ms intervals (about 30 seconds), stopping as soon as any backup is listed.
        ProjectBackupDescriptor[] backups = new ProjectBackupDescriptor[0];
        for (int i = 0; i < 300 && backups.length == 0; i++) {
            Thread.sleep(100);
            context.getBean(ProjectBackupAdministration.class.getName(), ProjectBackupAdministration.class)
                    .getListOfBackups(project.getID(), login.callback(GetListOfBackupsCallback.class));
            backups = (ProjectBackupDescriptor[]) login.answer("backupDescriptorsDownloaded")[0];
        }
        // Exactly one deploy was made, so exactly one backup is expected.
        assertEquals(1, backups.length);
        context.getBean(ServerAdministration.class.getName(), ServerAdministration.class)
                .downloadServerFile(backups[0].getFilePath(), login.callback(DownloadServerFileCallback.class));
        // The downloaded file is opened as a zip, and try-with-resources closes it even if the
        // assertion fails.
        try (ZipFile jitterpak = new ZipFile((File) login.answer("fileWasDownloaded")[0])) {
            // Passes if any entry name ends with the project's name, Orders, followed by the .jip
            // extension.
            assertTrue(jitterpak.stream().anyMatch(entry -> entry.getName().endsWith("Orders.jip")));
        }
    }

    /** The project popup's Project Deploy History and the item popups' View Deploy History list the deploy. */
    @Test
    public void theDeployHistoryShowsTheDeployOfTheProjectAndOfTheItem() throws Exception {
        deployTheOperation();
        // The item history action is given the operation as its active objects, since the proxy
        // window reports none of its own.
        ActiveObjectsAction itemHistory = context.getBean("action.ic.ItemDeployHistory", ActiveObjectsAction.class);
        itemHistory.setActiveObjects(ImmutableList.of(operation));
        for (Action history : new Action[] {context.getBean("action.ic.DeployHistory", Action.class), (Action) itemHistory}) {
            // Clearing shown puts this action's content provider and updater at indices 0 and 1.
            shown.clear();
            history.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
            // Waits up to about 30 seconds for displayContent to record both objects.
            for (int i = 0; i < 300 && shown.size() < 2; i++) {
                Thread.sleep(100);
            }
            // A section proxy that returns null for every call is enough for getContent.
            final WindowSection section = (WindowSection) Proxy.newProxyInstance(WindowSection.class.getClassLoader(),
                    new Class<?>[] {WindowSection.class}, (proxy, method, args) -> null);
            final JPanel canvas = new JPanel();
            // Building, updating and decorating the view happens on the event dispatch thread, and
            // invokeAndWait blocks until it is done.
            EventQueue.invokeAndWait(() -> {
                WindowSectionContent view = ((WindowSectionContentProvider) shown.get(0)).getContent(section);
                ((WindowSectionContentUpdater) shown.get(1)).update(view);
                ((DeployHistoryView) view).decorate(canvas);
            });
            JTable table = null;
            // The table can appear, or gain its rows, after decorate returns, so the canvas is
            // searched every 100 ms for up to about 30 seconds.
            for (int i = 0; i < 300 && (table == null || table.getRowCount() == 0); i++) {
                Thread.sleep(100);
                table = find(canvas, JTable.class);
            }
            // One row means the history lists exactly the one deploy made above.
            assertEquals(1, table.getRowCount());
        }
    }

    /**
     * Searches depth first in component order and returns the first match; a matching component's
     * own children are not searched, the starting container itself is never tested, and null means
     * nothing matched.
     */
    private static <T> T find(Container container, Class<T> type) {
        for (Component component : container.getComponents()) {
            T found = type.isInstance(component) ? type.cast(component)
                    : component instanceof Container ? find((Container) component, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Database information: the client's own lookup finds the JDBC provider, which lists the server's drivers. */
    @Test
    public void theJdbcProviderThatTheClientLooksUpListsTheServersDrivers() {
        // Looked up through IntegrationServer, as the client's own code does, rather than through
        // the context.
        IntegrationServer.getInstance().getServerCall(JdbcInfoProvider.class)
                .getDrivers(login.callback(JdbcDriverListCallback.class));
        JdbcDriverDescriptor[] drivers = (JdbcDriverDescriptor[]) login.answer("driversRetrieved")[0];
        // The first driver the server lists is expected to be the SQLite JDBC driver.
        assertEquals("org.sqlite.JDBC", drivers[0].getDriverClass());
        // Connection parameters using that driver must make the factory pick a JDBC provider.
        assertTrue(DatabaseInfoProviderFactory.createProvider(
                new ConnectionParams().setDriver(drivers[0])) instanceof JdbcInfoProvider);
    }

    /** Profile: the tree popup's action deploys the operation, then shows the server's profile of it. */
    @Test
    public void profilingAnOperationDeploysItThenShowsTheServersProfile() throws Exception {
        AlwaysDeployDirtyItemsWhenTestingPreference.INSTANCE.set(true);
        final ApplicationAction profile = context.getBean("action.ic.ProfileOperation", ApplicationAction.class);
        ((ActiveObjectsAction) profile).setActiveObjects(ImmutableList.of(operation));
        // The action runs on a separate thread, so the test thread stays free to poll for the
        // dialog it opens.
        new Thread() {
            public void run() {
                profile.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
            }
        }.start();
        JDialog results = null;
        // Scans all windows every 100 ms for up to about 60 seconds for a showing dialog titled
        // Profiling Results.
        for (int i = 0; i < 600 && results == null; i++) {
            Thread.sleep(100);
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing() && "Profiling Results".equals(((JDialog) window).getTitle())) {
                    results = (JDialog) window;
                }
            }
        }
        assertTrue("no profiling results were shown", results != null);
        String report = textOf(results.getContentPane());
        // The dialog is disposed before the report is compared, so it closes whether or not the
        // assertion passes.
        results.dispose();
        // The report names the operation and carries only the warning that it has not yet run on
        // this server.
        assertEquals("Operation: Tidy up\n  Warnings:\n    The operation has not run on this server yet.\n\n", report);
    }

    /**
     * Returns the text of the first JTextArea found depth first in component order, or null if
     * there is none.
     */
    private static String textOf(Container container) {
        for (Component component : container.getComponents()) {
            if (component instanceof JTextArea) {
                return ((JTextArea) component).getText();
            }
            String text = component instanceof Container ? textOf((Container) component) : null;
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    /** The content provider and updater the window was last asked to display. */
    private static final List<Object> shown = new ArrayList<Object>();

    /** The window as the actions see it: no active objects of its own, no wait indicator, the content displayed kept. */
    private static ApplicationWindow window() {
        // The active object service proxy answers getActiveObjects with a new empty list and
        // returns null for every other method.
        final ActiveObjectService activeObjects = (ActiveObjectService) Proxy.newProxyInstance(
                ActiveObjectService.class.getClassLoader(), new Class<?>[] {ActiveObjectService.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return method.getName().equals("getActiveObjects") ? new ArrayList<Object>() : null;
                    }
                });
        // Only three window methods do anything: displayContent records what it is given,
        // getActiveObjectService returns the proxy above, and startWait returns the handle from
        // WaitService.NONE; every other call returns null.
        return (ApplicationWindow) Proxy.newProxyInstance(ApplicationWindow.class.getClassLoader(),
                new Class<?>[] {ApplicationWindow.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        String name = method.getName();
                        if (name.equals("displayContent")) {
                            shown.addAll(Arrays.asList(args[0], args[2]));
                        }
                        return name.equals("getActiveObjectService") ? activeObjects
                                : name.equals("startWait") ? WaitService.NONE.startWait() : null;
                    }
                });
    }

    /** Test: the script builder's and the transformation page's test providers, as their code looks them up. */
    @Test
    public void theTestProvidersThatThePagesLookUpAnswerFromTheServer() throws Exception {
        // Both tests share one debug session keyed by a new transformation id; the result is the
        // second argument of the completed answer.
        DebugSession session = session(new TransformationId());
        IntegrationServer.getInstance().getServerCall(TestScriptProvider.class).testExpression(session, "Sum(1, 2)",
                login.callback(ServerTestCallback.class));
        // The expected result is the expression text itself.
        assertEquals("Sum(1, 2)", ((TestResult) login.answer("completed")[1]).getResult());

        // The target file comes back base64 encoded and compressed, so it is decoded and inflated
        // before it is compared with the input line.
        IntegrationServer.getInstance().getServerCall(TestTransformationProvider.class).testTransformation(session, null,
                "2,pears", login.callback(ServerTestCallback.class));
        TestTransformationResult result = (TestTransformationResult) login.answer("completed")[1];
        assertEquals("2,pears", AlraniaServerEncoding.base64DecodeAndInflateString(result.getTargetFile().compressedContents));
    }


    /** File upload: 024's connector call uploads a schema through the FileUploadApi bean; the server keeps it. */
    @Test
    public void aConnectorUploadsASchemaThroughTheFileUploadApi() throws Exception {
        // The schema is written as UTF-8 bytes to a temporary file, which is then uploaded.
        File schema = tmp.newFile("order.xsd");
        Files.write(schema.toPath(), "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'/>".getBytes("UTF-8"));
        context.getBean(ConnectorCallInfoProvider.class.getName(), ConnectorCallInfoProvider.class)
                .uploadFile(schema, null, null, login.callback(UploadServerFileCallback.class));
        ServerFileUploadResult result = (ServerFileUploadResult) login.answer("fileWasUploaded")[0];
        // The server keeps the file under the xml folder, with its own file name.
        assertEquals("xml/order.xsd", result.getServerFile().getFilePath());
    }

    /** The client keeps its recent projects in its folder; this test keeps none. */
    private static final class NoRecentProjects implements RecentProjects {
        public void addProjectLocation(ProjectLocation location) {
        }

        public void removeProjectLocation(ProjectLocation location) {
        }

        public void projectWasRenamed(String previousName, File previousRoot, String newName) {
        }

        public List<ProjectLocation> getExistingLocations() {
            return new ArrayList<ProjectLocation>();
        }

        public int getNumberOfRecentProjects() {
            return 0;
        }

        public void addRecentProjectsListener(RecentProjectsListener listener) {
        }

        public void removeRecentProjectsListener(RecentProjectsListener listener) {
        }
    }
}
