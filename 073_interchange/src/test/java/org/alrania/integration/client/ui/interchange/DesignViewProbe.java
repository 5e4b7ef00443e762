/*
 * Drives a real client in the same JVM by calling IntegrationMain's main method reflectively.
 * Every read or change of Swing state goes through a FutureTask queued with
 * EventQueue.invokeLater, so it runs on the event thread while this thread blocks on get. All
 * waits are polling loops of 100 ms steps with a bound, and only the final wait ends the process
 * with status 1.
 */
package org.alrania.integration.client.ui.interchange;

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
import org.alrania.integration.client.ui.entity.EntityPageDisplayer;
import org.alrania.integration.client.project.ProjectManager;
import org.alrania.integration.client.ui.project.IntegrationProjectFactory;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.project.IntegrationProject;

/**
 * Run by DesignViewOpenTest in its own JVM: starts the client with "-d folder", waits for the main
 * window, creates the project "Orders" through the wired project.Manager and makes it current, as
 * the opening screen's Create does. Writes the window title to probe.result once the design view
 * shows the project, then the page that the Script config's New action opens, and exits 0; exits 1 when that does not happen within a minute.
 */
public final class DesignViewProbe {

    public static void main(String[] args) throws Exception {
        // The main class is loaded by name, so the probe needs it only at run time. The arguments
        // are passed on unchanged, among them args[1], the folder that follows -d.
        Class.forName("org.alrania.integration.client.main.IntegrationMain")
            .getMethod("main", String[].class).invoke(null, (Object) args);
        // Up to 600 polls of 100 ms, one minute, for the main frame to show. The loop ends early
        // once title returns a non-null title, and moves on anyway after the minute.
        for (int i = 0; i < 600 && title() == null; i++) {
            Thread.sleep(100);
        }
        ProjectManager pm = Application.getBean("project.Manager", ProjectManager.class);
        // The project goes under projects/Orders inside the -d folder.
        IntegrationProject project = new IntegrationProjectFactory(pm)
            .createNewProject("Orders", new File(args[1], "projects/Orders"));
        pm.setCurrentProject(project);
        for (int i = 0; i < 600; i++) {
            String title = title();
            // Success needs both the project name in the frame title and the interchange view
            // registered with the view manager.
            if (title.contains("Orders") && ApplicationUi.getAppWin().getViewManager().hasView("interchange")) {
                Writer w = new FileWriter(new File(System.getProperty("probe.result")));
                // The result file holds the title on the first line and the page name on the
                // second; its path comes from the probe.result system property.
                w.write(title + "\n" + newScriptPage(project));
                w.close();
                System.exit(0);
            }
            Thread.sleep(100);
        }
        System.exit(1);
    }

    /** Runs the Script config's New action, as the project tree does, and names the page it opens. */
    private static String newScriptPage(final IntegrationProject project) throws Exception {
        // invokeAndWait makes sure the New action has run on the event thread before the project
        // is polled for the new item.
        EventQueue.invokeAndWait(new Runnable() {
            @Override public void run() {
                Application.getBean("ic.EntityConfigs", EntityConfigRegistry.class).getEntityConfig(EntityType.Script)
                    .newEntityAction().actionPerformed(new ActionEvent(ApplicationUi.getAppWinFrame(), 0, "new"));
            }
        });
        // Waits up to ten seconds for an entity to appear, then takes the first entity as the new
        // script.
        for (int i = 0; i < 100 && project.getAllEntities().isEmpty(); i++) {
            Thread.sleep(100);
        }
        final IntegrationEntity script = project.getAllEntities().iterator().next();
        FutureTask<String> page = new FutureTask<String>(new Callable<String>() {
            @Override public String call() {
                Editor editor = Application.getBean("ic.PageDisplayer", EntityPageDisplayer.class).findOpenPage(script);
                return editor == null ? "no page" : editor.getClass().getSimpleName();
            }
        });
        // Gives the page half a second to open before the page displayer is asked for it.
        Thread.sleep(500);
        EventQueue.invokeLater(page);
        // get blocks until the lookup has run on the event thread; it gives "no page" when none is
        // open, and otherwise the editor's simple class name.
        return page.get();
    }

    private static String title() throws Exception {
        FutureTask<String> task = new FutureTask<String>(new Callable<String>() {
            @Override public String call() {
                JFrame frame = ApplicationUi.getAppWinFrame();
                // Null until the frame exists and shows, which the startup loop waits for.
                return frame != null && frame.isShowing() ? frame.getTitle() : null;
            }
        });
        EventQueue.invokeLater(task);
        return task.get();
    }

    private DesignViewProbe() {
    }
}
