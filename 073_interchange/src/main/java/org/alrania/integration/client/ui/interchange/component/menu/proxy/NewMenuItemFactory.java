/*
 * Supplies the File > New submenu for a window, enabled only while a project is open and the
 * interchange view is displayed. createMenuItem builds an empty, disabled menu and registers one
 * Listener with both the current project service and the window's view manager. The listener
 * records project and view state on the Swing event thread and recomputes enablement after each
 * change. Entries are filled in lazily from the entity menu factory the first time an interchange
 * view appears.
 */
package org.alrania.integration.client.ui.interchange.component.menu.proxy;

import java.awt.EventQueue;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.alrania.application.ui.menu.JMenuFactory;
import org.alrania.application.ui.view.View;
import org.alrania.application.ui.view.ViewManagerAdapter;
import org.alrania.application.ui.view.ViewManagerEvent;
import org.alrania.application.ui.view.menu.ViewMenuItemFactory;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.project.CloseProjectVetoException;
import org.alrania.integration.client.project.CurrentProjectEvent;
import org.alrania.integration.client.project.CurrentProjectService;
import org.alrania.integration.client.project.CurrentProjectServiceListener;
import org.alrania.integration.client.ui.interchange.InterchangeView;
import org.alrania.integration.client.ui.interchange.component.menu.InterchangeMenuDictionary;
import org.alrania.integration.client.ui.interchange.component.menu.NewEntityMenuFactory;
import org.alrania.integration.data.project.IntegrationProject;

public final class NewMenuItemFactory implements ViewMenuItemFactory {

    private final CurrentProjectService currentProjectService;
    private final NewEntityMenuFactory menuFactory;

    public NewMenuItemFactory(
            CurrentProjectService currentProjectService,
            NewEntityMenuFactory menuFactory) {

        this.currentProjectService = currentProjectService;
        this.menuFactory = menuFactory;
    }

    public JMenuItem createMenuItem(
            ApplicationWindow window) {

        JMenuFactory factory = new JMenuFactory("File.New", InterchangeMenuDictionary.DICTIONARY);
        JMenu menu = factory.createEmptyMenu();
        // Starts disabled because the listener has not yet seen any project or view event.
        menu.setEnabled(false);

        // The same listener instance is registered with both sources, so both flags live in one
        // object and update() can combine them.
        Listener l = new Listener(menuFactory, menu);
        currentProjectService.addListener(l);
        window.getViewManager().addViewManagerListener(l);


        return menu;
    }

    private static class Listener
            extends ViewManagerAdapter
            implements CurrentProjectServiceListener {

        private final NewEntityMenuFactory menuFactory;
        private final JMenu menu;
        /**
         * Both flags start false and are only written inside runnables posted to the event queue,
         * so reads and writes stay on the event thread.
         */
        private boolean projectOpen;
        private boolean viewOpen;

        public Listener(
                NewEntityMenuFactory menuFactory,
                JMenu menu) {

            this.menuFactory = menuFactory;
            this.menu = menu;
        }

        public void projectClosed(
                CurrentProjectEvent evt) {

            setProjectOpen(false);
        }

        private void setProjectOpen(
                final boolean value) {

            // Posted to the event queue so the flag change and the menu update run on the Swing
            // event thread, whatever thread delivered the project event.
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    projectOpen = value;
                    update();
                }
            });
        }

        public void projectOpened(CurrentProjectEvent evt) {
            setProjectOpen(true);
        }

        /**
         * Never vetoes; the menu changes only when projectClosed arrives.
         */
        public void closeProjectRequested(
                IntegrationProject project) throws CloseProjectVetoException {

        }

        private void update() {
            menu.setEnabled(viewOpen && projectOpen);
        }

        public void viewIsDisplayed(
                ViewManagerEvent evt) {

            if (isInterchangeView(evt)) {
                setViewOpen(evt.getView(), true);
            }
        }

        private boolean isInterchangeView(
                ViewManagerEvent evt) {

            return "interchange".equals(evt.getView().getID());
        }

        private void setViewOpen(
                final View view,
                final boolean value) {

            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    viewOpen = value;
                    // Items are added only while the menu is still empty, so reopening the view
                    // keeps the first set; display, remove and display again populates once.
                    if (viewOpen && menu.getMenuComponentCount() == 0) {
                        populateMenu((InterchangeView)view);
                    }
                    update();
                }
            });
        }

        private void populateMenu(
                InterchangeView view) {

            // A null entry from the factory marks a separator; for [a, null, b] the menu shows a,
            // a separator, then b.
            for (JMenuItem item : menuFactory.createMenuItems(view)) {
                if (item != null) {
                    menu.add(item);
                }
                else {
                    menu.addSeparator();
                }
            }
        }

        public void viewWasRemoved(
                ViewManagerEvent evt) {

            if (isInterchangeView(evt)) {
                setViewOpen(evt.getView(), false);
            }
        }
    }
}
