/*
 * Pair of callbacks that ProjectManagerListeners fans out when a project is opened or closed.
 */
package org.alrania.integration.client.project.event;

import java.util.EventListener;

public interface ProjectManagerListener extends EventListener {

    void projectOpened(ProjectManagerEvent event);

    void projectClosed(ProjectManagerEvent event);
}
