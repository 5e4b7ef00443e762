/*
 * Drives the running design client from its own JVM and records what each project action does.
 * main starts the client by reflection, waits for its frame and builds two projects: "Stock",
 * which is closed again, and "Orders", which stays current. It then runs named jobs in a fixed
 * order. All jobs share the current project and its scripts, so each one expects the state the
 * jobs before it left behind. The helpers below find showing components by type and text, run
 * calls on the event thread, and poll until a condition holds. The results go to a properties
 * file, and a watchdog guarantees that file is written and the JVM exits with status 0.
 */
package org.alrania.integration.client.ui.interchange;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.commons.io.FileUtils;
import com.alrania.integration.client.ui.interchange.launcher.RestoreFromBackupAction;
import org.alrania.application.Application;
import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.WindowFileDropHandler;
import org.alrania.integration.client.ui.entity.search.SearchType;
import org.alrania.integration.client.ui.entity.dependencies.graph.DependencyGraph;
import org.alrania.integration.client.ui.entity.dependencies.graph.DependencyGraphView;
import org.alrania.integration.client.project.ProjectFileLock;
import org.alrania.integration.client.project.ProjectLocation;
import org.alrania.integration.client.project.ProjectManager;
import org.alrania.integration.client.ui.interchange.component.launcher.InterchangeLauncher;
import org.alrania.integration.client.ui.interchange.component.launcher.LaunchOption;
import org.alrania.integration.client.ui.entity.EntityPageDisplayer;
import org.alrania.integration.client.ui.interchange.content.ProjectContentViewerManager;
import org.alrania.integration.client.ui.project.IntegrationProjectFactory;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Script;
import org.alrania.integration.data.entity.operation.ScriptOperationType;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.ScriptActivity;
import org.alrania.integration.data.persist.ProjectPersistor;
import org.alrania.integration.data.project.IntegrationProject;

/**
 * Run by ProjectActionsTest in its own JVM: starts the client with "-d folder", creates the project
 * "Orders" with a script and a script operation, and runs the design view's project actions through
 * their wired beans, menus and dialogs, as a user does. Each job writes one line (its key and what
 * it saw, or the error) to the properties file probe.result, then the probe exits 0.
 */
public final class ProjectActionsProbe {

    /**
     * Shared by the job thread and the watchdog. Each job stores its outcome under its own key.
     * The whole set is written in properties format, so a key with no entry is a job that never
     * ran.
     */
    private static final Properties RESULT = new Properties();
    /**
     * The project every helper reads. It is reassigned when the jitterpak and backupRestore jobs
     * reopen the project, so later lookups go to the reopened instance.
     */
    private static IntegrationProject project;
    /**
     * The client's folder from "-d folder", which makes args[1] the path. Projects and the
     * exported archive live under it.
     */
    private static File appDir;

    public static void main(String[] args) throws Exception {
        // The watchdog waits 150 seconds, stores whatever results exist and halts with status 0.
        // Runtime.halt skips the finally block and shutdown hooks, so a job stuck in a dialog
        // still leaves a readable file, and jobs that never ran have no key.
        Thread watchdog = new Thread() {
            @Override public void run() {
                try {
                    Thread.sleep(150000);
                    RESULT.store(new FileOutputStream(System.getProperty("probe.result")), null);
                } catch (Exception ignored) {
                }
                Runtime.getRuntime().halt(0);
            }
        };
        // Marked daemon so the watchdog never keeps the JVM alive by itself.
        watchdog.setDaemon(true);
        watchdog.start();
        try {
            runJobs(args);
        } catch (Throwable e) {
            // A failure outside any job is stored under "setup". Jobs after that point never run,
            // so their keys are missing.
            RESULT.setProperty("setup", "failed: " + e);
        } finally {
            // Always stores the results and exits with status 0. The explicit exit is needed
            // because the client's open windows keep the event thread, and with it the JVM,
            // running.
            RESULT.store(new FileOutputStream(System.getProperty("probe.result")), null);
            System.exit(0);
        }
    }

    private static void runJobs(String[] args) throws Exception {
        // Calls the client's main with the same arguments. It can return before the main frame is
        // showing, hence the loop that follows.
        Class.forName("org.alrania.integration.client.main.IntegrationMain")
            .getMethod("main", String[].class).invoke(null, (Object) args);
        // Polls on the event thread up to 600 times, 100 ms apart, which is about 60 seconds. If
        // the frame never shows, the loop just ends, and the following waitFor times out into the
        // setup failure.
        for (int i = 0; i < 600 && !onEdt(new Callable<Boolean>() {
            @Override public Boolean call() {
                JFrame frame = ApplicationUi.getAppWinFrame();
                return frame != null && frame.isShowing();
            }
        }); i++) {
            Thread.sleep(100);
        }
        ProjectManager pm = Application.getBean("project.Manager", ProjectManager.class);
        appDir = new File(args[1]);
        // A second project, "Stock", with one script, for importing items from it.
        project = new IntegrationProjectFactory(pm).createNewProject("Stock", new File(args[1], "projects/Stock"));
        pm.setCurrentProject(project);
        // The design view is ready when the "interchange" view exists and the File menu has its
        // New item.
        waitFor(new Callable<Boolean>() {
            @Override public Boolean call() {
                return ApplicationUi.getAppWin().getViewManager().hasView("interchange") && menuItem("New") != null;
            }
        });
        Thread.sleep(1000);
        final Script stockScript = (Script) newEntity(EntityType.Script);
        onEdt(new Callable<Void>() {
            @Override public Void call() throws Exception {
                stockScript.setName("Stock Script");
                return null;
            }
        });
        setScript(stockScript, "<trans>\nstock = 1;\n</trans>");
        // Closed before "Orders" is made current, so "Orders" is the only open project for every
        // job.
        pm.closeCurrentProject();
        project = new IntegrationProjectFactory(pm).createNewProject("Orders", new File(args[1], "projects/Orders"));
        pm.setCurrentProject(project);
        waitFor(new Callable<Boolean>() {
            @Override public Boolean call() {
                return ApplicationUi.getAppWin().getViewManager().hasView("interchange") && menuItem("New") != null;
            }
        });
        Thread.sleep(1000);
        // This is the "Orders" script. Its text uses orderTotal, which searchReplace later
        // rewrites, and the copy jobs duplicate it.
        final Script script = (Script) newEntity(EntityType.Script);
        setScript(script, "<trans>\norderTotal = 1;\n</trans>");

        // Produces the New menu's enabled flag followed by its item texts, in the form "true [a,
        // b]".
        job("fileNew", new Callable<String>() {
            @Override public String call() throws Exception {
                return onEdt(new Callable<String>() {
                    @Override public String call() {
                        JMenu menu = (JMenu) menuItem("New");
                        List<String> names = new ArrayList<String>();
                        for (Component c : menu.getMenuComponents()) {
                            if (c instanceof JMenuItem) {
                                names.add(((JMenuItem) c).getText());
                            }
                        }
                        return menu.isEnabled() + " " + names;
                    }
                });
            }
        });
        job("recent", new Callable<String>() {
            @Override public String call() throws Exception {
                return onEdt(new Callable<String>() {
                    @Override public String call() {
                        // Succeeds when the File menu holds an item whose text is exactly "1
                        // Orders".
                        return String.valueOf(menuItem("1 Orders") != null);
                    }
                });
            }
        });
        job("launchOptions", new Callable<String>() {
            @Override public String call() throws Exception {
                List<String> names = new ArrayList<String>();
                // Reads the launcher bean's private launchOptions list by reflection and reports
                // each option's name.
                for (Object option : (List<?>) field(Application.getBean("ui.Launcher.Design", InterchangeLauncher.class), "launchOptions")) {
                    names.add(((LaunchOption) option).getName());
                }
                return names.toString();
            }
        });
        job("openProjectLocked", new Callable<String>() {
            @Override public String call() {
                // Asks the file lock about the current project's folder while the project is open.
                return String.valueOf(new ProjectFileLock().isLocked(project.getLocationOnDisk()));
            }
        });
        // Starts from one script; the copy makes it two. The result is the sorted list of names.
        job("copy", new Callable<String>() {
            @Override public String call() throws Exception {
                select(script);
                run("action.ic.Copy");
                waitForScripts(2);
                return scriptNames();
            }
        });
        // Save answers a dialog opened by the deep copy. OK is clicked only once the third script
        // exists.
        job("deepCopy", new Callable<String>() {
            @Override public String call() throws Exception {
                select(script);
                run("action.ic.DeepCopy");
                click("Save");
                waitForScripts(3);
                click("OK");
                return scriptNames();
            }
        });
        // Deletes the second copy and confirms with Delete, bringing the count back to 2. The
        // trash can then restores its first entry, bringing it back to 3. The result reads "names
        // after delete -> names after restore".
        job("trash", new Callable<String>() {
            @Override public String call() throws Exception {
                select(script("Copy (2) of New Script"));
                run("action.ic.Delete");
                click("Delete");
                waitForScripts(2);
                String afterDelete = scriptNames();
                run("action.ic.TrashCan");
                // The first showing list anywhere that has at least one entry is taken to be the
                // trash list.
                final JList list = waitFor(new Callable<JList>() {
                    @Override public JList call() {
                        JList list = first(JList.class, null);
                        return list != null && list.getModel().getSize() > 0 ? list : null;
                    }
                });
                onEdt(new Callable<Void>() {
                    @Override public Void call() {
                        list.setSelectedIndex(0);
                        return null;
                    }
                });
                click("Restore");
                waitForScripts(3);
                return afterDelete + " -> " + scriptNames();
            }
        });
        job("searchReplace", new Callable<String>() {
            @Override public String call() throws Exception {
                // Selecting the Scripts root folder gives the replace action its scope before it
                // runs.
                select(project.getRootFolder(EntityType.Script));
                run("action.ic.SearchAndReplaceInScripts");
                final JTabbedPane tabs = waitFor(new Callable<JTabbedPane>() {
                    @Override public JTabbedPane call() {
                        return first(JTabbedPane.class, "Replace");
                    }
                });
                onEdt(new Callable<Void>() {
                    @Override public Void call() {
                        tabs.setSelectedIndex(tabs.indexOfTab("Replace"));
                        // The first and second text fields of the Replace tab, in component order,
                        // are used as the search text and the replacement.
                        List<JTextField> fields = all(JTextField.class, (Container) tabs.getSelectedComponent());
                        fields.get(0).setText("orderTotal");
                        fields.get(1).setText("invoiceTotal");
                        return null;
                    }
                });
                click("Replace All");
                // A fixed pause lets Replace All finish before the dialog is disposed and the
                // script text is read.
                Thread.sleep(500);
                onEdt(new Callable<Void>() {
                    @Override public Void call() {
                        SwingUtilities.getWindowAncestor(tabs).dispose();
                        return null;
                    }
                });
                // The result is the first script's text with newlines turned into spaces, for
                // example "<trans> invoiceTotal = 1; </trans>" after a replacement.
                return script.getScript().replace('\n', ' ');
            }
        });
        job("find", new Callable<String>() {
            @Override public String call() throws Exception {
                run("action.ic.Find");
                final JComboBox combo = waitFor(new Callable<JComboBox>() {
                    @Override public JComboBox call() {
                        // Picks the combo box whose item texts include "Scripts", which is then
                        // set as the search type.
                        return first(JComboBox.class, "Scripts");
                    }
                });
                onEdt(new Callable<Void>() {
                    @Override public Void call() {
                        combo.setSelectedItem(itemNamed(combo, "Scripts"));
                        Container c = combo.getParent();
                        // Climbs from the combo box to the nearest ancestor that holds a text
                        // field, and types the term into the first field there.
                        while (all(JTextField.class, c).isEmpty()) {
                            c = c.getParent();
                        }
                        JTextField field = all(JTextField.class, c).get(0);
                        field.setText("invoiceTotal");
                        field.postActionEvent();
                        return null;
                    }
                });
                final JTable table = onEdt(new Callable<JTable>() {
                    @Override public JTable call() {
                        // The results table is the first table found in the nearest ancestor of
                        // the combo box that contains one.
                        for (Container c = combo.getParent(); c != null; c = c.getParent()) {
                            if (!all(JTable.class, c).isEmpty()) {
                                return all(JTable.class, c).get(0);
                            }
                        }
                        return null;
                    }
                });
                return waitFor(new Callable<String>() {
                    @Override public String call() {
                        // Only exactly 3 rows count as success. Any other count keeps polling
                        // until waitFor times out.
                        return table.getRowCount() == 3 ? table.getRowCount() + " rows" : null;
                    }
                });
            }
        });
        job("validate", new Callable<String>() {
            @Override public String call() throws Exception {
                // Gives "Copy of New Script" invalid text so the Validate action has a problem to
                // report.
                setScript(script("Copy of New Script"), "<trans>\nx = ;\n</trans>");
                run("action.ic.Validate");
                // waitForTree either returns a tree or throws, so this result is "true" or a
                // failure, never "false".
                return String.valueOf(waitForTree("Copy of New Script") != null);
            }
        });
        job("whereUsed", new Callable<String>() {
            @Override public String call() throws Exception {
                // A new operation is made into a script operation whose pipeline's first script
                // activity runs the Orders script. This is what gives the dependency view an edge
                // to show.
                final Operation op = (Operation) newEntity(EntityType.Operation);
                onEdt(new Callable<Void>() {
                    @Override public Void call() throws Exception {
                        op.setOperationType(ScriptOperationType.TYPE);
                        OperationPipeline pipeline = ScriptOperationType.TYPE.createNewTemplate();
                        pipeline.getFirstActivityOfType(ScriptActivity.class).setContent(script);
                        op.setPipeline(pipeline);
                        persistor().save(op);
                        return null;
                    }
                });
                openPage(script);
                run("action.ic.ViewDependencies");
                return waitFor(new Callable<String>() {
                    @Override public String call() throws Exception {
                        // The dependency view is looked up in the window's south section. While it
                        // is null, the poll keeps waiting.
                        Object view = ApplicationUi.getAppWin().getWindowSection(ApplicationWindow.SOUTH)
                            .getContent(DependencyGraphView.CONTENT_ID);
                        if (view == null) {
                            return null;
                        }
                        // Reaches the view's private graph field and its model's getNodes and
                        // getEntity by reflection. setAccessible lets those calls succeed even
                        // when the model's class is not public.
                        Field graph = DependencyGraphView.class.getDeclaredField("graph");
                        graph.setAccessible(true);
                        List<String> names = new ArrayList<String>();
                        Object model = DependencyGraph.class.getMethod("getModel").invoke(graph.get(view));
                        Method nodes = model.getClass().getMethod("getNodes");
                        Method entity = model.getClass().getMethod("getEntity");
                        nodes.setAccessible(true);
                        entity.setAccessible(true);
                        for (Object e : (Iterable<?>) nodes.invoke(model)) {
                            names.add(((IntegrationEntity) e).getName());
                        }
                        Collections.sort(names);
                        // The result reads "focused entity's name: [sorted node names]".
                        return ((IntegrationEntity) entity.invoke(model)).getName() + ": " + names;
                    }
                });
            }
        });

        job("permissions", new Callable<String>() {
            @Override public String call() throws Exception {
                openPage(script);
                run("action.ic.Permissions");
                // As with validate, waitFor either returns the label or throws, so the result is
                // "true" or a failure.
                return String.valueOf(waitFor(new Callable<JLabel>() {
                    @Override public JLabel call() {
                        return first(JLabel.class, "Users and Groups");
                    }
                }) != null);
            }
        });
        job("console", new Callable<String>() {
            @Override public String call() throws Exception {
                // Ctrl+\ opens the window's command console.
                onEdt(new Callable<Void>() {
                    @Override public Void call() {
                        JFrame frame = ApplicationUi.getAppWinFrame();
                        // The key press is dispatched straight to the frame, with Ctrl held,
                        // rather than sent through the focus system.
                        frame.dispatchEvent(new KeyEvent(frame, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
                            KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_BACK_SLASH, KeyEvent.CHAR_UNDEFINED));
                        return null;
                    }
                });
                Thread.sleep(1000);
                onEdt(new Callable<Void>() {
                    @Override public Void call() throws Exception {
                        JTextField console = first(JTextField.class, "$ ");
                        // The command is appended after the existing document text, so the "$ "
                        // prompt the field was found by stays in front of it.
                        console.getDocument().insertString(console.getDocument().getLength(), "new schedule", null);
                        console.postActionEvent();
                        return null;
                    }
                });
                return waitFor(new Callable<String>() {
                    @Override public String call() {
                        List<IntegrationEntity> schedules = project.getAllEntitiesOfType(EntityType.Schedule);
                        // Succeeds once the project has any schedule, and reports the first
                        // schedule's name.
                        return schedules.isEmpty() ? null : schedules.get(0).getName();
                    }
                });
            }
        });
        job("importItems", new Callable<String>() {
            @Override public String call() throws Exception {
                run("action.ic.ImportProjectData");
                saveIfAsked();
                // Select... opens the project chooser. The poll selects the first row, in any
                // showing table, whose first column mentions "Stock".
                click("Select...");
                final JTable table = waitFor(new Callable<JTable>() {
                    @Override public JTable call() {
                        for (JTable t : all(JTable.class, null)) {
                            for (int r = 0; r < t.getRowCount(); r++) {
                                if (String.valueOf(t.getValueAt(r, 0)).contains("Stock")) {
                                    t.setRowSelectionInterval(r, r);
                                    return t;
                                }
                            }
                        }
                        return null;
                    }
                });
                click("Open");
                final JTree tree = waitForTree("Stock Script");
                onEdt(new Callable<Void>() {
                    @Override public Void call() {
                        // Every matching row is selected in turn, so the last match stays
                        // selected.
                        for (int i = 0; i < tree.getRowCount(); i++) {
                            if (rowText(tree, i).contains("Stock Script")) {
                                tree.setSelectionRow(i);
                            }
                        }
                        return null;
                    }
                });
                click("Import Reference into Target Project");
                waitFor(new Callable<Boolean>() {
                    @Override public Boolean call() {
                        // Waits until the imported reference appears among the "Orders" scripts.
                        for (IntegrationEntity e : project.getAllEntitiesOfType(EntityType.Script)) {
                            if (e.getName().equals("Stock Script")) {
                                return true;
                            }
                        }
                        return false;
                    }
                });
                click("Close");
                return scriptNames();
            }
        });
        job("jitterpak", new Callable<String>() {
            @Override public String call() throws Exception {
                // The archive is written next to the projects, in the client's folder, and is
                // later imported back from the same path.
                final File jpk = new File(appDir, "Orders.jpk");
                run("action.ic.ExportJitterpak");
                saveIfAsked();
                final JTextField path = waitFor(new Callable<JTextField>() {
                    @Override public JTextField call() {
                        // The path field is the first showing text field whose text contains
                        // ".jpk".
                        return first(JTextField.class, ".jpk");
                    }
                });
                onEdt(new Callable<Void>() {
                    @Override public Void call() {
                        path.setText(jpk.getPath());
                        return null;
                    }
                });
                click("Export");
                waitFor(new Callable<Boolean>() {
                    @Override public Boolean call() {
                        // The length is 0 while the file does not exist, so the wait ends once the
                        // export has written data.
                        return jpk.length() > 0;
                    }
                });
                // The project is closed and its folder removed, then the Jitterpak is dropped on the window.
                final ProjectManager pm = Application.getBean("project.Manager", ProjectManager.class);
                run("action.ic.CloseProject");
                waitFor(new Callable<Boolean>() {
                    @Override public Boolean call() {
                        return pm.getCurrentProject() == null;
                    }
                });
                // The project folder is deleted, so only the archive can bring the project back.
                FileUtils.deleteDirectory(new File(appDir, "projects/Orders"));
                // Posted without waiting, so the probe thread stays free to poll while the import
                // runs, including any dialogs it opens.
                EventQueue.invokeLater(new Runnable() {
                    @Override public void run() {
                        Application.getBean("ic.ProjectFileDropHandler", WindowFileDropHandler.class)
                            .doImport(Collections.singletonList(jpk));
                    }
                });
                // The reopened project replaces the field, so every later helper works on it.
                project = waitFor(new Callable<IntegrationProject>() {
                    @Override public IntegrationProject call() {
                        return pm.getCurrentProject() == null ? null : pm.getCurrentProject().getProject();
                    }
                });
                return project.getName() + " " + scriptNames();
            }
        });
        job("backupRestore", new Callable<String>() {
            @Override public String call() throws Exception {
                // A backup is made and the project closed, then a stray file is put in its folder;
                // the launcher's Restore Backup puts the backup in place of the folder and opens it.
                final ProjectManager pm = Application.getBean("project.Manager", ProjectManager.class);
                pm.getBackupService().createBackup(project);
                // The name and folder are captured before closing, because the restore action is
                // handed this location afterwards.
                final ProjectLocation location = new ProjectLocation(project.getName(), project.getLocationOnDisk());
                run("action.ic.CloseProject");
                waitFor(new Callable<Boolean>() {
                    @Override public Boolean call() {
                        return pm.getCurrentProject() == null;
                    }
                });
                File stray = new File(location.getLocation(), "stray.txt");
                FileUtils.writeStringToFile(stray, "not in the backup");
                // Finds the restore action among the launcher's recent-projects actions. It is
                // invoked through its private run method with a null event, followed by a click on
                // the Restore confirmation.
                final Object restore = recentProjectsAction(RestoreFromBackupAction.class);
                onEdt(new Callable<Void>() {
                    @Override public Void call() throws Exception {
                        Method run = RestoreFromBackupAction.class.getDeclaredMethod("run", ProjectLocation.class, ActionEvent.class);
                        run.setAccessible(true);
                        run.invoke(restore, location, null);
                        return null;
                    }
                });
                click("Restore");
                project = waitFor(new Callable<IntegrationProject>() {
                    @Override public IntegrationProject call() {
                        return pm.getCurrentProject() == null ? null : pm.getCurrentProject().getProject();
                    }
                });
                // The result ends with whether stray.txt survived the restore.
                return project.getName() + " " + scriptNames() + ", stray file left: " + stray.exists();
            }
        });
    }

    /** The action of the opening screen's project list (OpenLocalProjectOption) of the given class. */
    private static Object recentProjectsAction(Class<?> type) throws Exception {
        // Walks private fields by reflection, from the first launch option through browser and
        // recentProjectsViewer to its actions list. It throws when no action of the class is
        // found.
        Object option = ((List<?>) field(Application.getBean("ui.Launcher.Design", InterchangeLauncher.class), "launchOptions")).get(0);
        for (Object action : (List<?>) field(field(field(option, "browser"), "recentProjectsViewer"), "actions")) {
            if (type.isInstance(action)) {
                return action;
            }
        }
        throw new IllegalStateException("no " + type.getSimpleName());
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField only searches the object's own runtime class, so a field declared in a
        // superclass fails with NoSuchFieldException.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Runs a job and records its result. A job's exception never stops the jobs after it; the key
     * gets "failed: " plus the throwable instead.
     */
    private static void job(String key, Callable<String> job) {
        try {
            RESULT.setProperty(key, job.call());
        } catch (Throwable e) {
            RESULT.setProperty(key, "failed: " + e);
            try {
                // On failure it tries to save a 1400 by 900 capture from the screen's corner, as
                // "key.png" beside the result file. Any error while doing so is ignored.
                javax.imageio.ImageIO.write(new java.awt.Robot().createScreenCapture(new java.awt.Rectangle(1400, 900)), "png", new File(new File(System.getProperty("probe.result")).getParentFile(), key + ".png"));
            } catch (Exception ignored) {
            }
        }
    }

    /** Sets and saves a script's text on the event thread, as its open page does. */
    private static void setScript(final Script script, final String text) throws Exception {
        // Runs and waits on the event thread, so the text is saved before the job goes on.
        onEdt(new Callable<Void>() {
            @Override public Void call() throws Exception {
                script.setScript(text);
                persistor().save(script);
                return null;
            }
        });
    }

    private static void openPage(final IntegrationEntity entity) throws Exception {
        onEdt(new Callable<Void>() {
            @Override public Void call() {
                // The page is opened on the event thread, followed by a fixed one-second pause to
                // let it build.
                Application.getBean("ic.PageDisplayer", EntityPageDisplayer.class).openPage(entity);
                return null;
            }
        });
        Thread.sleep(1000);
    }

    private static ProjectPersistor persistor() {
        return Application.getBean("ic.Persistor", ProjectPersistor.class);
    }

    /** Runs the New action of the type's entity config, as the tree's New item does. */
    private static IntegrationEntity newEntity(final EntityType type) throws Exception {
        // The count is taken before the New action, so the new entity shows up as growth in the
        // list.
        final int before = project.getAllEntitiesOfType(type).size();
        // Posted without waiting, because the action may open a modal dialog. For operations, that
        // dialog is answered with Continue.
        EventQueue.invokeLater(new Runnable() {
            @Override public void run() {
                Application.getBean("ic.EntityConfigs", EntityConfigRegistry.class).getEntityConfig(type)
                    .newEntityAction().actionPerformed(new ActionEvent(ApplicationUi.getAppWinFrame(), 0, "new"));
            }
        });
        if (type == EntityType.Operation) {
            click("Continue");
        }
        return waitFor(new Callable<IntegrationEntity>() {
            @Override public IntegrationEntity call() {
                List<IntegrationEntity> all = project.getAllEntitiesOfType(type);
                // Returns the last entity of the type once the list has grown, which assumes new
                // entities are appended at the end.
                return all.size() > before ? all.get(all.size() - 1) : null;
            }
        });
    }

    /** Selects the entity in the project tree and gives the tree the focus, as a click does. */
    private static void select(final IntegrationEntity entity) throws Exception {
        onEdt(new Callable<Void>() {
            @Override public Void call() {
                // After the viewer selects the entity, any showing tree whose selected node, or
                // that node's user object, is the entity requests focus. Actions that depend on
                // the focused selection then see it.
                Application.getBean("ic.ContentViewerManager", ProjectContentViewerManager.class)
                    .getViewer().selectEntity(entity);
                for (JTree tree : all(JTree.class, null)) {
                    Object node = tree.getSelectionPath() == null ? null : tree.getSelectionPath().getLastPathComponent();
                    if (node instanceof DefaultMutableTreeNode) {
                        node = ((DefaultMutableTreeNode) node).getUserObject();
                    }
                    if (node == entity) {
                        tree.requestFocusInWindow();
                    }
                }
                return null;
            }
        });
        Thread.sleep(500);
    }

    /** Runs the wired action as its menu item does, without waiting for the dialogs it opens. */
    private static void run(final String actionId) throws Exception {
        // Fetches the action bean, checks on the event thread that it is enabled, and otherwise
        // throws so the job records the failure.
        final Action action = Application.getBean(actionId, Action.class);
        if (!onEdt(new Callable<Boolean>() {
            @Override public Boolean call() {
                return action.isEnabled();
            }
        })) {
            throw new IllegalStateException(actionId + " is disabled");
        }
        // Fired without waiting, so a dialog opened by the action does not block this thread.
        // Callers then use click or waitFor to work with it.
        EventQueue.invokeLater(new Runnable() {
            @Override public void run() {
                action.actionPerformed(new ActionEvent(ApplicationUi.getAppWinFrame(), 0, actionId));
            }
        });
        Thread.sleep(500);
    }

    /** Answers Save when the action first asks to save the unsaved pages. */
    private static void saveIfAsked() throws Exception {
        // Waits one second, then clicks Save only if a showing button labelled exactly "Save"
        // exists. Without one, it does nothing.
        Thread.sleep(1000);
        if (onEdt(new Callable<Boolean>() {
            @Override public Boolean call() {
                return first(AbstractButton.class, "Save") != null;
            }
        })) {
            click("Save");
        }
    }

    private static void click(final String text) throws Exception {
        // Waits for the first showing, enabled button whose text equals the given text exactly,
        // not a button that merely contains it.
        final AbstractButton button = waitFor(new Callable<AbstractButton>() {
            @Override public AbstractButton call() {
                AbstractButton b = first(AbstractButton.class, text);
                return b != null && b.isEnabled() ? b : null;
            }
        });
        // Clicked through invokeLater so a modal dialog opened by the click cannot block the probe
        // thread.
        EventQueue.invokeLater(new Runnable() {
            @Override public void run() {
                button.doClick();
            }
        });
        Thread.sleep(500);
    }

    /**
     * Looks up a script by exact name. It throws rather than return null, so a missing script
     * fails the job with its name in the message.
     */
    private static Script script(String name) {
        for (IntegrationEntity e : project.getAllEntitiesOfType(EntityType.Script)) {
            if (e.getName().equals(name)) {
                return (Script) e;
            }
        }
        throw new IllegalStateException("no script " + name);
    }

    private static String scriptNames() {
        List<String> names = new ArrayList<String>();
        for (IntegrationEntity e : project.getAllEntitiesOfType(EntityType.Script)) {
            names.add(e.getName());
        }
        // Sorted so the reported list does not depend on the project's own order.
        Collections.sort(names);
        return names.toString();
    }

    private static void waitForScripts(final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override public Boolean call() {
                // Polls until the exact script count is reached. An overshoot also keeps waiting
                // until the timeout.
                return project.getAllEntitiesOfType(EntityType.Script).size() == count;
            }
        });
    }

    /** A showing tree with a row of that text. */
    private static JTree waitForTree(final String row) throws Exception {
        return waitFor(new Callable<JTree>() {
            @Override public JTree call() {
                for (JTree tree : all(JTree.class, null)) {
                    for (int i = 0; i < tree.getRowCount(); i++) {
                        // Each row is expanded as it is visited, which raises getRowCount, so
                        // child rows are checked in the same pass.
                        tree.expandRow(i);
                        if (rowText(tree, i).contains(row)) {
                            return tree;
                        }
                    }
                }
                return null;
            }
        });
    }

    /** The row's node and the text its renderer shows. */
    private static String rowText(JTree tree, int i) {
        Object node = tree.getPathForRow(i).getLastPathComponent();
        // Asks the renderer for the row as unselected, unexpanded, a leaf and unfocused. The
        // result contains both the node's own string and the rendered label text, so a match on
        // either works.
        Component c = tree.getCellRenderer().getTreeCellRendererComponent(tree, node, false, false, true, i, false);
        return node + " " + (c instanceof JLabel ? ((JLabel) c).getText() : c.toString());
    }

    private static Object itemNamed(JComboBox combo, String name) {
        for (int i = 0; i < combo.getItemCount(); i++) {
            // Returns the first item whose text contains the name, or null when none matches.
            if (itemText(combo.getItemAt(i)).contains(name)) {
                return combo.getItemAt(i);
            }
        }
        return null;
    }

    private static String itemText(Object item) {
        // Search types are compared by getName, and every other item by its string form.
        return item instanceof SearchType ? ((SearchType) item).getName() : String.valueOf(item);
    }

    /** The File menu's item of that text, or null; on the event thread. */
    private static JMenuItem menuItem(String text) {
        // Returns null until the frame has a menu bar. Only the top-level items of menu 0 are
        // checked, not items inside submenus.
        if (ApplicationUi.getAppWinFrame().getJMenuBar() == null) {
            return null;
        }
        JMenu file = ApplicationUi.getAppWinFrame().getJMenuBar().getMenu(0);
        for (Component c : file.getMenuComponents()) {
            if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
                return (JMenuItem) c;
            }
        }
        return null;
    }

    /** The first showing component of the type whose text (or an item's text) contains text. */
    private static <T extends Component> T first(Class<T> type, String text) {
        for (T c : all(type, null)) {
            // Buttons must match the text exactly, while other components only have to contain it.
            // A null text matches the first component of the type. Search order is window order,
            // then depth-first.
            if (text == null || (c instanceof AbstractButton ? textOf(c).equals(text) : textOf(c).contains(text))) {
                return c;
            }
        }
        return null;
    }

    private static String textOf(Component c) {
        if (c instanceof AbstractButton) {
            // String.valueOf turns a null label into "null". Combo boxes and tabbed panes
            // contribute every item or tab title, each followed by a space.
            return String.valueOf(((AbstractButton) c).getText());
        }
        if (c instanceof JLabel) {
            return String.valueOf(((JLabel) c).getText());
        }
        if (c instanceof JTextComponent) {
            return ((JTextComponent) c).getText();
        }
        if (c instanceof JComboBox) {
            JComboBox combo = (JComboBox) c;
            StringBuilder s = new StringBuilder();
            for (int i = 0; i < combo.getItemCount(); i++) {
                s.append(itemText(combo.getItemAt(i))).append(' ');
            }
            return s.toString();
        }
        if (c instanceof JTabbedPane) {
            JTabbedPane tabs = (JTabbedPane) c;
            StringBuilder s = new StringBuilder();
            for (int i = 0; i < tabs.getTabCount(); i++) {
                s.append(tabs.getTitleAt(i)).append(' ');
            }
            return s.toString();
        }
        // Any other component yields "", so it matches only a null or empty search text.
        return "";
    }

    private static <T extends Component> List<T> all(Class<T> type, Container root) {
        List<T> found = new ArrayList<T>();
        // With a root, only that subtree is searched. Without one, every showing window is.
        if (root != null) {
            collect(type, root, found);
        } else {
            for (Window w : Window.getWindows()) {
                if (w.isShowing()) {
                    collect(type, w, found);
                }
            }
        }
        return found;
    }

    private static <T extends Component> void collect(Class<T> type, Component c, List<T> found) {
        // A component that is not showing cuts off its whole subtree, so hidden dialogs and tabs
        // are never searched.
        if (!c.isShowing()) {
            return;
        }
        if (type.isInstance(c)) {
            found.add(type.cast(c));
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                collect(type, child, found);
            }
        }
    }

    private static <T> T waitFor(final Callable<T> condition) throws Exception {
        // Runs the condition on the event thread up to 300 times, 100 ms apart, which is about 30
        // seconds. Null and Boolean.FALSE mean "keep waiting", and any other value is returned.
        for (int i = 0; i < 300; i++) {
            T value = onEdt(condition);
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(100);
        }
        // A timeout throws, so a job that is waiting ends as "failed: ... timed out".
        throw new IllegalStateException("timed out");
    }

    private static <T> T onEdt(Callable<T> call) throws Exception {
        // The call runs on the event thread while this thread blocks on get. An exception from the
        // call comes back wrapped in an ExecutionException. Calling this from the event thread
        // itself would wait forever.
        FutureTask<T> task = new FutureTask<T>(call);
        EventQueue.invokeLater(task);
        return task.get();
    }

    /**
     * Only the static members are used, so no instance is ever created.
     */
    private ProjectActionsProbe() {
    }
}
