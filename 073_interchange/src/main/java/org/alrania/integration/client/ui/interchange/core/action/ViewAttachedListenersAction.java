/*
 * Shows a dialog listing the listeners attached to the single active integration entity. On the
 * event thread it builds a caption of text followed by a label for the entity. A
 * ListenerReportTree for that entity goes below the caption, and both are shown in a dialog owned
 * by the application frame.
 */
package org.alrania.integration.client.ui.interchange.core.action;

import java.awt.EventQueue;

import javax.swing.JComponent;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.action.AbstractSingleActiveObjectAction;
import org.alrania.integration.client.ui.entity.ListenerReportTree;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.uidelegate.entity.renderer.IntegrationEntityLabel;
import org.alrania.ui.dialog.UiProviderDialogDisplayer;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.Horizontal;

public final class ViewAttachedListenersAction extends AbstractSingleActiveObjectAction<IntegrationEntity> {
   
   public static final String ID = "action.ic.AttachedListeners";
   
   private final ApplicationWindow appWin;
   
   public ViewAttachedListenersAction(ApplicationWindow appWin) {
      super(appWin.getActiveObjectService(), ID, InterchangeActionDictionary.DICTIONARY, IntegrationEntity.class);
      this.appWin = appWin;
   }
   
   @Override
   protected void runOnObject(final IntegrationEntity object) {
      EventQueue.invokeLater(new Runnable() {
         public void run() {
            viewListeners(object);
         }
      });
   }
   
   private void viewListeners(IntegrationEntity entity) {
      JComponent header = createCaption(entity);
      ListenerReportTree tree = new ListenerReportTree(entity);
      // The caption takes the north slot and the tree the center, which in a border layout
      // receives the remaining space.
      BorderLayoutBuilder uiProvider = new BorderLayoutBuilder(0, 3).north(header).center(tree);
      UiProviderDialogDisplayer.display(appWin.getFrame(), uiProvider, "Attached Listeners");
   }
   
   private JComponent createCaption(IntegrationEntity entity) {
      // The entity appears as a label component after the text, so it keeps its own rendering
      // instead of being turned into plain text.
      return Horizontal.box().of("The following listeners are attached to  ", new IntegrationEntityLabel(entity)).container();
   }
}
