/*
 * Starts the client in this JVM, builds the project Orders with a script and a source folder,
 * makes it current and waits for the interchange view. It then renames both entities on the event
 * thread as a user would. It writes their final names to the file named by probe.result, separated
 * by a comma and with no line break. Exit code 0 means both renames ran without an exception.
 */
package org.alrania.integration.client.ui.interchange;

import java.awt.Component;
import java.awt.EventQueue;
import java.io.File;
import java.io.FileWriter;
import java.io.Writer;

import javax.swing.JTree;

import org.alrania.application.Application;
import org.alrania.application.ui.ApplicationUi;
import org.alrania.integration.client.project.ProjectManager;
import org.alrania.integration.client.ui.entity.tree.IntegrationEntityTree;
import org.alrania.integration.client.ui.project.IntegrationProjectFactory;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Script;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.ui.util.rename.ItemRenamer;
import org.alrania.ui.widget.tree.KongaTreeNode;

/**
 * Run by TreeRenameTest in its own JVM: starts the client with "-d folder", opens the project
 * "Orders" with the Script "Tidy" and the source folder "Inbound" in the design view, renames both
 * in the project tree as its Rename does (the node's name field, new text, Enter), and writes their
 * names then to probe.result; exits 0, or 1 when a rename fails.
 */
public final class TreeRenameProbe {

    public static void main(String[] args) throws Exception {
        // The probe's own arguments go to the client unchanged, so args[1] is the folder given
        // after -d; the polling below starts only once this main has returned.
        Class.forName("org.alrania.integration.client.main.IntegrationMain")
            .getMethod("main", String[].class).invoke(null, (Object) args);
        // Polls every 100 ms for up to 60 seconds, then goes on whether or not the window exists.
        for (int i = 0; i < 600 && ApplicationUi.getAppWin() == null; i++) {
            Thread.sleep(100);
        }
        ProjectManager pm = Application.getBean("project.Manager", ProjectManager.class);
        IntegrationProject project = new IntegrationProjectFactory(pm).createNewProject("Orders",
            new File(args[1], "projects/Orders"));
        final Script script = new Script("Tidy");
        final Folder folder = new Folder("Inbound", EntityType.Source);
        project.insertEntityUnderRoot(script);
        project.insertEntityUnderRoot(folder);
        pm.setCurrentProject(project);
        // Waits up to 60 seconds for the view named interchange to appear, then one more second
        // before the tree is searched.
        for (int i = 0; i < 600 && !ApplicationUi.getAppWin().getViewManager().hasView("interchange"); i++) {
            Thread.sleep(100);
        }
        Thread.sleep(1000);
        // An exception from either rename prints its stack trace into the output the test reports
        // and ends the process with 1.
        try {
            rename(script, "cleanup");
            rename(folder, "Incoming");
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(1);
        }
        Writer w = new FileWriter(new File(System.getProperty("probe.result")));
        w.write(script.getName() + "," + folder.getName());
        w.close();
        // The client's open window would otherwise keep the JVM running, so the probe ends it
        // itself.
        System.exit(0);
    }

    private static void rename(final IntegrationEntity entity, final String name) throws Exception {
        // Swing state is touched only on the event thread. invokeAndWait also blocks until the
        // rename is done and passes back any exception it throws, wrapped in an
        // InvocationTargetException.
        EventQueue.invokeAndWait(new Runnable() {
            @Override public void run() {
                IntegrationEntityTree tree = treeOf(ApplicationUi.getAppWinFrame().getContentPane(), entity);
                KongaTreeNode node = tree.getNodeForEntity(entity);
                tree.makeNodeSelected(node, false);
                // Renaming places an ItemRenamer among the tree's children. If none is found, the
                // name stays as it was and the test sees the old one.
                tree.renameIntegrationEntity(entity);
                for (Component c : tree.getComponents()) {
                    if (c instanceof ItemRenamer) {
                        ((ItemRenamer) c).setText(name);
                        ((ItemRenamer) c).getActionMap().get("enter").actionPerformed(null);
                    }
                }
            }
        });
    }

    /**
     * Depth-first search of the component hierarchy for the first IntegrationEntityTree that has a
     * node for the entity. It returns null if there is none, which makes rename fail with a
     * NullPointerException; the children of a JTree are not searched.
     */
    private static IntegrationEntityTree treeOf(Component c, IntegrationEntity entity) {
        if (c instanceof IntegrationEntityTree && ((IntegrationEntityTree) c).getNodeForEntity(entity) != null) {
            return (IntegrationEntityTree) c;
        }
        if (c instanceof java.awt.Container && !(c instanceof JTree)) {
            for (Component child : ((java.awt.Container) c).getComponents()) {
                IntegrationEntityTree tree = treeOf(child, entity);
                if (tree != null) {
                    return tree;
                }
            }
        }
        return null;
    }

    private TreeRenameProbe() {
    }
}
