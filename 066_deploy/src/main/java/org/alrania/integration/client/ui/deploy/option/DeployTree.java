/*
 * Builds the checkbox tree from which individual items are picked for deploy, and turns its ticked
 * nodes into a partial project. The tree is created from a prototype entity model and drawn with
 * validation-based icons plus a marker for items needing deploy. It sits in a titled panel with a
 * path filter field and reports check changes to the container. getProjectToDeploy walks every
 * node breadth-first and splits ticked items into valid and invalid; it asks the container for the
 * project only when none are invalid and at least one is ticked. An entity-to-node map is built
 * lazily and dropped whenever the model is replaced.
 */
package org.alrania.integration.client.ui.deploy.option;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.awt.EventQueue;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.tree.TreePath;

import org.alrania.application.ui.widget.tree.TreePanel;
import org.alrania.collections.IterableEnumeration;
import org.alrania.integration.client.ui.entity.tree.IntegrationEntityTreeModel;
import org.alrania.integration.client.ui.entity.tree.ProjectPathFilterFunction;
import org.alrania.integration.client.ui.entity.tree.checked.CheckBoxEntityNode;
import org.alrania.integration.client.ui.entity.tree.checked.CheckBoxNodeRenderer;
import org.alrania.integration.client.ui.entity.tree.checked.CheckedTree;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.RootFolder;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.integration.data.functors.EntityFilters;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.validation.ValidationModel;
import org.alrania.integration.data.validation.ValidationStatus;
import org.alrania.integration.uidelegate.entity.EntityIcons;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.event.DoubleClick;
import org.alrania.ui.widget.tree.KongaTree;
import org.alrania.ui.widget.tree.KongaTreeNode;
import org.alrania.ui.widget.tree.check.CheckBoxNode;

final class DeployTree implements UiProvider {

    private final DeployTreeContainer container;
    private final ValidationModel validationModel;
    private final IntegrationEntityTreeModel protoTypeModel;
    private final CheckedTree tree;
    private final TreePanel treePanel;
    /**
     * Null until the first lookup and again after each setTreeModel; getNodeForEntity rebuilds it
     * on demand.
     */
    private Map<IntegrationEntity, CheckBoxNode> nodeMap;


    public DeployTree(
            DeployTreeContainer container,
            ValidationModel validationModel,
            IntegrationEntityTreeModel protoTypeModel) {
        this.container = container;
        this.validationModel = validationModel;

        // The container receives this tree before the model, tree and panel fields are assigned.
        container.setTree(this);

        this.protoTypeModel = protoTypeModel;
        this.tree = createTree();
        this.treePanel = createTreePanel();

        // A double-click opens, through the container, the page of the single selected entity.
        DoubleClick.on(tree).toRun(new DoubleClickPageOpener());
    }

    private CheckedTree createTree() {
        CheckedTree tree = CheckedTree.createCheckedTree(protoTypeModel, new Renderer());
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.addCheckListener(container);
        // Force recalculation of row height. We change icons so we need larger rows.
        tree.setRowHeight(0);
        tree.setVisibleRowCount(12);
        tree.expandAll();

        return tree;
    }

    private TreePanel createTreePanel() {
        TreePanel panel = new TreePanel(Strings.get("Deploy.Tree.Title"), tree);
        panel.setRootVisible(false);
        panel.setEnabled(tree.isEnabled());
        // The raw cast lets the project path filter function be passed where the panel's filter
        // field expects a Function.
        Function function = (Function) new ProjectPathFilterFunction(validationModel.getProject());
        panel.showFilterField(function, false);

        return panel;
    }

    public void setTreeModel(IntegrationEntityTreeModel newModel) {
        // The new model is wrapped as a checked model and the filter text is cleared. The node map
        // is discarded because its nodes belong to the old model.
        tree.setModel(CheckedTree.createCheckedModel(newModel));
        treePanel.clearFilter();
        nodeMap = null;
    }

    public IntegrationProject getProjectToDeploy() throws DeployTreeException {
        List<IntegrationEntity> selected = Lists.newArrayList();
        List<IntegrationEntity> invalid = Lists.newArrayList();
        collectSelectedAndInvalidItems(selected, invalid);

        // Invalid items are checked before an empty selection, so ticking only invalid items
        // raises the invalid-items error, not the empty-selection one.
        if (!invalid.isEmpty()) {
            throw DeployTreeException.invalidItems(invalid);
        }

        if (selected.isEmpty()) {
            throw DeployTreeException.emptySelection();
        }

        return container.createPartialProject(selected);
    }

    @SuppressWarnings("rawtypes")
    private void collectSelectedAndInvalidItems(List<IntegrationEntity> selected, List<IntegrationEntity> invalid) {
        IterableEnumeration<KongaTreeNode> enumeration = tree.getModel()
                .getRoot().breadthFirstEnumeration();

        while (enumeration.hasMoreElements()) {
            // Every node reached from the root, the root included, is cast to CheckBoxEntityNode.
            CheckBoxEntityNode node = (CheckBoxEntityNode) enumeration.nextElement();

            if (node.isSelected()) {
                IntegrationEntity entity = (IntegrationEntity) node.getUserObject();
                EntityType type = entity.getEntityType();

                // Ticked project and root-folder nodes go into neither list. Example: a ticked
                // folder holding one ticked valid item and one ticked invalid item puts the folder
                // and the valid item in selected and the invalid item in invalid, so the whole
                // request fails.
                if (!(type == EntityType.Project || type == EntityType.RootFolder)) {

                    if (isValid(entity)) {
                        selected.add(entity);
                    } else {
                        invalid.add(entity);
                    }
                }
            }
        }
    }

    private boolean isValid(IntegrationEntity entity) {
        // Folders are always considered valid
        if (entity.getEntityType().isFolder()) {
            return true;
        }

        // Any status other than INVALID counts as valid, so only a definite INVALID status keeps
        // an item out.
        ValidationStatus status = validationModel.getStatus(entity, true);
        return status != ValidationStatus.INVALID;
    }

    @Override
    public void decorate(UiCanvas canvas) {
        treePanel.decorate(canvas);
    }

    public void requestFocus() {
        tree.requestFocusInWindow();
    }

    public void activate() {
        // The refresh runs on the event queue. The expansion state is saved, a structure change is
        // fired from the root so the whole view reloads from the model, and then expansion is
        // restored and focus requested. Without the restore, a root structure change would leave
        // the tree collapsed.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                Object mem = tree.getExpansionMemento(KongaTree.NodeKeyExtractor.TRIVIAL);
                tree.getModel().fireTreeStructureChanged(tree.getModel(), new TreePath(tree.getModel().getRoot()));
                tree.restoreExpansion(mem);
                requestFocus();
            }
        });
    }

    public void repaint() {
        tree.repaint();
    }

    public CheckBoxNode getRootNode() {
        return (CheckBoxNode) tree.getModel().getRoot();
    }

    @SuppressWarnings("rawtypes")
    private void createNodeMap() {
        // Only nodes whose user object is an entity are mapped. If one entity sat under two nodes,
        // the one visited later in depth-first order would replace the earlier one.
        nodeMap = Maps.newHashMap();
        IterableEnumeration<KongaTreeNode> enumeration = tree.getModel().getRoot().depthFirstEnumeration();

        while (enumeration.hasMoreElements()) {
            KongaTreeNode node = enumeration.nextElement();
            Object userObject = node.getUserObject();

            if (userObject instanceof IntegrationEntity) {
                nodeMap.put((IntegrationEntity) userObject, (CheckBoxNode) node);
            }
        }
    }

    public CheckBoxNode getNodeForEntity(IntegrationEntity entity) {
        // The map is built on first use after construction or a model change; an entity not in the
        // current tree gives null.
        if (nodeMap == null) {
            createNodeMap();
        }

        return nodeMap.get(entity);
    }

    private class DoubleClickPageOpener implements Runnable {
        @Override
        public void run() {
            IntegrationEntity entityClickedOn = getEntityClickedOn();
            if (entityClickedOn != null) {
                openPage(entityClickedOn);
            }
        }

        private IntegrationEntity getEntityClickedOn() {
            List selectedNodes = tree.getSelectedNodes();

            // Only exactly one selected node counts; with none or several selected, nothing opens.
            if (selectedNodes != null && selectedNodes.size() == 1) {
                KongaTreeNode node = (KongaTreeNode) selectedNodes.get(0);
                Object userObject = node.getUserObject();

                if (userObject instanceof IntegrationEntity) {
                    return (IntegrationEntity) userObject;
                }
            }

            return null;
        }

        private void openPage(IntegrationEntity integrationEntity) {
            container.openPage(integrationEntity);
        }
    }

    private class Renderer extends CheckBoxNodeRenderer {

        @Override
        protected String getText(Object value) {
            if (value instanceof CheckBoxEntityNode) {
                Object userObject = ((CheckBoxEntityNode) value).getUserObject();

                if (userObject instanceof IntegrationEntity) {
                    return getTextFromEntity((IntegrationEntity) userObject);
                }
            }

            return super.getText(value);
        }

        @Override
        protected Icon getIcon(Object value) {
            if (value instanceof CheckBoxEntityNode) {
                Object userObject = ((CheckBoxEntityNode) value).getUserObject();

                if (userObject instanceof IntegrationEntity) {
                    return getIconForEntity(userObject);
                }

                // A node whose user object equals this fixed string gets the 24-size product icon
                // instead of the default.
                if ("Alrania Connect\u2122".equals(userObject)) {
                    return ClientIcons.ALRANIA_CONNECT_24;
                }
            }

            return super.getIcon(value);
        }

        private Icon getIconForEntity(Object object) {
            IntegrationEntity entity = (IntegrationEntity) object;

            final EntityType type;
            final EntityIcons.Size size;

            // Root folders are shown with a medium icon of the item type they hold
            if (entity instanceof RootFolder) {
                size = EntityIcons.Size.MEDIUM;
                type = ((RootFolder) entity).getItemType();
            }
            else {
                size = EntityIcons.Size.SMALL;
                type = entity.getEntityType();
            }

            // The icon category is derived from the entity's validation status, so the icon
            // follows the status the validation model reports for that entity.
            return EntityIcons.forType(type).getIcon(EntityIcons.Category.fromValidationStatus(validationModel.getStatus(entity, true)), size);
        }

        private String getTextFromEntity(IntegrationEntity entity) {
            EntityFilter filter = EntityFilters.DEPLOY_DIRTY;
            // An item is prefixed with ">" when it or any descendant at any depth passes the
            // deploy-dirty filter; for example, a folder named Orders with one dirty grandchild is
            // shown as ">Orders".
            if (filter.apply(entity) || hasMatchingChild(entity, filter)) {
                return ">" + entity.getName();
            }
            return entity.getName();
        }

        private boolean hasMatchingChild(IntegrationEntity parent, EntityFilter filter) {
            // Recurses through the children of each child too and stops at the first match, so the
            // search depth is bounded only by the entity hierarchy.
            for (IntegrationEntity child : parent.getAllChildren()) {
                if (filter.apply(child) || hasMatchingChild(child, filter)) {
                    return true;
                }
            }
            return false;
        }
    }
}
