/*
 * Shows an error alert for calls whose operations no longer exist in a WSDL. Each conflicting call
 * is listed in a tree with its Operation, Service, Port and Binding values, and the calls are
 * sorted by name ignoring case. Below the tree, a combo box offers the operations of the given
 * WebServiceInfo. A viewer shows the properties of the selected operation, leaving out SoapAction
 * and SoapVersion. The constructor builds all three widgets and wires the combo to the viewer.
 * decorate stacks caption, tree and operations in one column.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice.edit.wsdl;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JScrollPane;

import org.alrania.application.ui.Alert;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.collections.Iterables2;
import org.alrania.integration.client.ui.interchange.entity.webservice.util.WebServiceOperationComboBox;
import org.alrania.integration.client.ui.interchange.entity.webservice.util.WebServiceOperationInfoViewer;
import org.alrania.integration.data.entity.WebServiceCall;
import org.alrania.integration.data.entity.webservicecall.WebServiceInfo;
import org.alrania.integration.data.structure.WebServiceOperationInfo;
import org.alrania.integration.uidelegate.entity.tree.IntegrationEntityTreeNode;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.GridBagLayoutPanel;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.util.border.BorderBuilder;
import org.alrania.ui.util.decorator.TreeNodeDecorRenderer;
import org.alrania.ui.widget.label.KongaLabel;
import org.alrania.ui.widget.tree.DefaultKongaTreeModel;
import org.alrania.ui.widget.tree.DefaultKongaTreeNode;
import org.alrania.ui.widget.tree.KongaTree;
import org.alrania.ui.widget.tree.KongaTreeNode;
import org.alrania.util.name.NameSorter;

final class ConflictUi implements UiProvider {

    private final KongaTree conflictTree;
    private final WebServiceOperationComboBox existingOps;
    private final WebServiceOperationInfoViewer opInfo;

    /**
     * Builds the conflict UI and hands it to Alert.message as an ERROR-type message with no parent
     * component.
     */
    public static void show(List<WebServiceCall> conflictingCalls, WebServiceInfo wsInfo) {
        Alert.message(
            null,
            new ConflictUi(conflictingCalls, wsInfo),
            Strings.get("EditWsdl.Conflicts.Title"),
            Alert.Type.ERROR);
      }
      
      /**
       * opInfo is assigned before listenToOperationCombo runs, because the listener registered
       * there calls showOpInfo, which uses opInfo.
       */
      public ConflictUi(List<WebServiceCall> conflictingCalls, WebServiceInfo wsInfo) {
        this.conflictTree = createTree(conflictingCalls);
        // Overrides isIncluded so the viewer drops the SoapAction and SoapVersion entries of an
        // operation.
        this.opInfo = new WebServiceOperationInfoViewer() {
          @Override
          protected boolean isIncluded(String key) {
            return !key.equals("SoapAction") && !key.equals("SoapVersion");
          }
        };
        this.existingOps = new WebServiceOperationComboBox(wsInfo, Strings.get("EditWsdl.Conflicts.ExistingOps"));
          listenToOperationCombo();
      }

      private void listenToOperationCombo() {
          existingOps.addActionListener(new ActionListener() {

              @Override
              public void actionPerformed(ActionEvent e) {
                  showOpInfo();
              }
          });
          // The listener is already registered when the first operation is selected, so a
          // selection event raised here can reach showOpInfo.
          existingOps.selectFirst();
      }
      
      private void showOpInfo() {
          opInfo.displayOperationInfo(existingOps.getSelectedOperation());
      }

      /**
       * The order of the three layout calls sets the vertical order in the column. The column has
       * an etched border with 10 pixels of empty padding, and a 10-pixel bottom inset between
       * rows.
       */
      @Override
      public void decorate(UiCanvas canvas) {
        OneColumnPanel column = new OneColumnPanel()
            .withBorder(
                new BorderBuilder()
                    .etched()
                    .empty(10)
                    )
            .withInsets(0, 0, 10, 0);

        layoutCaption(column);
        layoutTree(column);
        layoutExistingOperations(column);
        column.decorate(canvas);
      }

    /**
     * Weight Y of 0 keeps the combo and the viewer from taking extra vertical height. Fill NONE
     * keeps the combo at its preferred size.
     */
    private void layoutExistingOperations(OneColumnPanel column) {
        column.setWeightY(0);
        column.setWeightX(1);
        column.setFill(OneColumnPanel.NONE);
        column.add(existingOps);
        
        TwoColumnPanel opInfoUi = new TwoColumnPanel();
        opInfo.layoutIn(opInfoUi);
        column.add((GridBagLayoutPanel) opInfoUi);
    }

    /**
     * The bold caption and the message text sit on a white panel, which is added wrapped in a
     * scroll pane.
     */
    private void layoutCaption(OneColumnPanel column) {
        final KongaLabel caption = TextStyles.AdminHintBold.makeLabel(Strings.get("EditWsdl.Conflicts.Caption"));

          String msg = Strings.get("EditWsdl.Conflicts.Message");
          OneColumnPanel captionPanel = new OneColumnPanel()
              .withInsets(0, 0, 5, 0)
              .withEmptyBorder(3)
              .withBackground(Color.WHITE)
              .of(caption, msg);

          column.setWeightX(1);
          column.add(captionPanel.inScroll());
    }

    /**
     * The tree is wrapped in a JScrollPane so that a long list of conflicts scrolls instead of
     * growing the dialog.
     */
    private void layoutTree(OneColumnPanel column) {
          column.fillOut(new JScrollPane(conflictTree));
    }
    
    @Override
    public void requestFocus() {
          conflictTree.requestFocus();
    }
    
    /**
     * The root is hidden and root handles are shown, so each conflicting call appears as a
     * top-level expandable node. expandAll opens every call so its four property lines show at
     * once.
     */
    private KongaTree createTree(List<WebServiceCall> conflictingCalls) {
          KongaTree tree = new KongaTree(createTreeModel(conflictingCalls));

          tree.setCellRenderer(new TreeNodeDecorRenderer());
          tree.setRootVisible(false);
          tree.setShowsRootHandles(true);
          tree.expandAll();

          return tree;
      }
    
    private DefaultKongaTreeModel createTreeModel(List<WebServiceCall> conflictingCalls) {
        // The "Conflicts" label belongs to the root, which createTree hides.
        DefaultKongaTreeNode root = new DefaultKongaTreeNode("Conflicts", true);
        
        List<WebServiceCall> sortedCalls = Iterables2.sortedCopy(conflictingCalls, NameSorter.ignoreCase());
        for (WebServiceCall call : sortedCalls) {
          // Each call's node is given root as its parent here and is not added anywhere else. The
          // local reference is used only to hang the property nodes under it.
          IntegrationEntityTreeNode subtreeRoot = new IntegrationEntityTreeNode(root, call, true);
          WebServiceOperationInfo opInfo = call.getOperationInfo();
          addOperationInfoNodes(subtreeRoot, opInfo);
        }

        return new DefaultKongaTreeModel(root);
    }

    /**
     * keys and labels hold the same four entries, so each child reads as label, colon, value. For
     * example, an Operation property of getQuote becomes the child text "Operation: getQuote".
     */
    private void addOperationInfoNodes(KongaTreeNode node, WebServiceOperationInfo opInfo) {
          String[] keys = { "Operation", "Service", "Port", "Binding" };
          String[] labels = { "Operation", "Service", "Port", "Binding" };
          for (int i = 0; i < keys.length; i++) {
              new DefaultKongaTreeNode(node, labels[i] + ": " + opInfo.getProperty(keys[i]), false);
          }
      }
}
