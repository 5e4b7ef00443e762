/*
 * Provides the recent-projects menu for a window through the ViewMenuItemFactory interface.
 */
package org.alrania.integration.client.ui.interchange.component.menu;

import javax.swing.JMenuItem;

import org.alrania.application.ui.view.menu.ViewMenuItemFactory;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.project.RecentProjects;
import org.alrania.integration.client.ui.project.loading.ProjectLoader;
import org.alrania.integration.client.ui.project.recent.RecentProjectsMenu;

public final class RecentProjectsMenuItemFactory implements ViewMenuItemFactory
{
    private final RecentProjects recentProjects;
    private final ProjectLoader projectLoader;


    public RecentProjectsMenuItemFactory(RecentProjects recentProjects, ProjectLoader loader) {
        this.recentProjects = recentProjects;
        this.projectLoader = loader;
    }

    @Override
    public JMenuItem createMenuItem(ApplicationWindow window)
    {
        // The RecentProjectsMenu is built for the window and its reference is not kept here.
        new RecentProjectsMenu(
            window,
            recentProjects,
            projectLoader
        );

        // Always returns null, so callers receive no menu item from this factory.
        return null;
    }
}
