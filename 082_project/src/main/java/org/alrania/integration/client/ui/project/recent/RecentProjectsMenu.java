/*
 * Keeps the File menu's recent-project items in step with a RecentProjects store. The constructor
 * subscribes an inner listener and builds once. Each change notification, like an explicit rebuild
 * call, posts a task that passes the store's existing locations to RecentProjectsMenuBuilder.
 * Picking an item reaches ProjectLoader.loadAndDisplay through the receiver given to the builder,
 * and dispose detaches the listener.
 */
package org.alrania.integration.client.ui.project.recent;

import java.awt.EventQueue;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.project.ProjectLocation;
import org.alrania.integration.client.project.RecentProjects;
import org.alrania.integration.client.project.event.RecentProjectsListener;
import org.alrania.integration.client.ui.project.loading.ProjectLoader;
import org.alrania.system.Disposable;
import org.alrania.system.callback.Receiver;

public final class RecentProjectsMenu implements Disposable {

    private final RecentProjects recentProjects;
    private final RecentProjectsMenuBuilder builder;
    private final RecentProjectsListener updater = new Updater();

    public RecentProjectsMenu(final ApplicationWindow window,
            final RecentProjects recentProjects, final ProjectLoader projectLoader) {

        this.recentProjects = recentProjects;
        builder = new RecentProjectsMenuBuilder(window, new Receiver<ProjectLocation>() {
            public void handle(ProjectLocation location) {
                projectLoader.loadAndDisplay(location);
            }
        });
        recentProjects.addRecentProjectsListener(updater);

        rebuild();
    }

    public void dispose() {
        recentProjects.removeRecentProjectsListener(updater);
    }

    public void rebuild() {
        // Deferred with invokeLater, so the menu changes on the event thread even when the
        // notification comes from elsewhere, and the locations are read when the task runs, not
        // when it is posted.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                builder.rebuild(recentProjects.getExistingLocations());
            }
        });
    }


    private class Updater implements RecentProjectsListener {

        public void recentProjectsChanged(final RecentProjects recentProjects) {
            rebuild();
        }

    }

}
