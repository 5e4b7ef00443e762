/*
 * Every touch of Swing runs on the event thread through onUi. Every wait for the UI goes through
 * waitFor, which polls a callable until it answers non-null, so null means "not yet" in every
 * callable here. Progress is kept in the static out buffer, so a time-out can write everything
 * reached before the probe exits. The endpoint page's panels are reached by reflection on the
 * private fields inputPanel and parametersPanel and the method setParameters. Renaming any of them
 * breaks the probe at run time, not at compile time.
 */
package org.alrania.integration.client.ui.connector;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.JFrame;

import org.alrania.integration.client.server.BehindTheLogin;
import org.alrania.application.Application;
import org.alrania.application.filestore.FileStore;
import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.application.ui.window.editor.EditorSaver;
import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.ui.wizard.WizardPage;
import org.alrania.integration.client.project.ProjectManager;
import org.alrania.integration.client.server.ServerManager;
import org.alrania.integration.client.ui.connector.wizard.AbstractConnectorFunctionWizard;
import org.alrania.integration.client.ui.connector.wizard.ObjectSelectionModel;
import org.alrania.integration.client.ui.connector.wizard.ObjectSelectionPage;
import org.alrania.integration.client.ui.entity.wizard.EntitySelectionPage;
import org.alrania.integration.client.ui.interchange.EntityConfigRegistry;
import org.alrania.integration.client.ui.project.IntegrationProjectFactory;
import org.alrania.integration.data.connector.EBSEndpoint;
import org.alrania.integration.data.connector.EBSFunction;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.jitterbitconnector.ConnectorObject;
import org.alrania.integration.jitterbitconnector.EndpointParameters;
import org.alrania.integration.jitterbitconnector.ServerParams;
import org.alrania.integration.jitterbitconnector.UserCredentials;

/**
 * Run by EBSFunctionWizardTest in its own JVM: starts the client with "-d folder", sets up its server
 * connection to the stand-in on port probe.port as the login code does after a successful answer,
 * makes a new EBS endpoint, sets its host and user on its page and saves the page through the editor
 * saver, then carries the EBS function wizard to its end (the endpoint, catalog "Customers", program
 * "CreateCustomer"). Writes the project's items and the function's schemas; exits 1 on a time-out.
 */
public final class EBSFunctionWizardProbe {

    /**
     * Appended to from the main thread and from callables on the event thread; onUi blocks the
     * main thread meanwhile, so only one of them writes at a time.
     */
    private static final StringBuilder out = new StringBuilder();

    public static void main(String[] args) throws Exception {
        Class.forName("org.alrania.integration.client.main.IntegrationMain")
            .getMethod("main", String[].class).invoke(null, (Object) args);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                JFrame frame = ApplicationUi.getAppWinFrame();
                // Answers null, not false, while the frame is missing, because waitFor treats only
                // null as "not yet"; a false would end the wait at once.
                return frame != null && frame.isShowing() ? true : null;
            }
        });
        // The port and the guid come from system properties set by the process that launched the
        // probe.
        BehindTheLogin.connect(Application.getBean("server.Manager", ServerManager.class),
                Integer.getInteger("probe.port"), System.getProperty("probe.guid"));

        ProjectManager pm = Application.getBean("project.Manager", ProjectManager.class);
        final IntegrationProject project = new IntegrationProjectFactory(pm)
            .createNewProject("Trial", new File(args[1], "projects/Trial"));
        pm.setCurrentProject(project);
        // A fixed pause lets the UI take in the new current project before any New action runs.
        Thread.sleep(2000);

        final Editor page = startNew(EntityType.EBSEndpoint, EBSEndpoint.class);
        onUi(new Callable<Object>() {
            public Object call() throws Exception {
                // Reaches the private inputPanel of the editor, then its parametersPanel, looking
                // in superclasses too.
                Object panel = field(field(page, "inputPanel"), "parametersPanel");
                panel.getClass().getMethod("setParameters", EndpointParameters.class).invoke(panel, new EndpointParameters(
                        new ServerParams("ebs.example.com"), new UserCredentials("apps", (org.alrania.integration.data.Password) null),
                        new Properties()));
                return null;
            }
        });
        // Gives the page time to take in the new parameters before it is saved.
        Thread.sleep(500);
        // Saved from the main thread, not through onUi; saved records whether the saver reports
        // this page as saved.
        boolean saved = new EditorSaver(ApplicationUi.getAppWin().getEditorService()).saveEditor(page).wasSaved(page);
        final EBSEndpoint endpoint = (EBSEndpoint) page.getObject();
        out.append("endpoint saved: ").append(saved).append(' ').append(endpoint.getName()).append(' ')
            .append(endpoint.getConnectionParameters().getUserCredentials().getUsername()).append('\n');

        // For a function, the New action opens an editor whose object is the wizard itself; its
        // first page is where the endpoint is selected.
        final Wizard<?> wizard = (Wizard<?>) startNew(EntityType.EBSFunction, Wizard.class).getObject();
        onUi(new Callable<Object>() {
            public Object call() {
                ((EntitySelectionPage<?>) wizard.getCurrentPage()).setSelectedEntity(endpoint);
                return null;
            }
        });
        // Kept so the schema files can be looked up in this store once the wizard has finished.
        final FileStore store = ((AbstractConnectorFunctionWizard<?>) wizard).getFileStore();
        // Each choose moves the wizard one page on and picks the named object from that page's
        // list: first the catalog, then the program.
        choose(wizard, "Customers");
        choose(wizard, "CreateCustomer");
        onUi(new Callable<Object>() {
            public Object call() {
                // A function only counts once its output schema is set, so the poll below waits
                // for that rather than for the function to exist.
                wizard.saveRequested();
                return null;
            }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (IntegrationEntity e : project.getAllEntities()) {
                    if (e instanceof EBSFunction && ((EBSFunction) e).getOutputSchema() != null) {
                        EBSFunction f = (EBSFunction) e;
                        out.append("function: ").append(f.getName()).append(" catalog ").append(f.getCatalog().getName())
                            .append(" program ").append(f.getProgram().getName()).append(" endpoint ")
                            .append(f.getEndpoint().getName()).append('\n').append("request: ").append(f.getInputSchema())
                            .append("\nresponse: ").append(f.getOutputSchema()).append("\nin the file store: ")
                            .append(store.getFile(f.getInputSchema().getSchemaName()) != null).append(' ')
                            .append(store.getFile(f.getOutputSchema().getSchemaName()) != null).append('\n');
                        return true;
                    }
                }
                return null;
            }
        });
        // Lists every item with its type, so the result shows both the endpoint and the function.
        for (IntegrationEntity e : project.getAllEntities()) {
            out.append(e.getEntityType()).append(' ').append(e.getName()).append('\n');
        }
        write(out.toString());
        System.exit(0);
    }

    /** Runs the New action of that type and answers the editor it opens on an object of that class. */
    private static Editor startNew(final EntityType type, final Class<?> object) throws Exception {
        // The action is run with invokeAndWait, but the editor may appear only after it returns.
        final EntityConfigRegistry configs = Application.getBean("ic.EntityConfigs", EntityConfigRegistry.class);
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                configs.getEntityConfig(type).newEntityAction().actionPerformed(new ActionEvent(ApplicationUi.getAppWinFrame(), 0, "new"));
            }
        });
        // Polls the open editors until one holds an object of the wanted class. If several match,
        // the first in the editor service's order wins.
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

    /** Goes to the next page, an object list, and selects the object of that name once it is listed. */
    private static void choose(final Wizard<?> wizard, final String name) throws Exception {
        // Half a second for the previous step to settle before the page changes.
        Thread.sleep(500);
        // Remembers the page shown before nextPageRequested, so the wait can tell when the page
        // has actually changed.
        final WizardPage before = onUi(new Callable<WizardPage>() {
            public WizardPage call() {
                WizardPage current = wizard.getCurrentPage();
                wizard.nextPageRequested();
                return current;
            }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                WizardPage current = wizard.getCurrentPage();
                // Keeps waiting while the old page is still shown or the new page is not an object
                // list.
                if (current == before || !(current instanceof ObjectSelectionPage)) {
                    return null;
                }
                ObjectSelectionModel model = ((ObjectSelectionPage) current).getModel();
                // The list may fill in later, so the wait goes on until an object with exactly
                // this name appears; if several match, the first one is selected.
                for (ConnectorObject o : model.getObjectsProperty().get()) {
                    if (o.getName().equals(name)) {
                        model.getSelectedObjectProperty().set(o);
                        return true;
                    }
                }
                return null;
            }
        });
    }

    /**
     * Walks up from the object's class so that private fields declared in a superclass are found
     * too. The first class that declares the name wins, and NoSuchFieldException is thrown only
     * when no class does.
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
        // 300 tries with 100 ms pauses, about 30 seconds plus the time each call takes on the
        // event thread.
        for (int i = 0; i < 300; i++) {
            T t = onUi(call);
            if (t != null) {
                return t;
            }
            Thread.sleep(100);
        }
        // Element 1 of a new stack trace is the caller of waitFor, so the report names the step
        // that timed out.
        write(out + "timed out at " + new Throwable().getStackTrace()[1]);
        System.exit(1);
        // Never reached after System.exit; it is there only so the method compiles.
        return null;
    }

    private static void write(String text) throws Exception {
        // Overwrites the file named by probe.result, using the platform's default encoding.
        Writer w = new FileWriter(new File(System.getProperty("probe.result")));
        w.write(text);
        w.close();
    }

    /**
     * Must be called from outside the event thread: task.get blocks until the event thread has run
     * the call, and any failure comes back wrapped in ExecutionException.
     */
    private static <T> T onUi(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<T>(call);
        EventQueue.invokeLater(task);
        return task.get();
    }

    private EBSFunctionWizardProbe() {
    }
}
