/*
 * Builds a project manager whose current project holds a transformation and an operation. It then
 * loads three bean files into a Spring context and replaces some of their beans with ready objects
 * before refreshing it. Two tests run through the debug service, each in a new session whose
 * server call answers on the callback. The page displayer put in place opens a page that records
 * every result it is asked to show in shownOnPages, which is how the test sees where a result
 * went. The error log count, taken once the context is up, must not change across both tests.
 */
package org.alrania.integration.client.ui.interchange.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.common.collect.ImmutableList;

import java.awt.EventQueue;
import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.integration.client.project.ProjectManager;
import org.alrania.integration.client.project.RecentProjects;
import org.alrania.integration.client.project.backup.BackupDirectory;
import org.alrania.integration.client.project.backup.ProjectBackupServiceImpl;
import org.alrania.integration.client.project.persistor.v20.ProjectDataLoaderFactoryImpl;
import org.alrania.integration.client.server.BehindTheLogin;
import org.alrania.integration.client.ui.entity.EntityPageDisplayer;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.data.entity.id.TransformationId;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.IntegrationProjectLock;
import org.alrania.integration.debug.client.DebugService;
import org.alrania.integration.debug.client.DebugSession;
import org.alrania.integration.debug.client.DebuggingParametersBuilder;
import org.alrania.integration.debug.client.DefaultDebugController;
import org.alrania.integration.debug.client.SessionRequester;
import org.alrania.integration.debug.client.TargetNode;
import org.alrania.integration.debug.client.TestResult;
import org.alrania.integration.debug.serverapi.AbstractServerTestCallback;
import org.alrania.integration.debug.serverapi.ServerTestCall;
import org.alrania.integration.debug.serverapi.TestOperationProvider;
import org.alrania.integration.debug.serverapi.TestScriptProvider;
import org.alrania.integration.jitterpack.impl.DefaultExporter;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.support.GenericApplicationContext;

/**
 * The design view's test results through the context's ic.DebugService (interchange-beans.xml) under
 * the debug service, against the integration server stand-in behind the login: a result with no
 * displayer of its own entity goes to the displayer of its entity type. A formula's test on a
 * transformation opens the transformation's page, which shows it; an operation's test is taken by
 * TestOperationResultDisplayer. Neither is logged as a configuration error.
 */
public class TestResultTypeDispatchTest {

    /**
     * Supplies the server manager and the two web service configurations that replace the ones in
     * the bean files.
     */
    @Rule
    public BehindTheLogin login = new BehindTheLogin();
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final GenericApplicationContext context = new GenericApplicationContext();
    /** The results that the opened pages were asked to show. */
    private final BlockingQueue<TestResult> shownOnPages = new LinkedBlockingQueue<TestResult>();

    @After
    public void tearDown() {
        // Runs after a failure too, so the context's singletons are always destroyed.
        context.close();
    }

    @Test
    public void aResultGoesToTheDisplayerOfItsEntityType() throws Exception {
        final Transformation transformation = new Transformation(new TransformationId(), "Map");
        final Operation operation = new Operation(new OperationId(), "Op");
        final File backups = tmp.newFolder("backup");
        // The recent projects proxy answers every call with null, and all three backup directories
        // point to the same temporary folder.
        ProjectManager manager = new ProjectManager(null, ImmutableList.of(EntityType.Source, EntityType.Target, EntityType.Transformation, EntityType.Operation),
                new ProjectDataLoaderFactoryImpl(), nothing(RecentProjects.class), new ProjectBackupServiceImpl(new BackupDirectory() {
                    public File getLocation() { return backups; }
                    public File getWorkingDirectory() { return backups; }
                    public File getPermanentBackupDirectory() { return backups; }
                }), new DefaultExporter());
        // The project is created and changed while IntegrationProjectLock is held; the finally
        // releases the lock even when one of these steps throws.
        IntegrationProjectLock.acquire();
        try {
            IntegrationProject project = manager.createNewProject("Orders", new File(tmp.getRoot(), "Orders"));
            project.insertEntityUnderRoot(transformation);
            project.insertEntityUnderRoot(operation);
            manager.setCurrentProject(project);
        } finally {
            IntegrationProjectLock.release();
        }
        // Loading only reads definitions and creates nothing until refresh, which is why replace
        // can still swap beans out.
        new XmlBeanDefinitionReader(context).loadBeanDefinitions(
                "org/alrania/integration/server/implementation/webservice/webservice-beans.xml",
                "org/alrania/integration/debug/client/debug-beans.xml",
                "org/alrania/integration/client/ui/interchange/interchange-beans.xml");
        // Each replace removes the bean file's definition of that name and registers the given
        // object instead, so beans that refer to the name get these objects when refresh creates
        // them.
        replace("server.Manager", login.serverManager());
        replace("server.CppWebServiceConfiguration", login.cpp());
        replace("server.JavaWebServiceConfiguration", login.java());
        replace("project.Manager", manager);
        replace("ic.PageDisplayer", pages());
        replace("ui.AppWin", nothing(ApplicationWindow.class));
        context.refresh();
        // Asking for the bean creates it now if refresh did not, so it is in place before the
        // first session starts.
        context.getBean("ic.DebugService");
        // Taken after startup, so only errors logged during the two tests count.
        int errors = ErrorLog.getNumberOfErrors();

        // The formula Sum(1, 2) is tested on the transformation with target node [name]. Its
        // result should reach a page opened for the transformation, carrying the formula and the
        // node path.
        test(TestScriptProvider.class, TestScriptProvider.ID, transformation.getID(), new TargetNode("[name]", "String", 12, ""));
        // poll returns null if nothing arrives within 30 seconds.
        TestResult shown = shownOnPages.poll(30, TimeUnit.SECONDS);
        assertEquals("Sum(1, 2)", shown.getResult());
        assertEquals("[name]", shown.getCurrentLocation().getTargetNodePath());

        // The operation's test has no target node. Its result must not reach a page within 2
        // seconds and must log no error.
        test(TestOperationProvider.class, TestOperationProvider.ID, operation.getID(), null);
        assertNull(shownOnPages.poll(2, TimeUnit.SECONDS));
        assertEquals(errors, ErrorLog.getNumberOfErrors());
    }

    /**
     * Runs a test of the debuggee as the design view's test jobs do: a new session of the debug
     * service, then the server call of the context, whose answer completes the session.
     */
    private void test(final Class<? extends ServerTestCall> provider, String providerId, final IntegrationEntityId debuggee,
            final TargetNode targetNode) throws Exception {
        final DebugService debugService = context.getBean("debug.DebugService", DebugService.class);
        // Cancellation is ignored, and anything the callback catches is rethrown as an
        // AssertionError.
        final AbstractServerTestCallback callback = new AbstractServerTestCallback(debugService) {
            public void cancelled() {
            }

            public void caught(Throwable t) {
                throw new AssertionError(t);
            }
        };
        final DefaultDebugController controller = new DefaultDebugController(callback, provider);
        debugService.startNewDebuggingSession(providerId, debuggee, controller, new SessionRequester() {
            public void requestDenied() {
                throw new AssertionError("denied");
            }

            // The controller gets the session first. The session then gets its target node and a
            // Run command carrying its own id, and only after that is the server call made.
            public void newSessionStarted(DebugSession session) {
                controller.setSession(session);
                session.setTargetNode(targetNode);
                session.setParams(new DebuggingParametersBuilder().setSessionId(session.getId()).setCommand("Run").build());
                // The provider bean is looked up by the fully qualified name of the given class.
                // Any provider that is not a TestScriptProvider is treated as an operation test,
                // so debuggee must then be an OperationId.
                Object call = context.getBean(provider.getName());
                if (call instanceof TestScriptProvider) {
                    ((TestScriptProvider) call).testExpression(session, "Sum(1, 2)", callback);
                } else {
                    ((TestOperationProvider) call).testOperation(session, (OperationId) debuggee, null, callback);
                }
            }
        });
        // Waits until the event thread has run everything queued before this empty task, so work
        // the session posted there is done before the caller polls.
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
    }

    /**
     * The definition is removed only if present, because removing a missing one throws.
     * registerSingleton fails if an object is already registered under the name, so each name can
     * be replaced only once.
     */
    private void replace(String name, Object bean) {
        if (context.containsBeanDefinition(name)) {
            context.removeBeanDefinition(name);
        }
        context.getBeanFactory().registerSingleton(name, bean);
    }

    /** The client keeps its recent projects in its folder; this test keeps none. */
    private static <T> T nothing(Class<T> type) {
        // Every method of the proxy returns null; a method with a primitive return type would
        // throw when called, because null can't be unboxed.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) {
                return null;
            }
        }));
    }

    /** The window's page displayer: it opens a page that shows the test results it is given. */
    private EntityPageDisplayer pages() {
        // The page implements both Editor and TestResultDisplayer, so it can be given results.
        // showTestResult adds its argument to shownOnPages, and every call returns null.
        final Editor page = (Editor) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {Editor.class, TestResultDisplayer.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("showTestResult")) {
                            shownOnPages.add((TestResult) args[0]);
                        }
                        return null;
                    }
                });
        // openPage always returns the same recording page, whatever entity it is asked for; every
        // other call returns null.
        return (EntityPageDisplayer) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {EntityPageDisplayer.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return method.getName().equals("openPage") ? page : null;
                    }
                });
    }
}
