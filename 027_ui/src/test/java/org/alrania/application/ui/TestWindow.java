/*
 * Provides a real Swing frame around the framework's DefaultEditorService, so editor actions work
 * on genuine editor tabs, while every other window service is a stub. The window is its own
 * ViewManager. Views and section content are not shown but recorded in lists that tests read back.
 * Content and position are appended together, so index i of both lists belongs to the same call.
 * Construction creates and shows Swing components, so it must run on the event thread, and the
 * frame stays open until a test disposes all windows.
 */
package org.alrania.application.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.KeyStroke;

import org.alrania.application.ui.action.delegator.ActionDelegator;
import org.alrania.application.ui.menu.MenuManager;
import org.alrania.application.ui.view.ViewManager;
import org.alrania.application.ui.view.ViewManagerListener;
import org.alrania.application.ui.window.ActiveObjectService;
import org.alrania.application.ui.window.AddContentCallback;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.WindowFileDropHandler;
import org.alrania.application.ui.window.WindowKeyDispatcher;
import org.alrania.application.ui.window.WindowSection;
import org.alrania.application.ui.window.WindowSectionContentProvider;
import org.alrania.application.ui.window.WindowSectionContentUpdater;
import org.alrania.application.ui.window.editor.EditorService;
import org.alrania.application.ui.window.editor.service.DefaultEditorService;
import org.alrania.application.ui.window.toolbar.ToolBarManager;
import org.alrania.cli.ui.CommandConsole;
import org.alrania.ui.event.ApplicationMessageEvent;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.wait.WaitLock;

/**
 * Test window: a frame holding the framework's own editor service; it records the content and
 * views it is asked to show. Create it on the event thread.
 */
final class TestWindow implements ApplicationWindow, ViewManager {

    final JFrame frame = new JFrame();
    final DefaultEditorService editors;
    final ActionDelegator delegator = new ActionDelegator();
    final List<WindowSectionContentProvider> shownContent = new ArrayList<WindowSectionContentProvider>();
    final List<SectionPosition> shownAt = new ArrayList<SectionPosition>();
    final List<String> shownViews = new ArrayList<String>();

    TestWindow() {
        // The service is given this window before its actions are initialized, and only then is
        // its UI placed into the frame.
        editors = new DefaultEditorService(this);
        editors.initializeActions();
        // The editor UI fills the whole frame, and the frame is shown so its components are
        // showing; the tests' teardown closes it with every other window.
        frame.add(BorderLayoutBuilder.fillWith(editors.getUi()));
        frame.setSize(600, 400);
        frame.setVisible(true);
    }

    public JFrame getFrame() { return frame; }
    public EditorService getEditorService() { return editors; }
    public ViewManager getViewManager() { return this; }
    public ActionDelegator getActionDelegator() { return delegator; }

    public void displayContent(WindowSectionContentProvider provider, SectionPosition p,
            WindowSectionContentUpdater updater, AddContentCallback callback) {
        // Only the provider and its position are kept; the updater and callback are ignored, so
        // this method never asks a provider to build its UI.
        shownContent.add(provider);
        shownAt.add(p);
    }

    /**
     * Duplicates are kept, so showing a view twice adds two entries.
     */
    public void showView(String viewId) { shownViews.add(viewId); }
    public boolean hasView(String viewId) { return shownViews.contains(viewId); }
    public boolean hasVisibleViews() { return !shownViews.isEmpty(); }
    /**
     * List.remove(Object) removes only the first occurrence, so a view shown twice still reports
     * hasView true after one removal.
     */
    public void removeView(String viewId) { shownViews.remove(viewId); }
    public void addViewManagerListener(ViewManagerListener listener) { }
    public void removeViewManagerListener(ViewManagerListener listener) { }

    /**
     * Returns a lock whose release does nothing, so a wait here never blocks or shows anything;
     * the delayed variant ignores its delay.
     */
    public WaitLock startWait() {
        return new WaitLock() {
            public void release() { }
        };
    }
    public WaitLock startWait(int millisecondsDelay) { return startWait(); }

    /**
     * These services are absent and return null, and the title, message, key and file-drop hooks
     * below do nothing.
     */
    public MenuManager getMenuManager() { return null; }
    public ToolBarManager getToolBarManager() { return null; }
    public WindowSection getWindowSection(SectionPosition p) { return null; }
    public WindowSection getActiveWindowSection() { return null; }
    public ActiveObjectService getActiveObjectService() { return null; }
    public CommandConsole getCommandConsole() { return null; }
    public void setTitleAppendix(String appendix) { }
    public void postApplicationMessageEvent(ApplicationMessageEvent event) { }
    public void addGlobalKeyDispatcher(KeyStroke key, WindowKeyDispatcher t) { }
    public void removeGlobalKeyDispatcher(KeyStroke key, WindowKeyDispatcher t) { }
    public void addFileDropHandler(WindowFileDropHandler wfdh) { }
    public void removeFileDropHandler(WindowFileDropHandler wfdh) { }
}
