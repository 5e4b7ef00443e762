/*
 * Shows an information dialog listing details of one integration entity, which is fixed at
 * construction. The rows cover type, name, GUID, creation and modification times, and deployment
 * state. They go into a two-column text-field displayer 30 columns wide, and the dialog is shown
 * directly from execute.
 */
package org.alrania.integration.client.ui.interchange.core.action;

import java.awt.event.ActionEvent;

import org.alrania.application.ui.Alert;
import org.alrania.application.ui.action.AbstractApplicationAction;
import org.alrania.application.ui.widget.BasicTwoColumnLabelDisplayer;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.ui.UiProvider;

public final class ViewAdditionalEntityDetailsAction extends AbstractApplicationAction {

   public static final String ID = "action.ic.AdditionalDetails";
   
   private final IntegrationEntity object;
   
   public ViewAdditionalEntityDetailsAction(IntegrationEntity object) {
      super(ID, InterchangeActionDictionary.DICTIONARY);
      this.object = object;
   }
   
   public void execute(ActionEvent e) {
      Alert.info(createDisplayer(), "Additional Details");
   }
   
   private UiProvider createDisplayer() {
      BasicTwoColumnLabelDisplayer displayer = new BasicTwoColumnLabelDisplayer(BasicTwoColumnLabelDisplayer.Mode.TEXTFIELD);
      displayer.setFieldWidth(30);
      
      displayer.addRow("Type:", object.getEntityType().getDisplayName());
      displayer.addRow("Name:", object.getName());
      displayer.addRow("GUID:", object.getID());
      displayer.addRow("Created on:", object.getCreatedAt());
      displayer.addRow("Last modified on:", object.getModifiedAt());
      addBoolean(displayer, "Deployed:", object.hasBeenDeployed());
      
      // The two change rows appear only for a deployed entity; for an undeployed one the list ends
      // at "Deployed: No".
      if (object.hasBeenDeployed()) {
         addBoolean(displayer, "Changed since deployed:", object.isDeployDirty());
         addBoolean(displayer, "Moved since deployed:", object.hasMoved());
      }
      
      return displayer;
   }
   
   private void addBoolean(BasicTwoColumnLabelDisplayer displayer, String label, boolean value) {
      // Booleans render as words, for example hasMoved() returning true gives the row "Moved since
      // deployed: Yes".
      displayer.addRow(label, value ? "Yes" : "No");
   }
}
