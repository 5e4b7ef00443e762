/*
 * Shows one content category of a multi-tree viewer as a header label above a tree of its entities
 * and a separator line. The label works as a selectable root: its keys, double-click and popup
 * trigger expand or collapse the section, move focus to neighbouring sections through the owner,
 * or open a root context menu. Focus or selection in the label or the tree marks this section
 * active, publishes the root folder or the selected entities through an
 * ActiveObjectProviderHelper, and asks the owner to inactivate the other sections. setProject
 * rebinds the tree, root folder, drop target, deploy-dirty listener and operation node service,
 * then refreshes tree visibility, the separator border and the label text. A tree model listener
 * keeps tree visibility and the "empty" border in step as nodes come and go.
 */
package org.alrania.integration.client.ui.interchange.component.tree;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeModelEvent;

import org.alrania.application.ui.action.popup.PopupMenuManager;
import org.alrania.application.ui.look.Colors;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.window.event.ActiveObjectProvider;
import org.alrania.application.ui.window.event.ActiveObjectProviderHelper;
import org.alrania.application.ui.window.event.ActiveObjectProviderListener;
import org.alrania.integration.client.ui.entity.DeployDirtyIndicator;
import org.alrania.integration.client.ui.entity.tree.DynamicProjectTree;
import org.alrania.integration.client.ui.entity.tree.IntegrationEntityTree;
import org.alrania.integration.client.ui.entity.tree.IntegrationEntityTreeModel;
import org.alrania.integration.client.ui.entity.validation.ValidationStatusIndicator;
import org.alrania.integration.client.ui.interchange.content.ContentViewerCategory;
import org.alrania.integration.client.ui.interchange.core.action.popup.PopupMenuSites;
import org.alrania.integration.client.ui.interchange.entity.EntityConfigLookup;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.EntityUtils;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.RootFolder;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.ProjectPropertyChangeSupport;
import org.alrania.integration.data.project.validation.ValidationModel;
import org.alrania.integration.data.validation.ValidationStatus;
import org.alrania.integration.uidelegate.entity.EntityIcons;
import org.alrania.integration.uidelegate.entity.tree.IntegrationEntityTreeNode;
import org.alrania.system.Disposable;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.action.ActionKeyBinding;
import org.alrania.ui.event.DoubleClick;
import org.alrania.ui.event.MouseActionListener;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.tree.KeyDownReplacementAction;
import org.alrania.ui.widget.tree.KeyLeftReplacementAction;
import org.alrania.ui.widget.tree.KeyUpReplacementAction;
import org.alrania.ui.widget.tree.KongaTreeFilter;
import org.alrania.ui.widget.tree.KongaTreeModel;
import org.alrania.ui.widget.tree.KongaTreeNode;
import org.alrania.ui.widget.tree.TreeModelAdapter;
import org.alrania.ui.widget.tree.event.KongaTreeAdapter;
import org.alrania.ui.widget.tree.event.KongaTreeEvent;

final class MultiTreeSection
   implements UiProvider, ActiveObjectProvider, DeployDirtyIndicator, ValidationStatusIndicator
{
   /**
    * Gives the separator 10 pixels of top padding whenever the section is not shown as expanded
    * and empty.
    */
   private static final Border NORMAL_SEPARATOR_BORDER = Empty.border(10, 0, 0, 0);

   /**
    * Builds the border for an expanded but empty section: a gray italic "empty" title above the
    * top edge, left-justified and indented by its leading spaces, over the normal 10-pixel
    * padding.
    */
   private static Border createBorderForEmptySection() {
      TitledBorder border = new TitledBorder(NORMAL_SEPARATOR_BORDER, "        empty");
      border.setTitleFont(TextStyles.DefaultItalic.getFont());
      border.setTitleColor(Color.GRAY);
      border.setTitlePosition(TitledBorder.ABOVE_TOP);
      border.setTitleJustification(TitledBorder.LEFT);
      return border;
   }

   /**
    * Built once and shared by all sections, since it holds no per-section state.
    */
   private static final Border BORDER_WHEN_EMPTY = createBorderForEmptySection();

   private final MultiTreeContentViewer owner;
   private final ContentViewerCategory category;
   /**
    * An immutable copy of the category's types taken at construction, so later changes to the
    * category's collection do not reach this section.
    */
   private final ImmutableSet<EntityType> entityTypes;

   private final EntityConfigLookup entityConfigs;

   private final SectionLabel label;
   private final JComponent separator;

   private final String name;
   private final DynamicProjectTree dynamicTree;
   private final PopupMenuManager popupMenuManager;
   /**
    * The tree is the dynamic tree's adaptee, so it shows whatever project the dynamic tree is
    * given in setProject.
    */
   final IntegrationEntityTree tree;
   private IntegrationProject project;
   /**
    * Non-null only while a project is set and the model root's user object is a RootFolder.
    */
   private RootFolder rootFolder;
   private final ActiveObjectProviderHelper activeObjectHelper;
   /**
    * Set when the tree gains focus or the label is selected; cleared only by inactivate.
    */
   private boolean active;

   private final DeployDirtyListener deployDirtyListener;
   private final EntityRootDropHandler labelDropHandler;
   /**
    * Present only while a project is set and this is the Connect category; absent otherwise, so
    * disposing it needs no other checks.
    */
   private Optional<ConnectOperationNodeService> connectOpNodeService = Optional.absent();


   /**
    * Section-level flag, independent of tree node expansion; while false the tree is hidden.
    */
   private boolean expanded;

   /**
    * The order of steps matters: the label, separator, helper and deploy-dirty listener must exist
    * before setProject(null), which disables the label, calls inactivate, rebinds the listener and
    * updates the border and the text.
    */
   public MultiTreeSection(MultiTreeContentViewer owner,
                           ContentViewerCategory category,
                           EntityConfigLookup entityConfigs,
                           DynamicProjectTree dynamicTree,
                           PopupMenuManager popupMenuManager,
                           EntityRootDropHandler labelDropHandler) {
      this.owner = owner;
      this.category = category;
      this.entityConfigs = entityConfigs;
      entityTypes = ImmutableSet.copyOf(category.getTypes());
      name = category.getName();

      this.dynamicTree = dynamicTree;
      tree = dynamicTree.getAdaptee();

      this.popupMenuManager = popupMenuManager;

      this.labelDropHandler = labelDropHandler;

      label = createLabel();
      separator = createSeparator();

      configureTree();

      activeObjectHelper = new ActiveObjectProviderHelper(this);

      deployDirtyListener = new DeployDirtyListener();

      label.setTransferHandler(this.labelDropHandler);

      // Set before setProject so that a new section counts as expanded when visibility and the
      // border are first computed.
      expanded = true;

      // Starts in the no-project state: label and tree disabled, rootFolder null, section inactive
      // and no deploy-dirty listening.
      setProject(null);
      updateSeparatorBorder();

      // Insertions and removals can move the root's child count to or from zero, which changes
      // tree visibility and the separator border.
      dynamicTree.addTreeModelListener(new TreeContentListener());
   }

   private SectionLabel createLabel() {
      final EntityIcons.Size size = EntityIcons.Size.MEDIUM;
      // The label receives two medium icons from the category, one for the valid and one for the
      // invalid status.
      final Icon icon = category.getIcon(size, EntityIcons.Category.VALID);
      final Icon icon1 = category.getIcon(size, EntityIcons.Category.INVALID);
      SectionLabel label = new SectionLabel(category.getName(), icon, icon1);
      label.setBackground(Colors.ALRANIA_BLUE);
      label.setSelectedForeground(Color.WHITE);
      label.setHighlightedBackground(new Color(209, 220, 233));

      final Border border = Empty.border(1);
      label.setBorder(border);
      label.setSelectedBorder(border);

      // Focusing the label makes this the only active section: the owner inactivates the others,
      // then setSelected clears the tree selection and publishes the root folder.
      label.addFocusListener(new FocusAdapter() {
         @Override
         public void focusGained(FocusEvent event) {
            owner.inactivateOtherSections(MultiTreeSection.this);
            setSelected(true);
         }
      });
      label.addMouseListener(new MouseHandler());

      installLabelActions(label);

      return label;
   }

   /**
    * Each action sets its accelerator key in its constructor, and ActionKeyBinding binds it on the
    * label; double-click also runs the toggle, and numpad minus and plus are extra keys for left
    * and right.
    */
   private void installLabelActions(JLabel label) {
      TextStyles.TreeRootFolderText.makeOver(label);

      ToggleAction toggleAction = new ToggleAction();
      ActionKeyBinding.install(toggleAction, label);
      DoubleClick.on(label).toInvoke(toggleAction);

      ActionKeyBinding.install(new ShowContextMenuAction(), label);

      ActionKeyBinding.install(new LabelKeyUpAction(), label);
      ActionKeyBinding.install(new LabelKeyDownAction(), label);

      Action labelLeft = new LabelKeyLeftAction();
      ActionKeyBinding.install(labelLeft, label);
      ActionKeyBinding.install(labelLeft, label, KeyUtils.NUMPAD_MINUS);

      Action labelRight = new LabelKeyRightAction();
      ActionKeyBinding.install(labelRight, label);
      ActionKeyBinding.install(labelRight, label, KeyUtils.NUMPAD_PLUS);

      ActionKeyBinding.install(new RefreshAction(), label);

      ActionKeyBinding.install(new ExpandEverythingAction(), label);
   }

   private JComponent createSeparator() {
      JSeparator separator = new JSeparator();
      return BoxBuilder.horizontal().add(separator).container();
   }

   private void configureTree() {
      // Tree selection changes publish the selected entities and pull the active state into this
      // section.
      tree.addKongaTreeListener(new TreeListener());

      tree.addFocusListener(new FocusAdapter() {
         @Override
         public void focusGained(FocusEvent event) {
            // Tree focus marks the section active and republishes the current tree selection,
            // which may be empty.
            active = true;
            activeObjectHelper.notifyListeners(tree.getSelectedEntities());
         }
      });

      // Each replacement action receives the tree in its constructor and is not stored; their
      // handleSpecialCase hooks hand focus to the label or the next section.
      new TreeKeyUpAction();
      new TreeKeyDownAction();

      new TreeKeyLeftAction();
   }

   private void updateSeparatorBorder() {
      // All three must hold for the "empty" border: label enabled (a project is set), section
      // expanded, and no children under the tree root. For example, project set, expanded, zero
      // children gives BORDER_WHEN_EMPTY, while the same section collapsed gives the normal
      // border.
      if (label.isEnabled() && isExpanded() && isEmpty()) {
         separator.setBorder(BORDER_WHEN_EMPTY);
      } else {
         separator.setBorder(NORMAL_SEPARATOR_BORDER);
      }
   }

   public ContentViewerCategory getCategory() {
      return category;
   }

   public ImmutableSet<EntityType> getEntityTypes() {
      return entityTypes;
   }

   public boolean isAcceptedByFilter(MultiTreeFilter filter) {
      // Matching is by the whole category, not by single entity types.
      return filter.hasMatchingType(category);
   }

   public IntegrationEntityTreeModel getTreeModel() {
      return dynamicTree.getModel();
   }

   public void uninstall() {
      dynamicTree.dispose();
   }

   public boolean isIndicatingValidationStatus() {
      return tree.isIndicatingValidationStatus();
   }

   /**
    * Turning indication off passes a null model, so updateValidationIndicator sets the label back
    * to VALID.
    */
   public void setIndicateValidationStatus(boolean indicate) {
      tree.setIndicateValidationStatus(indicate);

      ValidationModel model = null;
      if (indicate) {
         model = tree.getValidationModel();
      }
      updateValidationIndicator(model);
   }

   public boolean isDecoratingDeployDirtyItems() {
      return tree.isDecoratingDeployDirtyItems();
   }

   public void setDecorateDeployDirtyItems(boolean decorate) {
      tree.setDecorateDeployDirtyItems(decorate);

      // The text is recomputed because its "> " prefix depends on this flag.
      updateLabelText();
   }

   private void updateLabelText() {
      setLabelText(getLabelText());
   }

   private String getLabelText() {
      // For example, a section named "Flows" with a project, decoration on and a dirty root folder
      // reads "> Flows"; if any condition fails, it reads "Flows".
      if (project != null && isDecoratingDeployDirtyItems() && isDeployDirty()) {
         return "> " + name;
      } else {
         return name;
      }
   }

   /**
    * A single root folder decides by its own flag. Without one, each top-level child whose user
    * object is a RootFolder is checked and the first dirty one returns true; children of other
    * kinds are ignored, and no children gives false.
    */
   private boolean isDeployDirty() {
      if (project == null) {
         return false;
      } else if (rootFolder == null)
      {
         KongaTreeModel model = tree.getModel();
         KongaTreeNode root = model.getRoot();
         int childCount = model.getChildCount(root);
         for (int i = 0; i < childCount; i++) {
            KongaTreeNode child = (KongaTreeNode)model.getChild(root, i);
            Object value = child.getUserObject();
            if (value instanceof RootFolder)
            {
               RootFolder folder = (RootFolder)value;
               if (folder.isDeployDirty())
               {
                  return true;
               }
            }
         }
         return false;
      }
      else
      {
         return rootFolder.isDeployDirty();
      }
   }

   private void setLabelText(final String text) {
      // Text changes may come from property change events, so the update is posted to the event
      // thread.
      UiUtils.runOnEventThread(new Runnable() {
         @Override
         public void run() {
            label.setText(text);
         }
      });
   }

   // ActiveObjectProvider

   public String getProviderId() {
      // The id is derived from the category name, so sections with equal names get equal ids.
      return "multitree.section." + name;
   }

   public boolean isActive() {
      return active;
   }

   public List<?> getActiveObjects() {
      return activeObjectHelper.getActiveObjects();
   }

   public void addActiveObjectListener(ActiveObjectProviderListener listener) {
      activeObjectHelper.add(listener);
   }

   public void removeActiveObjectListener(ActiveObjectProviderListener listener) {
      activeObjectHelper.remove(listener);
   }

   public void setSelected(boolean selected) {
      // Selecting the label rules out a tree selection: the tree selection is cleared, and the
      // root folder is published only when present. Deselecting changes only the label's state.
      label.setSelected(selected);
      if (selected) {
         tree.clearSelection();
         active = true;
         if (rootFolder != null) {
            activeObjectHelper.notifyListeners(rootFolder);
         }
         Dimension size = label.getSize();

         // Extends the label's bounds by 10 pixels above and below, so scrolling also brings a
         // margin around the label into view.
         Rectangle r = new Rectangle(0, -10, size.width, size.height + 20);

         label.scrollRectToVisible(r);

         label.requestFocusInWindow();
      }
   }

   public void inactivate() {
      // Resets the label selection, the tree selection, the published objects and the active flag;
      // unlike setSelected(true), it moves no focus.
      setSelected(false);
      tree.clearSelectionSilently();
      activeObjectHelper.clear();
      active = false;
   }

   public void setTreeFilter(KongaTreeFilter filter) {
      tree.setFilter(filter);
      // A filter can change whether the root has children, so an expanded section rechecks
      // visibility and the border at once; a collapsed one does so on its next expand.
      if (expanded) {
         updateContentDisplayWhenExpanded();
      }
   }

   public boolean hasSelection() {
      // A tree selection counts only while expanded, because a collapsed section hides the tree.
      return label.isSelected() ||
         (isExpanded() && tree.getSelectionCount() > 0);
   }

   public void decorate(UiCanvas canvas) {
      BorderLayoutBuilder builder = new BorderLayoutBuilder();
      builder.nonOpaque().setAutomaticallyWrapScrollables(false);

      // Indents the tree 20 pixels under the label and adds 5 pixels below it; the builder is told
      // not to wrap scrollables, so the tree is added as it is.
      tree.setBorder(Empty.border(0, 20, 5, 0));

      builder.northToSouth(label, tree, separator);

      builder.decorate(canvas);
   }

   public void requestFocus() {
      // Focus goes to the label when the section is collapsed or empty, or when the label is
      // selected with no tree selection; in all other cases it goes to the tree.
      if (!isExpanded() || isEmpty() ||
         (tree.getSelectionCount() < 1 &&
            label.isSelected())) {
         label.requestFocusInWindow();
      }
      else {
         tree.requestFocusInWindow();
      }
   }

   public void collectSelectedItems(List<IntegrationEntity> list) {
      // A selected label contributes only the root folder, or nothing without one; otherwise the
      // tree's selected entities are added.
      if (label.isSelected()) {
         if (rootFolder != null) {
            list.add(rootFolder);
         }
      }
      else {
         list.addAll(tree.getSelectedEntities());
      }
   }

   public void collectExpandedItems(List<IntegrationEntity> list) {
      // Multi-type sections collect tree nodes whatever the section state; a single-type section
      // contributes only when it has a root folder and is expanded, adding the root folder before
      // the expanded nodes.
      if (entityTypes.size() > 1) {
         // With several entity types only the expanded tree nodes are collected,
         // not a root folder.
         collectExpandedTreeNodes(list);
      }
      else {
         if (rootFolder != null) {
            if (isExpanded()) {
               list.add(rootFolder);
               collectExpandedTreeNodes(list);
            }
         }
      }
   }

   private void collectExpandedTreeNodes(List<IntegrationEntity> list) {
      // The expanded nodes are cast to IntegrationEntityTreeNode without a check, so any other
      // node type would throw ClassCastException inside the loop.
      @SuppressWarnings({"unchecked", "rawtypes"})
      List<IntegrationEntityTreeNode> expandedNodes = (List<IntegrationEntityTreeNode>)(List)tree.getExpandedNodes();
      for (IntegrationEntityTreeNode node : expandedNodes) {
         list.add(node.getUserObject());
      }
   }

   public final void restoreExpansionState(List<IntegrationEntity> restoredExpandedItems) {
      // Only restored items whose item type belongs to this section count; for example, a list
      // holding only entities of other categories leaves the set empty and collapses the section.
      Set<IntegrationEntity> entitiesToExpand = getEntitiesToExpand(restoredExpandedItems);
      if (entitiesToExpand.isEmpty()) {
         collapse();
      }
      else {
         expand();
         tree.makeExpanded(entitiesToExpand);
      }
   }

   public void collapse() {
      // Hides the tree, switches to the normal border, and lets the owner recompute its overall
      // expansion mode.
      expanded = false;
      tree.setVisible(false);
      updateSeparatorBorder();
      owner.updateExpansionMode();
   }

   public void collapseTree() {
      tree.collapseAll();
   }

   public void expand() {
      expanded = true;
      updateContentDisplayWhenExpanded();
      owner.updateExpansionMode();
   }

   private void updateContentDisplayWhenExpanded() {
      // An expanded but empty section keeps the tree hidden and shows the "empty" border instead.
      boolean visible = !isEmpty();
      tree.setVisible(visible);
      updateSeparatorBorder();
   }

   public boolean isExpanded() {
      return expanded;
   }

   public void expandTree() {
      tree.expandAll();
   }

   private Set<IntegrationEntity> getEntitiesToExpand(List<IntegrationEntity> restoredExpandedItems) {
      // A hash set, so duplicate restored items are expanded once.
      Set<IntegrationEntity> set = Sets.newHashSet();
      for (IntegrationEntity e : restoredExpandedItems) {
         if (isInTree(e)) {
            set.add(e);
         }
      }
      return set;
   }

   private boolean isInTree(IntegrationEntity entity) {
      EntityType itemType = EntityUtils.getItemType(entity);
      return entityTypes.contains(itemType);
   }

   public void selectEntity(IntegrationEntity entity) {
      // Identity comparison: the root folder selects the label; any other entity expands the
      // section and is revealed in the tree. In both cases the owner then inactivates the other
      // sections.
      if (rootFolder != null && entity == rootFolder) {
         setSelected(true);
      }
      else {
         expand();
         tree.displayIntegrationEntity(entity);
      }

      owner.inactivateOtherSections(this);
   }

   public void rename(final IntegrationEntity entity) {
      // Runs on the event thread and expands the section first, so the tree is shown when the
      // rename starts.
      UiUtils.runOnEventThread(new Runnable() {
         @Override
         public void run() {
            expand();
            tree.renameIntegrationEntity(entity);
         }
      });
   }

   public final void refresh(final Folder folder) {
      // Runs on the event thread; callers may pass any folder, and the tree decides what to
      // reload.
      UiUtils.runOnEventThread(new Runnable() {
         @Override
         public void run() {
            tree.refresh(folder);
         }
      });
   }

   // ValidationStatusIndicator

   public final void updateValidationIndicator(ValidationModel model) {
      // Only single-type sections with a root folder show a status on the label; any other section
      // returns without touching it.
      if (entityTypes.size() != 1) {
         return;
      }

      if (rootFolder == null) {
         return;
      }

      // Stays VALID when there is no model or indication is off; otherwise the root folder's
      // status comes from the model.
      ValidationStatus status = ValidationStatus.VALID;
      if (model != null && isIndicatingValidationStatus()) {
         status = model.getStatus(rootFolder, true);
      }

      label.setValidationStatus(status);
   }

   public void setProject(IntegrationProject project) {
      // The old operation node service is disposed before the dynamic tree switches projects, so
      // it cannot touch the new model.
      this.project = project;

      disposeConnectOperationNodeService();

      label.setEnabled(project != null);

      dynamicTree.setProject(project);
      tree.setEnabled(project != null);
      if (project == null) {
         rootFolder = null;
         inactivate();
      } else {
         // Read after dynamicTree.setProject so the root belongs to the new project; a root of any
         // other kind leaves rootFolder null.
         Object root = dynamicTree.getModel().getRoot().getUserObject();
         rootFolder = root instanceof RootFolder ? (RootFolder)root : null;

         installConnectOperationNodeService(project);
      }

      // Label, drop handler and deploy-dirty listener are all pointed at the new root folder and
      // project, including null.
      label.setRootFolder(rootFolder);
      labelDropHandler.setTarget(rootFolder);

      deployDirtyListener.setProject(project);

      updateTreeVisibilityAndSeparatorBorder();

      updateLabelText();
   }

   private void disposeConnectOperationNodeService() {
      // Resets to absent, so a second call does nothing.
      if (connectOpNodeService.isPresent()) {
         connectOpNodeService.get().dispose();
         connectOpNodeService = Optional.absent();
      }
   }

   private void installConnectOperationNodeService(IntegrationProject project) {
      // The service is created with this section's tree model and inserts its operation nodes at
      // once.
      if (isAlraniaConnect()) {
         IntegrationEntityTreeModel treeModel = getTreeModel();
         ConnectOperationNodeService s = new ConnectOperationNodeService(project, treeModel);
         s.insertOperationNodes();
         connectOpNodeService = Optional.of(s);
      }
   }

   private boolean isAlraniaConnect() {
      // Compares the category name with a fixed display name that includes a trademark sign.
      return category.getName().equals("Alrania Connect\u2122");
   }

   private void updateTreeVisibilityAndSeparatorBorder() {
      updateTreeVisibility();
      updateSeparatorBorder();
   }

   private void updateTreeVisibility() {
      // Changes visibility only while expanded; a collapsed section stays hidden even when data
      // arrives.
      boolean hasData = !isEmpty();
      if (hasData) {
         if (isExpanded() && !tree.isVisible()) {
            tree.setVisible(true);
         }
      } else {
         if (isExpanded() && tree.isVisible()) {
            tree.setVisible(false);
         }
      }
   }


   public void moveIntoFromBelow() {
      // Entry from the section below: the last tree row is selected, or the label when the tree is
      // hidden or empty.
      if (!isExpanded() || isEmpty()) {
         setSelected(true);
      }
      else {
         tree.selectLastRow();
         tree.requestFocusInWindow();
      }
   }

   private boolean isEmpty() {
      // Counts only direct children of the root in the current, possibly filtered, model.
      KongaTreeModel model = tree.getModel();
      return model.getChildCount(model.getRoot()) == 0;
   }

   public void setItemCount(int count) {
      label.setItemCount(count);
   }

   public String toString() {
      return name;
   }

   private class TreeContentListener extends TreeModelAdapter {

      @Override
      public void treeNodesInserted(TreeModelEvent event) {
         updateTreeVisibilityAndSeparatorBorder();
      }

      @Override
      public void treeNodesRemoved(TreeModelEvent event) {
         updateTreeVisibilityAndSeparatorBorder();
      }
   }

   private class TreeListener extends KongaTreeAdapter {

      @Override
      public void selectionChanged(KongaTreeEvent event) {
         // Only a non-empty selection acts; clearing a selection changes nothing here. The label
         // is deselected so the label and the tree never show a selection together.
         if (tree.getSelectionCount() > 0) {
            List<?> selectedEntities = tree.getSelectedEntities();
            activeObjectHelper.notifyListeners(selectedEntities);

            setSelected(false);
            owner.inactivateOtherSections(MultiTreeSection.this);
         }
      }
   }

   /**
    * Listens for deploy-dirty changes of the current project and refreshes the label text; each
    * setProject replaces the previous subscription.
    */
   private class DeployDirtyListener
         implements PropertyChangeListener, Disposable
   {
      private ProjectPropertyChangeSupport changeSupport;

      public void setProject(IntegrationProject project) {
         // The old subscription is disposed first, so events from a previous project stop
         // arriving.
         dispose();
         if (project != null) {
            changeSupport = new ProjectPropertyChangeSupport(project, false);
            changeSupport.addPropertyChangeListener("IntegrationEntity#DeployDirty", this);
         }
      }

      @Override
      public void propertyChange(PropertyChangeEvent event) {
         // Ignored while decoration is off, since the text would not change.
         if (isDecoratingDeployDirtyItems()) {
            updateLabelText();
         }
      }

      public void dispose() {
         if (changeSupport != null) {
            changeSupport.dispose();
            changeSupport = null;
         }
      }
   }

   private class MouseHandler extends MouseActionListener {

      /**
       * Shown later through invokeLater, after the label is selected so the root folder is active;
       * the point is relative to the label.
       */
      protected void onPopupTrigger(MouseEvent e) {
         final MouseEvent finalEvent = e;
         EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
               setSelected(true);
               Point point = finalEvent.getPoint();
               showRootContextMenu(point);
            }
         });
      }

      @Override
      public void mouseEntered(MouseEvent event) {
         // This handler is added only to the section label, so the event's component is that
         // label.
         SectionLabel label = (SectionLabel)event.getComponent();
         label.setHighlighted(true);
      }

      @Override
      public void mouseExited(MouseEvent event) {
         SectionLabel label = (SectionLabel)event.getComponent();
         label.setHighlighted(false);
      }
   }

   private void showRootContextMenu(Point point) {
      JPopupMenu menu = createRootPopup();
      if (menu != null) {
         menu.show(label, point.x, point.y);
      }
   }

   /**
    * With a root folder, that folder is published and the tree popup is built for it alone;
    * otherwise the category's root menu is used, or null, in which case showRootContextMenu shows
    * nothing.
    */
   private JPopupMenu createRootPopup() {
      if (rootFolder != null) {
         activeObjectHelper.notifyListeners(rootFolder);
         return popupMenuManager.getPopupMenu(PopupMenuSites.TREE, Collections.singletonList(rootFolder));
      }
      else {
         return category.getRootMenu(entityConfigs).orNull();
      }
   }

   private class ShowContextMenuAction extends AbstractAction
   {
      public ShowContextMenuAction() {
         putValue(Action.ACCELERATOR_KEY, KeyUtils.CONTEXT_MENU);
      }

      public void actionPerformed(ActionEvent event) {
         // A keyboard invocation has no mouse point, so the menu opens at a fixed point inside the
         // label.
         showRootContextMenu(new Point(60, 12));
      }
   }

   private class TreeKeyUpAction extends KeyUpReplacementAction
   {
      public TreeKeyUpAction() {
         super(tree);
      }

      /**
       * Called by the replacement action in its special case; here focus returns to the section
       * label.
       */
      protected void handleSpecialCase() {
         setSelected(true);
      }
   }

   private class TreeKeyDownAction extends KeyDownReplacementAction
   {
      public TreeKeyDownAction() {
         super(tree);
      }

      /**
       * In the down-key special case, control passes to the next section through the owner.
       */
      protected void handleSpecialCase() {
         owner.moveToNextSection(MultiTreeSection.this);
      }
   }

   private class TreeKeyLeftAction extends KeyLeftReplacementAction
   {
      public TreeKeyLeftAction() {
         super(tree);
      }

      /**
       * In the left-key special case, the section label is selected.
       */
      protected void handleSpecialCase() {
         setSelected(true);
      }
   }

   private class LabelKeyUpAction extends AbstractAction
   {
      public LabelKeyUpAction() {
         putValue(Action.ACCELERATOR_KEY, KeyUtils.UP);
      }

      public void actionPerformed(ActionEvent event) {
         // Moves to the previous section through the owner with the flag set to true, while the
         // collapsed Left key passes false.
         owner.moveToPreviousSection(MultiTreeSection.this, true);
      }
   }

   private class LabelKeyDownAction extends AbstractAction
   {
      public LabelKeyDownAction() {
         putValue(Action.ACCELERATOR_KEY, KeyUtils.DOWN);
      }

      public void actionPerformed(ActionEvent event) {
         // Down from the label goes to the first tree row when the tree is shown; otherwise it
         // moves on to the next section.
         if (!isExpanded() || isEmpty()) {
            owner.moveToNextSection(MultiTreeSection.this);
         }
         else {
            tree.setSelectionRow(0);
            tree.requestFocusInWindow();
         }
      }
   }

   private class LabelKeyLeftAction extends AbstractAction
   {
      public LabelKeyLeftAction() {
         putValue(Action.ACCELERATOR_KEY, KeyUtils.LEFT);
      }

      public void actionPerformed(ActionEvent event) {
         // The first Left collapses the section; a Left on a collapsed section moves to the
         // previous section.
         if (isExpanded()) {
            collapse();
         }
         else {
            owner.moveToPreviousSection(MultiTreeSection.this, false);
         }
      }
   }

   private class LabelKeyRightAction extends AbstractAction
   {
      public LabelKeyRightAction() {
         putValue(Action.ACCELERATOR_KEY, KeyUtils.RIGHT);
      }

      public void actionPerformed(ActionEvent event) {
         // The first Right expands the section; a Right on an expanded section selects the first
         // tree row and focuses the tree.
         if (isExpanded()) {
            tree.setSelectionRow(0);
            tree.requestFocusInWindow();
         }
         else {
            expand();
         }
      }
   }

   private class ToggleAction extends AbstractAction
   {
      public ToggleAction() {
         putValue(Action.ACCELERATOR_KEY, KeyUtils.SPACE);
      }

      public void actionPerformed(ActionEvent event) {
         // Space or double-click switches between expanded and collapsed.
         if (isExpanded()) {
            collapse();
         }
         else {
            expand();
         }
      }
   }

   private class ExpandEverythingAction extends AbstractAction
   {
      public ExpandEverythingAction() {
         putValue(Action.ACCELERATOR_KEY, KeyUtils.EXPAND_EVERYTHING);
      }

      public void actionPerformed(ActionEvent event) {
         // Expands the section first, so the fully expanded tree is shown unless it has no
         // content.
         MultiTreeSection.this.expand();
         expandTree();
      }
   }

   private class RefreshAction extends AbstractAction
   {
      public RefreshAction() {
         putValue(Action.ACCELERATOR_KEY, KeyUtils.REFRESH);
      }

      public void actionPerformed(ActionEvent event) {
         // Without a root folder, as in multi-type sections, the key does nothing.
         if (rootFolder != null) {
            tree.refresh(rootFolder);
         }
      }
   }
}
