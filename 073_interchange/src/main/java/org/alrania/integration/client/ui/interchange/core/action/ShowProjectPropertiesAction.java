/*
 * Opens the entity page of the current project through the page displayer when the action runs. If
 * no project is current, getProject returns null and the action does nothing. Unlike most sibling
 * actions it runs on the calling thread without deferring through invokeLater.
 */
package org.alrania.integration.client.ui.interchange.core.action;

import java.awt.event.ActionEvent;

import org.alrania.application.ui.action.AbstractApplicationAction;
import org.alrania.integration.client.project.CurrentProjectService;
import org.alrania.integration.client.ui.entity.EntityPageDisplayer;
import org.alrania.integration.data.project.IntegrationProject;

public final class ShowProjectPropertiesAction extends AbstractApplicationAction {

   public static final String ID = "action.ic.ProjectProperties";
   
   private final CurrentProjectService currentProject;
   private final EntityPageDisplayer pageDisplayer;
   
   public ShowProjectPropertiesAction(CurrentProjectService currentProject, EntityPageDisplayer pageDisplayer) {
      super(ID, InterchangeActionDictionary.DICTIONARY);
      this.currentProject = currentProject;
      this.pageDisplayer = pageDisplayer;
   }
   
   public void execute(ActionEvent e) {
      IntegrationProject project = currentProject.getProject();
      if (project != null) {
         pageDisplayer.openPage(project);
      }
   }
}
