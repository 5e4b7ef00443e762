/*
 * Drives the client's Salesforce query wizard from its own main method, with every step run on the
 * AWT event thread and every condition polled by waitFor until it answers non-null. It launches
 * the client, connects it, creates a project holding one org, walks the wizard page by page and
 * fills the pages it knows, then opens the saved query and presses Test Query. All progress goes
 * into the shared buffer out, which is written to the file named by probe.result either at the end
 * or on a time-out. The exit status (0 done, 1 timed out) and that file are what the test reads.
 */
package com.alrania.integration.client.ui.sfdc;

import com.alrania.integration.client.ui.sfdc.wizard.LocationPageModel;
import com.alrania.integration.client.ui.sfdc.wizard.ObjectSelectionPage;
import com.alrania.integration.client.ui.sfdc.wizard.TargetLocationPage;
import com.alrania.integration.client.ui.sfdc.wizard.soql.QueryBuilderModel;
import com.alrania.integration.client.ui.sfdc.wizard.soql.QueryBuilderPage;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JFrame;

import org.alrania.integration.client.server.BehindTheLogin;
import org.alrania.application.Application;
import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.ui.wizard.WizardPage;
import org.alrania.integration.client.project.ProjectManager;
import org.alrania.integration.client.server.ServerManager;
import org.alrania.integration.client.server.login.LoginCredentials;
import org.alrania.integration.client.ui.deploy.prefs.AlwaysDeployDirtyItemsWhenTestingPreference;
import org.alrania.integration.client.ui.entity.UiCompanion;
import org.alrania.integration.client.ui.interchange.EntityConfigRegistry;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapper;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.Node;
import org.alrania.integration.client.ui.project.IntegrationProjectFactory;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.SalesforceConnector;
import org.alrania.integration.data.entity.SalesforceQuery;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.salesforce.OrgIdentifier;
import org.alrania.integration.salesforce.SalesforceVersion;
import org.alrania.integration.salesforce.ServerHost;
import org.alrania.integration.salesforce.wsdl.SObjectSchema;

/**
 * Run by SalesforceQueryWizardTest in its own JVM: starts the client with "-d folder", sets up its
 * server connection to the stand-in on port probe.port as the login code does after a successful
 * answer, puts an org with the stand-in org's credentials in a new project, and carries the Salesforce
 * query wizard to its end (the org, Account, "SELECT Id, Name FROM Account", a local file target),
 * then presses the query page's Test Query. Writes the pages passed, the project's items and the
 * values shown by the response transformation's page in its source and target trees; exits 1 on a
 * time-out.
 */
public final class SalesforceQueryWizardProbe {

    /**
     * Report built up across the whole run; waitFor writes whatever it holds so far when it gives
     * up, so a time-out still shows how far the run got.
     */
    private static final StringBuilder out = new StringBuilder();

    public static void main(String[] args) throws Exception {
        // The client's main is found and invoked by reflection with the same arguments; the cast
        // to Object makes the String array a single argument rather than spreading it as varargs.
        Class.forName("org.alrania.integration.client.main.IntegrationMain")
            .getMethod("main", String[].class).invoke(null, (Object) args);
        // waitFor treats null as "not yet", so the check answers null, not false, until the main
        // frame is showing.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                JFrame frame = ApplicationUi.getAppWinFrame();
                return frame != null && frame.isShowing() ? true : null;
            }
        });
        // The connection is set up only after the main window is up, using the port and guid
        // handed over as system properties.
        BehindTheLogin.connect(Application.getBean("server.Manager", ServerManager.class),
                Integer.getInteger("probe.port"), System.getProperty("probe.guid"));

        ProjectManager pm = Application.getBean("project.Manager", ProjectManager.class);
        // args is "-d folder", so args[1] is the folder the client was started with; the project
        // lives under its projects/Trial.
        final IntegrationProject project = new IntegrationProjectFactory(pm)
            .createNewProject("Trial", new File(args[1], "projects/Trial"));
        pm.setCurrentProject(project);
        Thread.sleep(2000);
        final SalesforceConnector org = new SalesforceConnector("Stand-in Org");
        org.setOrgIdentifier(new OrgIdentifier(ServerHost.defaultHost(), SalesforceVersion.DEFAULT_VERSION,
            new org.alrania.integration.salesforce.LoginCredentials("integration@example.com", "salesforce", "")));
        // The org is inserted on the UI thread; onUi blocks until that is done, so the wizard
        // started next can already list it.
        onUi(new Callable<Object>() {
            public Object call() {
                project.insertEntityUnderRoot(org);
                return null;
            }
        });

        // startNew answers the editor whose object is a Wizard, and the wizard itself is taken
        // from that editor.
        final Wizard<?> wizard = (Wizard<?>) startNew(EntityType.SalesforceQuery, Wizard.class).getObject();
        final File target = new File(args[1], "accounts.csv");
        // Bounded at 12 pages; the test expects seven, LoginPage through LastPage. Each round
        // records the current page, fills in what that page needs, then either finishes or moves
        // on and waits for the page to change.
        for (int step = 0; step < 12; step++) {
            final WizardPage page = waitFor(new Callable<WizardPage>() {
                public WizardPage call() {
                    return wizard.getCurrentPage();
                }
            });
            out.append("page: ").append(page.getClass().getSimpleName()).append('\n');
            if (page instanceof ObjectSelectionPage) {
                // The available objects may still be loading, so the check keeps answering null
                // until an object named Account is listed and has been selected.
                waitFor(new Callable<Boolean>() {
                    public Boolean call() {
                        for (SObjectSchema o : ((ObjectSelectionPage) page).getModel().getAvailableObjects()) {
                            if (o.getName().equals("Account")) {
                                ((ObjectSelectionPage) page).getModel().setSelectedObject(o);
                                return true;
                            }
                        }
                        return null;
                    }
                });
            } else if (page instanceof QueryBuilderPage) {
                // The query text is set on the page's model, read through its field named model by
                // reflection.
                onUi(new Callable<Object>() {
                    public Object call() throws Exception {
                        ((QueryBuilderModel) field(page, "model")).setQueryString("SELECT Id, Name FROM Account");
                        return null;
                    }
                });
            } else if (page instanceof TargetLocationPage) {
                // The target is the file accounts.csv in the client's folder, set through the page
                // model's LOCAL_FILE property.
                onUi(new Callable<Object>() {
                    public Object call() {
                        ((TargetLocationPage) page).getModel().getProperty(LocationPageModel.LOCAL_FILE).set(target);
                        return null;
                    }
                });
            }
            Thread.sleep(500);
            // Checking canFinish and acting on it happen in one UI-thread call, so the decision
            // and the request see the same wizard state; true means the wizard was saved and the
            // loop ends.
            boolean last = onUi(new Callable<Boolean>() {
                public Boolean call() {
                    if (wizard.canFinish()) {
                        wizard.saveRequested();
                        return true;
                    }
                    wizard.nextPageRequested();
                    return false;
                }
            });
            if (last) {
                break;
            }
            // Compares by identity: it waits until the current page is a different object; if the
            // wizard stays on the page, this times out and the run exits 1.
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return wizard.getCurrentPage() != page ? true : null;
                }
            });
        }
        // Saving may finish later, so the project is polled until it holds a SalesforceQuery.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (IntegrationEntity e : project.getAllEntities()) {
                    if (e instanceof SalesforceQuery) {
                        return true;
                    }
                }
                return null;
            }
        });
        Thread.sleep(2000);
        SalesforceQuery query = null;
        // Lists every entity as type and name; query keeps the last SalesforceQuery found and its
        // SOQL is reported right after its line.
        for (IntegrationEntity e : project.getAllEntities()) {
            out.append(e.getEntityType()).append(' ').append(e.getName()).append('\n');
            if (e instanceof SalesforceQuery) {
                query = (SalesforceQuery) e;
                out.append("soql: ").append(query.getQueryString()).append('\n');
            }
        }
        testQuery(query);
        write(out.toString());
        // The client's open window keeps the AWT threads alive, so the probe ends the JVM itself;
        // the test requires exit value 0 here.
        System.exit(0);
    }

    /**
     * Presses Test Query on the query's page (deploying what changed without asking, as the Deploy
     * preferences allow) and writes the values that the response transformation's page then shows
     * in its source tree.
     */
    private static void testQuery(final SalesforceQuery query) throws Exception {
        // Set before the button is pressed, so the press does not stop at a deploy question.
        AlwaysDeployDirtyItemsWhenTestingPreference.INSTANCE.set(true);
        onUi(new Callable<Object>() {
            public Object call() {
                return UiCompanion.of(query).openPage();
            }
        });
        // The page's components are built on the UI thread, so the button is searched for in the
        // main frame until it appears.
        final AbstractButton test = waitFor(new Callable<AbstractButton>() {
            public AbstractButton call() {
                return testButton(ApplicationUi.getAppWinFrame());
            }
        });
        onUi(new Callable<Object>() {
            public Object call() {
                test.doClick();
                return null;
            }
        });
        // The source values are awaited first, then the target values; each wait polls until the
        // matching tree holds at least one value.
        out.append(waitFor(shown(false)));
        out.append(waitFor(shown(true)));
    }

    /** The values that the response transformation's page shows in its source or target tree; null if none. */
    private static Callable<String> shown(final boolean target) {
        // A fresh report is built on every poll. It covers every open TransformationPage, with
        // lines prefixed "target: " for the target tree and "shown: " for the source tree.
        return new Callable<String>() {
            public String call() {
                StringBuilder shown = new StringBuilder();
                for (Editor e : ApplicationUi.getAppWin().getEditorService().getOpenEditors()) {
                    if (e instanceof TransformationPage) {
                        TreeMapper mapper = ((TransformationPage) e).getTreeMapper();
                        values((target ? mapper.m_targetTreeComponent : mapper.m_sourceTreeComponent).m_root,
                                target ? "target: " : "shown: ", shown);
                    }
                }
                return shown.length() > 0 ? shown.toString() : null;
            }
        };
    }

    /**
     * Depth-first search of the component tree, in component order, for the first button whose
     * action is a TestOperationAction; non-containers have no children to search.
     */
    private static AbstractButton testButton(Component c) {
        if (c instanceof AbstractButton && ((AbstractButton) c).getAction() instanceof TestOperationAction) {
            return (AbstractButton) c;
        }
        for (Component child : c instanceof Container ? ((Container) c).getComponents() : new Component[0]) {
            AbstractButton b = testButton(child);
            if (b != null) {
                return b;
            }
        }
        return null;
    }

    /**
     * Pre-order walk: a node with a null or empty value adds no line, but its children are still
     * visited. A line reads prefix, display, " = ", value, for example "shown: [EV?] Id (String) =
     * 001000000000001AAA".
     */
    private static void values(Node node, String prefix, StringBuilder shown) {
        if (node.getValue() != null && !node.getValue().isEmpty()) {
            shown.append(prefix).append(node.getDisplay()).append(" = ").append(node.getValue()).append('\n');
        }
        for (Node child : node.getChildren()) {
            values(child, prefix, shown);
        }
    }

    /** Runs the New action of that type and answers the editor it opens on an object of that class. */
    private static Editor startNew(final EntityType type, final Class<?> object) throws Exception {
        // The New action runs synchronously on the event thread, with the main frame as the event
        // source.
        final EntityConfigRegistry configs = Application.getBean("ic.EntityConfigs", EntityConfigRegistry.class);
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                configs.getEntityConfig(type).newEntityAction().actionPerformed(new ActionEvent(ApplicationUi.getAppWinFrame(), 0, "new"));
            }
        });
        // Answers the first open editor whose object is an instance of the class, polling until
        // one exists.
        return waitFor(new Callable<Editor>() {
            public Editor call() {
                for (Editor e : ApplicationUi.getAppWin().getEditorService().getOpenEditors()) {
                    if (object.isInstance(e.getObject())) {
                        return e;
                    }
                }
                return null;
            }
        });
    }

    /**
     * Walks from the runtime class up through its superclasses, so a field declared in a subclass
     * hides one of the same name higher up. NoSuchFieldException is thrown only when no class in
     * the chain declares it.
     */
    private static Object field(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** Answers the first non-null answer of the call on the UI thread; exits 1 after 30 seconds. */
    private static <T> T waitFor(Callable<T> call) throws Exception {
        // 300 tries with a 100 ms sleep between them give the 30 seconds; each try runs the call
        // on the UI thread.
        for (int i = 0; i < 300; i++) {
            T t = onUi(call);
            if (t != null) {
                return t;
            }
            Thread.sleep(100);
        }
        // Frame 0 of a Throwable made here is waitFor itself, so frame 1 names the call site that
        // timed out.
        write(out + "timed out at " + new Throwable().getStackTrace()[1]);
        System.exit(1);
        // Not reached after System.exit; it is there for the compiler.
        return null;
    }

    private static void write(String text) throws Exception {
        // Overwrites the result file each time it is written.
        Writer w = new FileWriter(new File(System.getProperty("probe.result")));
        w.write(text);
        w.close();
    }

    /**
     * Posts the task to the event queue and blocks on its result. Exceptions from the call come
     * back wrapped in ExecutionException. Called from the event thread itself, get would wait
     * forever, since the task queues behind the running event.
     */
    private static <T> T onUi(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<T>(call);
        EventQueue.invokeLater(task);
        return task.get();
    }

    private SalesforceQueryWizardProbe() {
    }
}
