/*
 * Checks the window actions whose effect is a new window or recorded section content: the about
 * dialog, the quick editor switcher, the log and update panes, and the application-folder action.
 * Actions run on the event thread through onEdt. Dialogs are found by polling Window.getWindows,
 * and section placement is read back from the TestWindow's recorded lists. A temporary folder
 * serves as the application directory, and all windows are disposed after each test.
 */
package org.alrania.application.ui;

import static org.alrania.application.ui.UiTestSupport.awaitDialog;
import static org.alrania.application.ui.UiTestSupport.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.concurrent.Callable;

import javax.swing.Action;
import javax.swing.JLabel;

import org.alrania.application.Application;
import org.alrania.application.appdir.DefaultApplicationDirectory;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.update.CheckForUpdatesView;
import org.alrania.application.ui.update.CheckForUpdatesViewProvider;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.action.AboutAction;
import org.alrania.application.ui.window.action.CheckForUpdatesAction;
import org.alrania.application.ui.window.action.OpenApplicationFolderAction;
import org.alrania.application.ui.window.action.QuickSwitchEditorAction;
import org.alrania.application.ui.window.action.ViewApplicationLogsAction;
import org.alrania.application.update.BranchId;
import org.alrania.application.update.DownloadStreamFactory;
import org.alrania.application.update.UpdateService;
import org.alrania.application.update.VersionInfo;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.google.common.base.Supplier;

/**
 * The window actions that open a dialog, a popup or a section of the window.
 */
public class WindowDialogActionsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private TestWindow window;

    @Before
    public void openWindow() throws Exception {
        onEdt(new Runnable() {
            public void run() {
                window = new TestWindow();
            }
        });
    }

    @After
    public void closeAll() throws Exception {
        UiTestSupport.disposeAllWindows();
    }

    @Test
    public void aboutShowsTheProductDialog() throws Exception {
        // The supplier provides the dialog body, a single label; the test then waits for a showing
        // dialog whose title starts with the expected text and closes it.
        run(new AboutAction(new Supplier<UiProvider>() {
            public UiProvider get() {
                return new UiProvider() {
                    public void decorate(UiCanvas canvas) {
                        canvas.display(new JLabel("version 1"));
                    }

                    public void requestFocus() {
                    }
                };
            }
        }));
        awaitDialog("About Alrania Integration Studio").dispose();
    }

    @Test
    public void quickSwitchOpensTheSelectorOnlyWithTwoPages() throws Exception {
        onEdt(new Runnable() {
            public void run() {
                window.editors.openEditor(new TestPage("Orders"));
            }
        });
        QuickSwitchEditorAction action = new QuickSwitchEditorAction(window.editors);
        // Showing windows are counted before and after. With one page the action shows nothing;
        // with two it shows exactly one more window, the selector.
        int before = visibleWindows();
        run(action);
        assertEquals(before, visibleWindows());
        onEdt(new Runnable() {
            public void run() {
                window.editors.openEditor(new TestPage("Customers"));
            }
        });
        run(action);
        assertEquals(before + 1, visibleWindows());
    }

    @Test
    public void logsOpenOnTheRightAndUpdatesBelow() throws Exception {
        // The application directory points at a fresh temporary folder, so this test does not
        // depend on any existing application folder.
        Application.setApplicationDirectory(new DefaultApplicationDirectory(folder.newFolder("app")));
        run(new ViewApplicationLogsAction(window));
        // The version feed always throws, and downloads and the branch both yield null, so the
        // update service has nothing to fetch; only where its view is placed is checked.
        Callable<VersionInfo> noFeed = () -> {
            throw new IllegalStateException("no version feed in this test");
        };
        DownloadStreamFactory noDownloads = url -> null;
        Supplier<BranchId> noBranch = () -> null;
        UpdateService updates = new UpdateService(noFeed, noDownloads);
        run(new CheckForUpdatesAction(window, new CheckForUpdatesViewProvider(updates, noBranch)));
        // Content is recorded in call order: index 0 is the logs, on the EAST side, and index 1 is
        // the update view, in SOUTH, identified by its content id.
        assertEquals(ApplicationWindow.EAST, window.shownAt.get(0));
        assertEquals(ApplicationWindow.SOUTH, window.shownAt.get(1));
        assertEquals(CheckForUpdatesView.ID, window.shownContent.get(1).getContentId());
    }

    @Test
    public void applicationFolderOpensOnlyOnWindows() throws Exception {
        OpenApplicationFolderAction action = new OpenApplicationFolderAction();
        // On Windows the test returns early and checks nothing. Elsewhere the action must report
        // itself unsupported, and running it anyway must log an error saying it works only on
        // Windows.
        if (org.apache.commons.lang.SystemUtils.IS_OS_WINDOWS) {
            return;
        }
        assertFalse(action.isSupported());
        run(action);
        assertTrue(ErrorLog.lastError().message().contains("only when running on Windows"));
    }

    private static int visibleWindows() throws Exception {
        // Counting runs on the event thread, and the one-element array carries the count back to
        // the test thread.
        final int[] count = new int[1];
        onEdt(new Runnable() {
            public void run() {
                for (Window w : Window.getWindows()) {
                    if (w.isShowing()) {
                        count[0]++;
                    }
                }
            }
        });
        return count[0];
    }

    private static void run(final Action action) throws Exception {
        onEdt(new Runnable() {
            public void run() {
                action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
            }
        });
    }
}
