/*
 * Builds the two side-by-side trees of a project-sharing dialog: a source tree you drag entities
 * from and a target tree you drop them onto, both backed by a ShareProjectDataModel. The panel
 * titles and the source tree model follow model properties through bindings, so replacing the
 * source project in the model swaps the source tree's content and filter field. Drags out of the
 * source tree carry exactly one entity as a copy. The target tree sends each drop and validity
 * check to the TargetTreeDropHandler given at construction, and drops onto the source tree go to
 * an optional SourceTreeDropHandler.
 */
package com.alrania.integration.client.ui.interchange.project.share;

import com.google.common.base.Function;

import java.awt.datatransfer.Transferable;
import java.util.Collections;
import java.util.List;

import javax.swing.DropMode;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.event.TreeModelEvent;
import javax.swing.tree.TreePath;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.widget.tree.TreePanel;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.ui.entity.EntityDropHandler;
import org.alrania.integration.client.ui.entity.TransferableIntegrationEntities;
import org.alrania.integration.client.ui.entity.tree.IntegrationEntityTree;
import org.alrania.integration.client.ui.entity.tree.IntegrationEntityTreeModel;
import org.alrania.integration.client.ui.entity.tree.NodeToEntity;
import org.alrania.integration.client.ui.entity.tree.ProjectPathFilterFunction;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.uidelegate.entity.tree.IntegrationEntityTreeNode;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.Grid;
import org.alrania.ui.property.AbstractBinding;
import org.alrania.ui.property.Binding;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.widget.tree.KongaTree;
import org.alrania.ui.widget.tree.KongaTreeNode;
import org.alrania.ui.widget.tree.TreeModelAdapter;
import org.alrania.ui.widget.tree.TreeSelectionSource;
import org.alrania.ui.widget.tree.event.KongaTreeListener;

public class ProjectTrees {
  /**
   * Optional handler for drops onto the source tree; while none is set, the source tree refuses
   * every import.
   */
  public interface SourceTreeDropHandler {
    boolean canImport(TransferHandler.TransferSupport support);
    boolean importData(TransferHandler.TransferSupport support);
  }

  /**
   * Caller-supplied rules for the target tree: isValidParent is asked while dragging over a node,
   * and handleDrop is asked when the user releases; either may receive a null parent.
   */
  public interface TargetTreeDropHandler {
    boolean isValidParent(IntegrationEntity parent, IntegrationEntity child);
    boolean handleDrop(IntegrationEntity dropped, IntegrationEntity parent);
  }

  /**
   * Pushes a string property of the model into a panel's title whenever the binding syncs.
   */
  private static class TitleBinding extends AbstractBinding<String> {
    private final TreePanel treePanel;

    public TitleBinding(
      ShareProjectDataModel model,
      String property,
      TreePanel treePanel
    ) {
      super(model, property);
      this.treePanel = treePanel;
    }

    @Override
    protected void updateUiWithValue(String value) {
      treePanel.setTitle(value);
    }
  }

  /**
   * Drag source for the source tree; it also delegates any drop onto the source tree to
   * sourceTreeDropHandler.
   */
  private class SourceTreeTransferHandler extends TransferHandler {
    @Override
    protected Transferable createTransferable(JComponent comp) {
      KongaTree tree = (KongaTree) comp;
      List<KongaTreeNode> nodes = tree.getSelectedNodes();

      // Returning null here means Swing starts no drag, so a multi-node or non-draggable selection
      // simply does nothing.
      if (checkSelectedNodesCanBeDragged(nodes)) {
        assert nodes.size() == 1;

        IntegrationEntityTreeNode node = (IntegrationEntityTreeNode) nodes.get(0);
        IntegrationEntity entity = node.getUserObject();

        return new TransferableIntegrationEntities(Collections.singletonList(entity));
      }

      return null;
    }

    @Override
    public int getSourceActions(JComponent comp) {
      // Only copy is offered, which matches the target handler accepting only COPY drop actions.
      return COPY;
    }

    @Override
    public boolean canImport(TransferSupport support) {
      return sourceTreeDropHandler != null
        ? sourceTreeDropHandler.canImport(support)
        : false;
    }

    @Override
    public boolean importData(TransferSupport support) {
      return sourceTreeDropHandler != null
        ? sourceTreeDropHandler.importData(support)
        : false;
    }

    /**
     * A drag is allowed only for exactly one selected entity node that is not the root folder; a
     * Project node is allowed only while sourceProjectDraggable is true. For example, two selected
     * nodes, or a single non-entity node, give false.
     */
    private boolean checkSelectedNodesCanBeDragged(
      List<KongaTreeNode> selectedNodes
    ) {
      if (selectedNodes == null || selectedNodes.size() != 1) {
        return false;
      }

      KongaTreeNode selectedNode = selectedNodes.get(0);
      if (!(selectedNode instanceof IntegrationEntityTreeNode)) {
        return false;
      }

      EntityType entityType = ((IntegrationEntityTreeNode) selectedNode).
        getUserObject().getEntityType();

      return entityType != EntityType.RootFolder
        && (sourceProjectDraggable || entityType != EntityType.Project);
    }
  }

  /**
   * Rebuilds the source side each time the model's source tree model changes, for instance after a
   * new source project is loaded.
   */
  private class SourceTreeBinding extends AbstractBinding<IntegrationEntityTreeModel> {
    public SourceTreeBinding() {
      super(model, ShareProjectDataModel.SOURCE_PROJECT_TREE_MODEL);
    }

    @Override
    protected void updateUiWithValue(IntegrationEntityTreeModel newModel) {
      sourceTree.setModel(newModel);
      // Copies the target tree's font so the source tree drops the italic style applied in the
      // constructor once real content arrives.
      sourceTree.setFont(targetTree.getFont());
      sourceTree.expandTopLevelNodes();
      sourceTree.setDragEnabled(true);

      // The target tree gets its drop handler and ON drop mode here, so it accepts drops only once
      // this binding has applied a source model.
      targetTree.setTransferHandler(new TargetTreeTransferHandler());
      targetTree.setDropMode(DropMode.ON);

      sourceTree.requestFocusInWindow();
      sourceTree.makeNodeSelected(sourceTree.getModel().getRoot(), false);

      IntegrationProject project = getSourceProject();
      // With a source project present, a filter field bound to that project's paths is shown under
      // the tree; for the placeholder model there is no project, so the field is hidden.
      if (project != null) {
        ProjectPathFilterFunction filter = new ProjectPathFilterFunction(project);
        sourceTreePanel.showFilterField((Function) filter, false);
      } else {
        sourceTreePanel.hideFilterField();
      }
    }

    private IntegrationProject getSourceProject() {
      ManagedProject project = model.getSourceProject();
      return project != null ? project.getProject() : null;
    }
  }

  /**
   * Expands the parent of any newly inserted target node so entities just dropped in are visible
   * straight away.
   */
  private class TargetTreeExpansionHandler extends TreeModelAdapter {
    @Override
    public void treeNodesInserted(TreeModelEvent inserted) {
      Object parent = inserted.getTreePath().getLastPathComponent();
      targetTree.makeNodeExpanded(parent);
    }
  }

  /**
   * Drop target for the target tree: accepts only copy drops and defers the validity check and the
   * actual import to targetTreeDropHandler.
   */
  private class TargetTreeTransferHandler extends EntityDropHandler {
    protected boolean handleDrop(
      IntegrationEntity entity,
      TransferSupport support
    ) {
      IntegrationEntity parent = getParent(support);
      return targetTreeDropHandler.handleDrop(entity, parent);
    }

    protected boolean acceptsDropAction(int dropAction) {
      return dropAction == COPY;
    }

    protected boolean accepts(
      IntegrationEntity entity,
      TransferSupport support
    ) {
      IntegrationEntity parent = getParent(support);
      return targetTreeDropHandler.isValidParent(parent, entity);
    }

    /**
     * Gives the entity of the node under the drop point, or null when the drop is not on a node or
     * the node holds no integration entity.
     */
    private IntegrationEntity getParent(TransferHandler.TransferSupport support) {
      TreePath dropPath = ((JTree.DropLocation) support.getDropLocation()).getPath();
      if (dropPath != null) {
        Object parent = dropPath.getLastPathComponent();
        if (parent instanceof IntegrationEntityTreeNode) {
          return ((IntegrationEntityTreeNode) parent).getUserObject();
        }
      }

      return null;
    }
  }

  private final ShareProjectDataModel model;

  private final IntegrationEntityTree sourceTree;
  private final IntegrationEntityTree targetTree;

  private final TreePanel sourceTreePanel;
  private final TreePanel targetTreePanel;

  private final TargetTreeDropHandler targetTreeDropHandler;
  /**
   * Stays null until setSourceDropHandler is called.
   */
  private SourceTreeDropHandler sourceTreeDropHandler;

  /**
   * Read at drag time, so changing it affects the next drag without rebuilding anything.
   */
  private boolean sourceProjectDraggable;

  public ProjectTrees(
    ShareProjectDataModel model,
    TargetTreeDropHandler targetTreeDropHandler
  ) {
    this.model = model;
    // Swaps in a placeholder tree model, so the source tree shows this prompt until a project is
    // chosen.
    this.model.setEmptySourceTreeText("[Select a project to import from...]");
    this.targetTreeDropHandler = targetTreeDropHandler;

    sourceTree = new IntegrationEntityTree(model.getSourceProjectTreeModel());
    sourceTree.setTransferHandler(new SourceTreeTransferHandler());
    sourceProjectDraggable = true;

    // Italic marks the placeholder state; SourceTreeBinding later resets the font to the target
    // tree's font.
    TextStyles.DefaultItalic.makeOver(sourceTree);

    sourceTreePanel = createTreePanel(null, sourceTree);

    targetTree = new IntegrationEntityTree(model.getTargetProjectTreeModel());
    // The listener goes on the model present now; it keeps the target tree expanding inserted
    // nodes for as long as that model stays in place.
    targetTree.getModel().addTreeModelListener(new TargetTreeExpansionHandler());
    targetTree.expandTopLevelNodes();

    targetTreePanel = createTreePanel(null, targetTree);

    bindTreeTitles();
    bindSourceTree();
  }

  /**
   * Each title binding is synced once so the panels show the current titles right away.
   */
  private void bindTreeTitles() {
    ((Binding) new TitleBinding(model, ShareProjectDataModel.SOURCE_PROJECT_TITLE, sourceTreePanel)).syncUi();
    ((Binding) new TitleBinding(model, ShareProjectDataModel.TARGET_PROJECT_TITLE, targetTreePanel)).syncUi();
  }

  private void bindSourceTree() {
    new SourceTreeBinding();
  }

  public void setSourceDropHandler(SourceTreeDropHandler handler) {
    sourceTreeDropHandler = handler;
  }

  public void setSourceProjectDraggable(boolean draggable) {
    sourceProjectDraggable = draggable;
  }

  /**
   * Lets the action act on the source tree's selection, with each selected node turned into its
   * entity.
   */
  public void setExportAction(SelectionAction action) {
    TreeSelectionSource selectionSource = new TreeSelectionSource(sourceTree);
    selectionSource.setNodeObjectConverter(new NodeToEntity());
    action.setSelectionSource(selectionSource);
  }

  public void clearSelection() {
    sourceTree.clearSelection();
    targetTree.clearSelection();
  }

  /**
   * Places the source panel and the target panel in one row of two columns, in that order.
   */
  public JComponent layout() {
    Grid grid = new Grid(1, 2);
    grid.addAll(new UiProvider[] {sourceTreePanel, targetTreePanel});

    return grid.container();
  }

  public void addSourceTreeListener(KongaTreeListener listener) {
    sourceTree.addKongaTreeListener(listener);
  }

  public void removeSourceTreeListener(KongaTreeListener listener) {
    sourceTree.removeKongaTreeListener(listener);
  }

  /**
   * The filter field sits below the tree, and the root node stays visible.
   */
  private TreePanel createTreePanel(String title, KongaTree tree) {
    TreePanel treePanel = new TreePanel(title, tree);
    treePanel.setLayoutFilterFieldBelowTheTree(true);
    return treePanel.setRootVisible(true);
  }
}
