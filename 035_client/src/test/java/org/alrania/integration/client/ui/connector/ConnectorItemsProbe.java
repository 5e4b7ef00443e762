/*
 * Drives the client through reflection and the Swing event thread. It starts IntegrationMain,
 * polls until the main frame shows and makes a new project current. It then fires the New actions
 * with pauses between them so editors and wizards can open. Finally it reads the open editors'
 * titles on the event thread and writes them, plus the item count, to the file named by the
 * probe.result system property.
 */
package org.alrania.integration.client.ui.connector;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.JFrame;

import org.alrania.application.Application;
import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.integration.client.project.ProjectManager;
import org.alrania.integration.client.ui.interchange.EntityConfigRegistry;
import org.alrania.integration.client.ui.project.IntegrationProjectFactory;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.project.IntegrationProject;

/**
 * Run by ConnectorItemsTest in its own JVM: starts the client with "-d folder", opens a new project
 * and, for each entity type named in the arguments after the folder, runs its wired config's New
 * action as the project tree does. Writes the title of each page then open, a line each, and the
 * number of items the project holds; exits 0, or 1 when the main window does not show.
 */
public final class ConnectorItemsProbe {

    public static void main(String[] args) throws Exception {
        // The main class is loaded by name and called through reflection. Only args[0] and
        // args[1], the -d flag and the folder, are passed to it; the entity type names that follow
        // are kept for the loop below.
        Class.forName("org.alrania.integration.client.main.IntegrationMain")
            .getMethod("main", String[].class).invoke(null, (Object) new String[] {args[0], args[1]});
        // Polls every 100 ms, at most 600 times, which is about 60 seconds. The check runs on the
        // event thread because that is where Swing components are read. When the limit is reached,
        // the loop just ends and the run goes on.
        for (int i = 0; i < 600 && !onUi(new Callable<Boolean>() {
                @Override public Boolean call() {
                    JFrame frame = ApplicationUi.getAppWinFrame();
                    return frame != null && frame.isShowing();
                }
            }); i++) {
            Thread.sleep(100);
        }
        ProjectManager pm = Application.getBean("project.Manager", ProjectManager.class);
        final IntegrationProject project = new IntegrationProjectFactory(pm)
            .createNewProject("Trial", new File(args[1], "projects/Trial"));
        pm.setCurrentProject(project);
        // A fixed pause lets the UI react to the new current project, since nothing signals when
        // it has done so.
        Thread.sleep(2000);
        final EntityConfigRegistry configs = Application.getBean("ic.EntityConfigs", EntityConfigRegistry.class);
        for (int a = 2; a < args.length; a++) {
            // valueOf throws for a name that is not an EntityType constant, which ends the run
            // with an exception.
            final EntityType type = EntityType.valueOf(args[a]);
            // invokeAndWait returns once the action has run on the event thread, but a window it
            // opens may still be loading, hence the sleep after it.
            EventQueue.invokeAndWait(new Runnable() {
                @Override public void run() {
                    configs.getEntityConfig(type).newEntityAction()
                        .actionPerformed(new ActionEvent(ApplicationUi.getAppWinFrame(), 0, "new"));
                }
            });
            Thread.sleep(1500);
        }
        String titles = onUi(new Callable<String>() {
            @Override public String call() {
                StringBuilder b = new StringBuilder();
                for (Editor e : ApplicationUi.getAppWin().getEditorService().getOpenEditors()) {
                    b.append(e.getTitle()).append('\n');
                }
                return b.toString();
            }
        });
        // The test reads this file after the process ends.
        Writer w = new FileWriter(new File(System.getProperty("probe.result")));
        w.write(titles + "items: " + project.getAllEntities().size() + "\n");
        w.close();
        // Needed because the open Swing frame would otherwise keep the JVM alive after main
        // returns.
        System.exit(0);
    }

    /**
     * Runs the call on the event thread and blocks the caller until it finishes; an exception
     * thrown inside comes back wrapped in ExecutionException. It must not be called from the event
     * thread itself, where get would wait forever.
     */
    private static <T> T onUi(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<T>(call);
        EventQueue.invokeLater(task);
        return task.get();
    }

    private ConnectorItemsProbe() {
    }
}
