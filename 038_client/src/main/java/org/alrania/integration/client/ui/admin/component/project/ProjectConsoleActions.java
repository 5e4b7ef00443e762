package org.alrania.integration.client.ui.admin.component.project;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import javax.swing.Action;

import org.alrania.integration.client.ui.project.info.ProjectConsoleAction;

/**
 * A container which stores the actions displayed by this console.
 */
public final class ProjectConsoleActions {

  private final ImmutableList<ProjectConsoleAction> actions;

  public ProjectConsoleActions(
      Iterable<Action> projectActions,
      Iterable<Action> operationActions,
      Iterable<Action> scheduleActions) {
    // The actions are tagged with their category and kept in the order project, operation,
    // schedule. They are copied here, so later changes to the source iterables are not seen.
    actions =
        ImmutableList.copyOf(Iterables.concat(Iterables.transform(projectActions,
            ProjectConsoleAction.Category.PROJECT),
            Iterables.transform(operationActions, ProjectConsoleAction.Category.OPERATION),
            Iterables.transform(scheduleActions, ProjectConsoleAction.Category.SCHEDULE)));
  }

  /**
   * Returns the actions stored by this container.
   * 
   * @return the actions stored by this container
   */
  public Iterable<ProjectConsoleAction> getActions() {
    return actions;
  }

}
