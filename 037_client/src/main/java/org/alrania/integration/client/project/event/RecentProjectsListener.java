/*
 * Callback receiving the RecentProjects instance whenever it reports a change.
 */
package org.alrania.integration.client.project.event;

import org.alrania.integration.client.project.RecentProjects;

public interface RecentProjectsListener {

    void recentProjectsChanged(RecentProjects recentProjects);

}
