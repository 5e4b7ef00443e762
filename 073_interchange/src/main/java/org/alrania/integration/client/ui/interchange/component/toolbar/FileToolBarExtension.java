/*
 * Builds the "toolbar.File" contribution for the first extension point. It adds a separator and
 * the new-entity buttons gathered from each NewEntityToolBarEntry, followed by a new-project
 * button. If additional actions were set, a second separator and those actions follow. The
 * creation buttons are handed to a ButtonEnabler registered with the project manager, which
 * enables them on project open and disables them on project close. setAdditionalActions has to be
 * called before entries are built for its actions to appear.
 */
package org.alrania.integration.client.ui.interchange.component.toolbar;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.application.ui.action.ApplicationAction;
import org.alrania.application.ui.window.toolbar.AbstractToolBarExtension;
import org.alrania.application.ui.window.toolbar.ToolBarEntry;
import org.alrania.application.ui.window.toolbar.ToolBarExtensionPoint;
import org.alrania.application.ui.window.toolbar.ToolbarMode;
import org.alrania.integration.client.project.ProjectManager;
import org.alrania.integration.client.project.event.ProjectManagerEvent;
import org.alrania.integration.client.project.event.ProjectManagerListener;
import org.alrania.integration.client.ui.interchange.core.action.InterchangeActionDictionary;
import org.alrania.integration.client.ui.interchange.entity.EntityConfigLookup;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.lang.exception.NotImplementedYetException;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.button.KongaButton;

public final class FileToolBarExtension extends AbstractToolBarExtension {

   private final EntityConfigLookup               entityConfigs;
   /**
    * Copied into an immutable list at construction, so later changes to the caller's iterable do
    * not alter the buttons.
    */
   private final ImmutableList<NewEntityToolBarEntry> newEntityEntries;
   private final ProjectManager                   projectManager;
   /**
    * Starts empty, so without a call to setAdditionalActions the contribution ends after the
    * creation buttons, with no trailing separator.
    */
   private ImmutableList<? extends ApplicationAction>   actions = ImmutableList.of();

   public FileToolBarExtension(
         EntityConfigLookup entityConfigs,
         Iterable<NewEntityToolBarEntry> newEntityEntries,
         ProjectManager projectManager) {
      super("toolbar.File");
      this.entityConfigs = entityConfigs;
      this.newEntityEntries = ImmutableList.copyOf(newEntityEntries);
      this.projectManager = projectManager;
   }

   public void setAdditionalActions(List<? extends ApplicationAction> newActions) {
      // Takes a snapshot; only entries built after this call reflect the new list.
      this.actions = ImmutableList.copyOf(newActions);
   }

   @Override
   protected List<ToolBarEntry> createExtension(ToolBarExtensionPoint extensionPoint) {
      if (extensionPoint != ToolBarExtensionPoint.EXTENSION_POINT_1) {
         return null;
      }
      List<ToolBarEntry> entries = Lists.newArrayList();
      // Order matters: creation buttons come first, the additional actions after them.
      addButtonsForCreatingNewItems(entries);
      addOtherButtons(entries);
      return entries;
   }

   private void addButtonsForCreatingNewItems(List<ToolBarEntry> entries) {
      entries.add(ToolBarEntry.separator());
      if (ToolbarMode.getConfiguredMode() == ToolbarMode.MINIMAL) {
         throw new NotImplementedYetException();
      }
      List<ToolBarEntry> newEntityButtons = createNewEntityButtons();
      // The listener holds the same entry objects that are added to the toolbar, so project open
      // and close events toggle exactly these buttons.
      projectManager.addProjectManagerListener(new ButtonEnabler(newEntityButtons));
      entries.addAll(newEntityButtons);
   }

   private List<ToolBarEntry> createNewEntityButtons() {
      List<ToolBarEntry> newEntityButtons = Lists.newArrayList();
      for (NewEntityToolBarEntry newEntityEntry : newEntityEntries) {
         newEntityButtons.addAll(newEntityEntry.getNewEntityToolBarButtons(entityConfigs));
      }
      // The new-project button goes last, after every contribution's buttons, and is enabled and
      // disabled together with them.
      newEntityButtons.add(ToolBarEntry.of(createNewProjectButton()));
      return newEntityButtons;
   }

   private KongaButton createNewProjectButton() {
      // Uses the new-entity action of the Project entity config, shown with a medium action icon.
      return KongaButton.forToolbar(
            entityConfigs.getEntityConfig(EntityType.Project).newEntityAction()).withMediumActionIcon();
   }

   private void addOtherButtons(List<ToolBarEntry> entries) {
      // With no additional actions, neither the separator nor any entry is added.
      if (actions.isEmpty()) {
         return;
      }
      entries.add(ToolBarEntry.separator());
      for (ApplicationAction action : actions) {
         entries.add(ToolBarEntry.of(action, InterchangeActionDictionary.DICTIONARY));
      }
   }

   /**
    * Turns all new-entity buttons on when a project opens and off when it closes.
    */
   private static class ButtonEnabler implements ProjectManagerListener {

      private final ImmutableList<ToolBarEntry> entries;

      public ButtonEnabler(Iterable<ToolBarEntry> entries) {
         this.entries = ImmutableList.copyOf(entries);
      }

      @Override
      public void projectOpened(ProjectManagerEvent e) {
         updateButton(true);
      }

      private void updateButton(final boolean enabled) {
         // The flag is captured by the Runnable and is therefore final. The change to the entries
         // is handed to UiUtils.runOnEventThread rather than made directly in the listener call.
         UiUtils.runOnEventThread(new Runnable() {
            @Override
            public void run() {
               for (ToolBarEntry entry : entries) {
                  entry.setEnabled(enabled);
               }
            }
         });
      }

      @Override
      public void projectClosed(ProjectManagerEvent e) {
         updateButton(false);
      }
   }
}
