/*
 * Runs the client end to end through the Database To Text wizard and writes the resulting project
 * entities for DatabaseToTextWizardTest. Once the main window shows, it connects to the server on
 * probe.port with probe.guid and takes the first JDBC driver. It then builds a project with a
 * database source on probe.db and a local-file target, fires the Connect launch, and steps the
 * wizard page by page. Each step waits through waitFor, which polls a call on the event thread
 * every 100 ms. After 30 seconds waitFor writes a stack trace naming the last page seen and exits
 * with 1; success exits 0 after the entity and mapping lines are written.
 */
package org.alrania.integration.client.connect;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JFrame;

import org.alrania.integration.client.server.BehindTheLogin;
import org.alrania.application.Application;
import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.ui.wizard.WizardPage;
import org.alrania.integration.client.database.serverapi.JdbcDriverListCallback;
import org.alrania.integration.client.database.serverapi.JdbcInfoProvider;
import org.alrania.integration.client.project.ProjectManager;
import org.alrania.integration.client.server.IntegrationServer;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.client.server.ServerManager;
import org.alrania.integration.client.ui.entity.wizard.EntitySelectionPage;
import org.alrania.integration.client.ui.project.IntegrationProjectFactory;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.id.SourceId;
import org.alrania.integration.data.entity.id.TargetId;
import org.alrania.integration.data.location.DatabaseLocation;
import org.alrania.integration.data.location.LocalFileLocation;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.IntegrationProjectLock;
import org.alrania.integration.database.driver.JdbcDriverDescriptor;
import org.alrania.integration.database.info.DatabaseObject;
import org.alrania.integration.database.info.DatabaseObjectContainer;

/**
 * Run by DatabaseToTextWizardTest in its own JVM: starts the client with "-d folder", sets up its
 * server connection to the stand-in on port probe.port as the login code does after a successful
 * answer, opens a project with a SQLite database source (probe.db) and a file target, and carries
 * the "Database To Text" wizard of the Connect launch to its end: the source and its table
 * "customer", a text structure made by "Create Structure", the target, and Finish with auto-mapping.
 * Writes the items of the project and the transformation's mappings once auto-mapping has saved it.
 */
public final class DatabaseToTextProbe {

    public static void main(String[] args) throws Exception {
        Class.forName("org.alrania.integration.client.main.IntegrationMain")
            .getMethod("main", String[].class).invoke(null, (Object) args);
        // Waits up to about 60 seconds for the main window, checking it on the event thread, and
        // then goes on in any case.
        for (int i = 0; i < 600 && !onUi(new Callable<Boolean>() {
                @Override public Boolean call() {
                    JFrame frame = ApplicationUi.getAppWinFrame();
                    return frame != null && frame.isShowing();
                }
            }); i++) {
            Thread.sleep(100);
        }
        BehindTheLogin.connect(Application.getBean("server.Manager", ServerManager.class),
                Integer.getInteger("probe.port"), System.getProperty("probe.guid"));
        final JdbcDriverDescriptor[] drivers = new JdbcDriverDescriptor[1];
        // The callback keeps only the first driver the server lists, which becomes the driver of
        // the database location; a failure is printed and leaves drivers[0] null.
        IntegrationServer.getInstance().getServerCall(JdbcInfoProvider.class)
            .getDrivers(new JdbcDriverListCallback() {
                public void driversRetrieved(JdbcDriverDescriptor[] list, ServerInfo info) {
                    drivers[0] = list[0];
                }

                public void caught(Throwable t) {
                    t.printStackTrace();
                }

                public void cancelled() {
                }
            });
        DatabaseLocation db = new DatabaseLocation();
        db.setDriver(drivers[0]);
        db.setServer("");
        // The database of the location is the file path given in probe.db.
        db.setDatabase(System.getProperty("probe.db"));
        final Source source = new Source(new SourceId(), "Shop", db);
        final Target target = new Target(new TargetId(), "Out", new LocalFileLocation(new File(args[1], "out.csv")));
        ProjectManager pm = Application.getBean("project.Manager", ProjectManager.class);
        final IntegrationProject project = new IntegrationProjectFactory(pm)
            .createNewProject("Trial", new File(args[1], "projects/Trial"));
        // Both entities are inserted under the project lock and before the project becomes
        // current, so the wizard sees them from the start.
        IntegrationProjectLock.acquireAndRun(new Runnable() {
            public void run() {
                project.insertEntityUnderRoot(source);
                project.insertEntityUnderRoot(target);
            }
        });
        pm.setCurrentProject(project);

        final Action launch = Application.getBean("action.ic.AlraniaConnectConsole", Action.class);
        for (int i = 0; i < 600 && !launch.isEnabled(); i++) {
            Thread.sleep(100);
        }
        EventQueue.invokeAndWait(new Runnable() {
            @Override public void run() {
                launch.actionPerformed(null);
            }
        });
        click("Database To Text");
        // The wizard is found as the object of an open editor, not through the launch dialog.
        final Wizard<?> wizard = waitFor(new Callable<Wizard<?>>() {
            public Wizard<?> call() {
                for (Editor e : ApplicationUi.getAppWin().getEditorService().getOpenEditors()) {
                    if (e.getObject() instanceof Wizard) {
                        return (Wizard<?>) e.getObject();
                    }
                }
                return null;
            }
        });
        // Each page(...) call waits until the current page has that simple class name, so the
        // steps below must follow the wizard's page order; a page out of order times out in
        // waitFor.
        select(page(wizard, "DatabaseSourceStartPage"), source);
        next(wizard);
        WizardPage tables = page(wizard, "DatabaseTableSelectionPage");
        // The download runs in the background. The page's private "model" field is read by
        // reflection, and getAvailableObjects is polled until it answers a non-empty array.
        click("Download Tables");
        final Object model = field(tables, "model");
        DatabaseObjectContainer<?>[] objects = waitFor(new Callable<DatabaseObjectContainer<?>[]>() {
            public DatabaseObjectContainer<?>[] call() throws Exception {
                DatabaseObjectContainer<?>[] all = (DatabaseObjectContainer<?>[]) invoke(model, "getAvailableObjects");
                return all != null && all.length > 0 ? all : null;
            }
        });
        // The first object of the first container is taken as the table to include.
        final DatabaseObject customer = (DatabaseObject) objects[0].getAllObjects().get(0);
        onUi(new Callable<Object>() {
            public Object call() throws Exception {
                // includeTables is found by reflection and called on the event thread with that
                // single table.
                Method include = model.getClass().getMethod("includeTables", Iterable.class);
                include.setAccessible(true);
                return include.invoke(model, Collections.singleton(customer));
            }
        });
        next(wizard);
        // These two pages are only confirmed and then passed with their defaults.
        page(wizard, "SingleTableWhereClausePage");
        next(wizard);
        page(wizard, "UpdateSourceDatabasePage");
        next(wizard);
        page(wizard, "TargetTextStructurePage");
        click("Create Structure");
        // The page's canContinue answer is turned into null while it is false, because waitFor
        // stops only on a non-null answer.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return wizard.getCurrentPage().canContinue() ? true : null;
            }
        });
        next(wizard);
        select(page(wizard, "EntitySelectionPage"), target);
        next(wizard);
        page(wizard, "SummaryPage");
        // saveRequested finishes the wizard, and the auto-mapping happens afterwards, so the
        // result below is polled.
        wizard.saveRequested();
        final StringBuilder result = new StringBuilder();
        // The listing is rebuilt on every poll and the poll stops once a Transformation has a
        // non-empty map list; with several transformations, only the last one iterated decides.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                result.setLength(0);
                boolean mapped = false;
                for (IntegrationEntity e : project.getAllEntities()) {
                    // Each line is the entity type, a space and the entity's path.
                    result.append(e.getEntityType()).append(' ').append(path(e)).append('\n');
                    if (e instanceof Transformation) {
                        mapped = !((Transformation) e).getMapList().isEmpty();
                        result.append("mappings: ").append(((Transformation) e).getMapList()).append('\n');
                    }
                }
                return mapped ? true : null;
            }
        });
        Writer w = new FileWriter(new File(System.getProperty("probe.result")));
        w.write(result.toString());
        w.close();
        System.exit(0);
    }

    private static String path(IntegrationEntity e) {
        // Joins names from the top ancestor down; for example, Out under a parentless Targets
        // gives "Targets/Out".
        return e.getParent() == null ? e.getName() : path(e.getParent()) + "/" + e.getName();
    }

    /**
     * Stores every page it sees in current, so that a timeout can name the page the wizard was
     * stuck on.
     */
    private static WizardPage page(final Wizard<?> wizard, final String type) throws Exception {
        return waitFor(new Callable<WizardPage>() {
            public WizardPage call() {
                WizardPage p = wizard.getCurrentPage();
                current = p;
                return p != null && p.getClass().getSimpleName().equals(type) ? p : null;
            }
        });
    }

    /**
     * Casts to EntitySelectionPage, so both the source start page and the target page must be of
     * that type.
     */
    private static void select(final WizardPage page, final IntegrationEntity entity) throws Exception {
        onUi(new Callable<Object>() {
            public Object call() {
                ((EntitySelectionPage<?>) page).setSelectedEntity(entity);
                return null;
            }
        });
    }

    /**
     * Requests the next page on the event thread after a fixed 500 ms pause; the page(...) check
     * after each call confirms the move.
     */
    private static void next(final Wizard<?> wizard) throws Exception {
        Thread.sleep(500);
        onUi(new Callable<Object>() {
            public Object call() {
                wizard.nextPageRequested();
                return null;
            }
        });
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField sees only fields declared on the object's own class, not inherited
        // ones; setAccessible opens private ones.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static Object invoke(Object o, String name) throws Exception {
        // getMethod finds only public methods, inherited ones included; setAccessible lets one of
        // a non-public class be invoked.
        Method m = o.getClass().getMethod(name);
        m.setAccessible(true);
        return m.invoke(o);
    }

    /** Clicks the showing button of that text, once there is one. */
    private static void click(final String text) throws Exception {
        // Searches every window, nested components included, for a showing and enabled button with
        // exactly that text; the first one found is clicked on the event thread.
        final AbstractButton button = waitFor(new Callable<AbstractButton>() {
            public AbstractButton call() {
                for (java.awt.Window w : java.awt.Window.getWindows()) {
                    for (Component c : components(w)) {
                        if (c instanceof AbstractButton && c.isShowing() && c.isEnabled()
                                && text.equals(((AbstractButton) c).getText())) {
                            return (AbstractButton) c;
                        }
                    }
                }
                return null;
            }
        });
        onUi(new Callable<Object>() {
            public Object call() {
                button.doClick();
                return null;
            }
        });
    }

    /**
     * Answers every descendant of c, depth-first with each child before its own children; c itself
     * is not included.
     */
    private static java.util.List<Component> components(Container c) {
        java.util.List<Component> all = new java.util.ArrayList<Component>();
        for (Component child : c.getComponents()) {
            all.add(child);
            if (child instanceof Container) {
                all.addAll(components((Container) child));
            }
        }
        return all;
    }

    /**
     * Written only by page(...) and read only by waitFor's timeout message, which shows null if
     * the wait times out before any page check.
     */
    private static WizardPage current;

    /** Answers the first non-null answer of the call on the UI thread; exits 1 after 30 seconds. */
    private static <T> T waitFor(Callable<T> call) throws Exception {
        // 300 tries 100 ms apart, about 30 seconds plus the time of the calls themselves.
        for (int i = 0; i < 300; i++) {
            T t = onUi(call);
            if (t != null) {
                return t;
            }
            Thread.sleep(100);
        }
        // The trace goes to the result file rather than to the console, so the parent can read
        // which page the wizard was stuck on.
        Writer w = new FileWriter(new File(System.getProperty("probe.result")));
        new Throwable("timed out on page " + current).printStackTrace(new java.io.PrintWriter(w, true));
        w.close();
        System.exit(1);
        return null;
    }

    private static <T> T onUi(Callable<T> call) throws Exception {
        // Runs the call on the event thread and blocks until it finishes; calling this from the
        // event thread itself would wait forever.
        FutureTask<T> task = new FutureTask<T>(call);
        EventQueue.invokeLater(task);
        return task.get();
    }

    private DatabaseToTextProbe() {
    }
}
