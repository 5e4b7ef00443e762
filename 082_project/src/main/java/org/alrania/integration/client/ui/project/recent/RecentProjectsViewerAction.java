/*
 * A Swing action that must be given the viewer it acts on.
 */
package org.alrania.integration.client.ui.project.recent;

import javax.swing.Action;

public interface RecentProjectsViewerAction extends Action {

    void setViewer(RecentProjectsViewer viewer);

}
