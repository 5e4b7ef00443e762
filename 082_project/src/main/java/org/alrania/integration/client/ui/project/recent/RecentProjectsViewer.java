/*
 * A common view of the recent projects for the actions to work on, whether a table or a tree shows
 * them. Implementations rebuild from the store on update and expose their selection.
 */
package org.alrania.integration.client.ui.project.recent;

import org.alrania.integration.client.project.ProjectLocation;
import org.alrania.integration.client.project.RecentProjects;
import org.alrania.ui.UiProvider;
import org.alrania.ui.selection.OrderedSelection;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.selection.SelectionSource;

public interface RecentProjectsViewer extends UiProvider, SelectionSource {

    void update();

    ProjectLocation getSelectedProject();

    void setDefaultAction(SelectionAction action);

    OrderedSelection getSelection();

    RecentProjects getRecentProjects();

}
