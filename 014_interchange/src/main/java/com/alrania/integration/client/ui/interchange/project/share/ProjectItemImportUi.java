/*
 * Builds the import screen: a top panel with source and destination project names and a Select
 * button, two project trees, and an export button with a note beside it. Picking a source always
 * goes through controller.selectSourceProject. It starts from the Select button, from a click on
 * the empty source field, or from a source-tree selection made while no source is set. The model's
 * "sourceProject" change then refreshes the field. Drops on the target tree are checked by
 * TargetTreeDropHandlerImpl and handed to controller.importItem. The layered pane doubles as the
 * wait service the controller uses.
 */
package com.alrania.integration.client.ui.interchange.project.share;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.uidelegate.entity.EntityIcons;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.layout.NColumnPanel;
import org.alrania.ui.wait.WaitService;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.overlay.KongaLayeredPane;
import org.alrania.ui.widget.text.KongaTextField;
import org.alrania.ui.widget.tree.event.KongaTreeAdapter;
import org.alrania.ui.widget.tree.event.KongaTreeEvent;

public final class ProjectItemImportUi implements UiProvider {

   private final ProjectItemImporter controller;
   private final ShareProjectDataModel model;
   private final TopPanel topPanel;
   private final ProjectTrees trees;
   private final ExportEntityAction exportAction;
   private final KongaLayeredPane ui;
   /**
    * Its enabled state follows exportAction through bindNoteLabelToAction, so it greys out
    * together with the button.
    */
   private final JLabel note = new JLabel("Note, this will reference the imported component, not copy.  After import, use 'Copy Deep' if copy is desired.");

   public ProjectItemImportUi(ApplicationWindow window, ProjectItemImporter controller, ShareProjectDataModel model) {
      this.controller = controller;
      this.model = model;
      this.topPanel = new TopPanel(model);
      // Must be created before createProjectTrees, which hands this action to the trees.
      this.exportAction = new ExportEntityAction(window, model, controller.getWorker());
      this.exportAction.setExportProjectSupported(false);
      this.trees = createProjectTrees();
      // Created here rather than in decorate, because ProjectItemImporter asks for the wait
      // service right after construction, before any layout exists.
      this.ui = new KongaLayeredPane();

      bindNoteLabelToAction();
   }

   private ProjectTrees createProjectTrees() {
      ProjectTrees trees = new ProjectTrees(model, new TargetTreeDropHandlerImpl());
      trees.setExportAction(exportAction);
      trees.setSourceProjectDraggable(false);
      trees.addSourceTreeListener(new SourceTreeSelectionListener());
      return trees;
   }

   private void bindNoteLabelToAction() {
      exportAction.addPropertyChangeListener(new PropertyChangeListener() {
         public void propertyChange(PropertyChangeEvent event) {
            // Only "enabled" changes matter; other property events from the action are ignored.
            if ("enabled".equals(event.getPropertyName())) {
               note.setEnabled(exportAction.isEnabled());
            }
         }
      });
      // Sets the starting state, since the listener only reacts to later changes.
      note.setEnabled(exportAction.isEnabled());
   }

   @Override
   public void decorate(UiCanvas canvas) {
      // Horizontal gap 0 and vertical gap 10 between the top panel, the trees and the button row.
      BorderLayoutBuilder body = new BorderLayoutBuilder(0, 10); // vg = 10
      body.north(topPanel.layout());
      layoutTrees(body);
      layoutButton(body);

      // The assembled body becomes the base layer of the layered pane, and that pane is what the
      // canvas shows.
      ui.setBaseComponent(body.container());
      canvas.display(ui);
   }

   private void layoutTrees(BorderLayoutBuilder body) {
      BorderLayoutBuilder withLabel = new BorderLayoutBuilder(0, 3);
      withLabel.north("Use drag and drop or the button below to import items " +
                      "from the source project into the target project")
               .center(trees.layout());

      body.center(withLabel);
   }

   private void layoutButton(final BorderLayoutBuilder body) {
      BoxBuilder south = Horizontal.box();
      south.addAllWithSpace(10, exportAction, note);
      body.south(south);
   }

   @Override
   public void requestFocus() {
      topPanel.browseButton.requestFocusInWindow();
   }

   /**
    * Adds a listener next to the one built into TopPanel, so a click runs both this listener and
    * controller.selectSourceProject.
    */
   public void setProjectBrowser(ActionListener listener) {
      topPanel.browseButton.addActionListener(listener);
   }

   /**
    * Returns the same layered pane that decorate displays; ProjectItemImporter uses it for
    * startWait and passes it to the EntityImporter.
    */
   public WaitService getWaitService() {
      return ui;
   }

   private class TopPanel implements PropertyChangeListener {

      private final JTextField sourceProjectField;
      private final JTextField targetProjectField;
      private final JButton browseButton;

      public TopPanel(ShareProjectDataModel model) {
         sourceProjectField = createField("[Select a project to import from...]");
         // The destination name is read once here; later changes to the target project are not
         // reflected.
         targetProjectField = createField(model.getTargetProject().getProject().getName());

         browseButton = new KongaButton("Select...");
         browseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               controller.selectSourceProject();
            }
         });

         model.addPropertyChangeListener("sourceProject", this);
         prepareEmptySourceField();
      }

      public void propertyChange(PropertyChangeEvent event) {
         // Deferred with invokeLater so the text field is only touched on the event dispatch
         // thread, whatever thread fired the change. Copying the target field's font replaces the
         // italic placeholder font.
         EventQueue.invokeLater(new Runnable() {
            public void run() {
               sourceProjectField.setFont(targetProjectField.getFont());
               sourceProjectField.setText(model.getSourceProject().getProject().getName());
            }
         });
      }

      public UiProvider layout() {
         NColumnPanel panel = new NColumnPanel(3);
         panel.setWeights(1, 1.0, 0.0)
              .setFill(1, NColumnPanel.HORIZONTAL);
         panel.addRow(getLabel("Import from:"), sourceProjectField, browseButton);
         // Null in the third column leaves the space beside the destination field empty.
         panel.addRow(getLabel("Destination project:"), targetProjectField, null);
         return panel;
      }

      private KongaTextField createField(String text) {
         KongaTextField field = new KongaTextField(text);
         field.setEditable(false);
         field.setBackground(Color.WHITE);
         return field;
      }

      private JLabel getLabel(String text) {
         return new JLabel(text, EntityIcons.forType(EntityType.Project).getDefaultIcon(EntityIcons.Size.SMALL), SwingConstants.LEADING);
      }

      private void prepareEmptySourceField() {
         sourceProjectField.addMouseListener(new SourceFieldActivator());
         // The italic font marks the placeholder text until a source project is chosen.
         sourceProjectField.setFont(TextStyles.DefaultItalic.getFont());
      }

      private class SourceFieldActivator extends MouseAdapter {
         @Override
         public void mouseClicked(MouseEvent e) {
            // Only acts while no source project is set; once one is chosen, clicks on the field do
            // nothing.
            if (model.getSourceProject() == null) {
               controller.selectSourceProject();
            }
         }
      }

   }

   private class SourceTreeSelectionListener extends KongaTreeAdapter {
      @Override
      public void selectionChanged(KongaTreeEvent event) {
         // Ignores selection events that carry no nodes, so clearing a selection never opens the
         // browser.
         if (!event.getSourceNodes().isEmpty()) {
            if (model.getSourceProject() == null) {
               controller.selectSourceProject();
            }
         }
      }
   }

   private class TargetTreeDropHandlerImpl implements ProjectTrees.TargetTreeDropHandler {

      public boolean isValidParent(IntegrationEntity parent, IntegrationEntity child) {
         EntityType type = child.getEntityType();
         // Root folders and projects are refused whatever the parent; other types depend on the
         // parent's kind.
         if (type == EntityType.RootFolder || type == EntityType.Project) {
            return false;
         }
         return isValidParentImpl(parent, child);
      }

      private boolean isValidParentImpl(IntegrationEntity parent, IntegrationEntity child) {
         // A Folder applies its own isAllowedChild rule, a project accepts any remaining type, and
         // any other parent refuses.
         if (parent instanceof Folder) {
            return ((Folder)parent).isAllowedChild(child);
         }
         if (parent instanceof IntegrationProject) {
            return true;
         }
         return false;
      }

      public boolean handleDrop(IntegrationEntity droppedItem, IntegrationEntity targetParent) {
         // Checks the drop again, so an invalid drop returns false without calling the controller.
         if (isValidParent(targetParent, droppedItem)) {
            controller.importItem(droppedItem, targetParent);
            return true;
         }
         return false;
      }

   }
}
