/*
 * Drives a full client in this JVM through Salesforce design steps and writes a plain-text report
 * for the calling test. main starts the client and polls until the main frame shows, then makes a
 * new project current. It clicks each enabled Salesforce item of the New menu, records the title
 * of the editor each one opens, and saves all. It then gives the created org credentials, tests
 * its login, and lists the visible tree popup items for the org and for a query. Finally it
 * records the preferences page class and the number of saved org files, writes the report, and
 * ends with exit code 0.
 */
package com.alrania.integration.client.ui.sfdc;

import java.awt.Component;
import java.awt.EventQueue;
import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.alrania.application.Application;
import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.action.popup.PopupMenuManager;
import org.alrania.application.ui.prefs.ApplicationPreferences;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.integration.client.project.ProjectManager;
import org.alrania.integration.client.ui.interchange.EntityConfigRegistry;
import org.alrania.integration.client.ui.interchange.TopLevelEntityCategory;
import org.alrania.integration.client.ui.interchange.core.action.popup.PopupMenuSites;
import org.alrania.integration.client.ui.project.IntegrationProjectFactory;
import org.alrania.integration.data.entity.SalesforceConnector;
import org.alrania.integration.data.entity.SalesforceQuery;
import org.alrania.integration.salesforce.ConnectionResult;
import org.alrania.integration.salesforce.OrgIdentifier;
import org.alrania.integration.salesforce.SalesforceConnectionTester;

/**
 * Run by SalesforceDesignTest in its own JVM: starts the client with "-d folder", opens a new project,
 * clicks each Salesforce item of the Alrania Connect menu that Ctrl+N shows (connect.Category), writes
 * the title of the page each opens, saves all, gives the new org credentials and tests its login through
 * the wired tester (no server connection), and writes the answer, the tree popups of the org and of a
 * query, and the page of the Salesforce Wizards preferences. Exits 0 when done.
 */
public final class SalesforceDesignProbe {

    public static void main(String[] args) throws Exception {
        // The client's main receives the same arguments, so args must hold -d and a folder, and
        // args[1] is that folder.
        Class.forName("org.alrania.integration.client.main.IntegrationMain")
            .getMethod("main", String[].class).invoke(null, (Object) args);
        // Polls up to 600 times with 100 ms pauses, about a minute, until the main frame exists
        // and shows; after that it goes on anyway.
        for (int i = 0; i < 600 && !onUi(new Callable<Boolean>() {
                @Override public Boolean call() {
                    JFrame frame = ApplicationUi.getAppWinFrame();
                    return frame != null && frame.isShowing();
                }
            }); i++) {
            Thread.sleep(100);
        }
        ProjectManager pm = Application.getBean("project.Manager", ProjectManager.class);
        // The project goes under the folder given after -d, at projects/Trial.
        final File projectFolder = new File(args[1], "projects/Trial");
        pm.setCurrentProject(new IntegrationProjectFactory(pm).createNewProject("Trial", projectFolder));
        final TopLevelEntityCategory connect = Application.getBean("connect.Category", TopLevelEntityCategory.class);
        final EntityConfigRegistry configs = Application.getBean("ic.EntityConfigs", EntityConfigRegistry.class);
        final List<JMenuItem> items = new ArrayList<JMenuItem>();
        // The menu is rebuilt every 100 ms, for up to 600 tries, until it yields at least one
        // enabled item whose text contains Salesforce; the items are kept in menu order.
        for (int i = 0; i < 600 && items.isEmpty(); i++) {
            Thread.sleep(100);
            onUi(new Callable<Void>() {
                @Override public Void call() {
                    for (Component c : ((JMenu) connect.getNewEntityMenuItem(configs)).getMenuComponents()) {
                        if (c instanceof JMenuItem && ((JMenuItem) c).getText().contains("Salesforce")
                                && ((JMenuItem) c).isEnabled()) {
                            items.add((JMenuItem) c);
                        }
                    }
                    return null;
                }
            });
        }
        StringBuilder result = new StringBuilder();
        for (final JMenuItem item : items) {
            result.append(item.getText()).append(" -> ");
            // invokeAndWait returns once doClick has run on the event thread, but the editor can
            // open later, so its title is polled afterwards.
            EventQueue.invokeAndWait(new Runnable() {
                @Override public void run() {
                    item.doClick();
                }
            });
            String title = null;
            // Up to 100 polls of 100 ms look for an open editor whose title starts with the item's
            // text; if none shows up, null is written for this item.
            for (int i = 0; i < 100 && title == null; i++) {
                Thread.sleep(100);
                title = onUi(new Callable<String>() {
                    @Override public String call() {
                        for (Editor open : ApplicationUi.getAppWin().getEditorService().getOpenEditors()) {
                            if (open.getTitle().startsWith(item.getText())) {
                                return open.getTitle();
                            }
                        }
                        return null;
                    }
                });
            }
            // The whole title is written, so any text after the item's name, such as a trailing
            // star, shows in the report.
            result.append(title).append('\n');
        }
        final Action saveAll = Application.getBean("action.window.SaveAll", Action.class);
        // Saves every open editor before the org is changed, so the org's file can appear under
        // Data/SalesforceConnector, which is counted at the end.
        EventQueue.invokeAndWait(new Runnable() {
            @Override public void run() {
                saveAll.actionPerformed(null);
            }
        });
        // Takes the first SalesforceConnector of the project, which the Org menu item created; if
        // no org was made, next throws.
        SalesforceConnector org = pm.getCurrentProject().getProject().getAllEntitiesOfClass(SalesforceConnector.class).iterator().next();
        OrgIdentifier id = org.getOrgIdentifier();
        // The org's server and version are kept; only the credentials are replaced.
        org.setOrgIdentifier(new OrgIdentifier(id.getServer(), id.getVersion(),
            new org.alrania.integration.salesforce.LoginCredentials("me@example.com", "secret", "", false)));
        // The login test runs on this thread, not through onUi, and its success flag and message
        // go into the report.
        ConnectionResult login = Application.getBean("Sfdc.ConnectionTester", SalesforceConnectionTester.class)
            .testConnection(org.getOrgIdentifier());
        result.append("login: ").append(login.isSuccess()).append(' ').append(login.getMessage()).append('\n');
        final PopupMenuManager popups = Application.getBean("ic.PopupMenuManager", PopupMenuManager.class);
        // One popup line per element: first the org, then a query named Accounts that is not part
        // of the project; only visible JMenuItems are listed, each in brackets.
        for (final Object item : new Object[] {org, new SalesforceQuery("Accounts")}) {
            result.append("popup: ").append(onUi(new Callable<String>() {
                @Override public String call() {
                    StringBuilder texts = new StringBuilder();
                    for (Component c : popups.getPopupMenu(PopupMenuSites.TREE, Collections.singletonList(item))
                            .getComponents()) {
                        if (c instanceof JMenuItem && c.isVisible()) {
                            texts.append('[').append(((JMenuItem) c).getText()).append(']');
                        }
                    }
                    return texts.toString();
                }
            })).append('\n');
        }
        File[] saved = new File(projectFolder, "Data/SalesforceConnector").listFiles();
        ApplicationPreferences preferences = Application.getBean("platform.Preferences", ApplicationPreferences.class);
        // If no preferences node has this path, null is written instead of a page class name.
        ApplicationPreferences.Node wizards = preferences.getNodeFromPath(new String[] {"Salesforce Wizards"});
        result.append("preferences: ").append(wizards == null ? null : preferences.getPage(wizards).getClass().getSimpleName())
            .append('\n');
        // listFiles returns null when the folder does not exist, and that case is counted as 0.
        result.append("saved orgs: ").append(saved == null ? 0 : saved.length).append('\n');
        // The report path comes from the probe.result system property, which the launching test
        // sets.
        Writer w = new FileWriter(new File(System.getProperty("probe.result")));
        w.write(result.toString());
        w.close();
        System.exit(0);
    }

    /**
     * Runs the call on the event thread and blocks the caller until it has finished. An exception
     * from the call comes back wrapped by FutureTask.get. Calling this from the event thread
     * itself would wait forever.
     */
    private static <T> T onUi(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<T>(call);
        EventQueue.invokeLater(task);
        return task.get();
    }

    private SalesforceDesignProbe() {
    }
}
