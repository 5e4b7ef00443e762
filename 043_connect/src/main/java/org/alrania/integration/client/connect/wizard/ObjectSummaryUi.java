/*
 * Shows a preview tree of the operation and transformation the wizard will create: a hidden root,
 * one category row per type labelled with its plural, and one leaf under each. setNewWizardName
 * passes a requested name through NameProcessor, which makes it free under each parent folder on
 * its own. It then writes the results into the two leaves and notifies the model so the view
 * redraws. Either parent may be null when its folder does not exist yet, and then the name is
 * shown unchanged.
 */
package org.alrania.integration.client.connect.wizard;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.EntityUtils;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.uidelegate.entity.EntityIcons;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.widget.tree.DefaultKongaTreeModel;
import org.alrania.ui.widget.tree.DefaultKongaTreeNode;
import org.alrania.ui.widget.tree.KongaTree;
import org.alrania.ui.widget.tree.KongaTreeModel;
import org.alrania.ui.widget.tree.KongaTreeNode;

final class ObjectSummaryUi implements UiProvider {

    private final NameProcessor nameProcessor;
    private final Tree tree;

    /**
     * Either folder may be null; NameProcessor then keeps the typed name as is.
     */
    public ObjectSummaryUi(Folder operationParent, Folder transformationParent) {
        nameProcessor = new NameProcessor(operationParent, transformationParent);
        tree = new Tree();
    }

    /**
     * The two leaf names can differ: if the operation folder already holds a child with the
     * requested name but the transformation folder does not, only the operation leaf gets the
     * adjusted name from getAvailableChildName.
     */
    public void setNewWizardName(String name) {
        String operationName = nameProcessor.getOperationName(name);
        String transformationName = nameProcessor.getTransformationName(name);
        tree.setNewNames(operationName, transformationName);
    }

    @Override
    public void decorate(UiCanvas canvas) {
        tree.tree.asUiProvider().decorate(canvas);
    }

    public void requestFocus() {
        tree.tree.requestFocusInWindow();
    }

    /**
     * Field order matters: both leaf nodes are initialized before tree, because createTree builds
     * the model from them. Moving tree above them would hand null leaves to the model.
     */
    private static class Tree {
        private final ItemNode operationNode = new ItemNode(EntityType.Operation);
        /**
         * Declared with the general node type, but it is an ItemNode at runtime, so the renderer
         * still gives it the transformation icon.
         */
        private final KongaTreeNode transformationNode = new ItemNode(EntityType.Transformation);
        public final KongaTree tree = createTree();

        private KongaTree createTree() {
            KongaTreeModel model = createModel();
            KongaTree tree = new KongaTree(model);
            // With the root hidden, the two category rows appear at the top level; five visible
            // rows fit both categories with their single leaf each.
            tree.setRootVisible(false);
            tree.setShowsRootHandles(true);
            tree.setVisibleRowCount(5);
            tree.setCellRenderer(new Renderer());
            tree.expandAll();
            return tree;
        }

        private KongaTreeModel createModel() {
            DefaultKongaTreeNode node = new DefaultKongaTreeNode("root", true);
            // Each category node is built with the root as its parent and then given its leaf, so
            // the root ends with exactly two categories.
            new DefaultKongaTreeNode(node, EntityType.Operation.getPlural(), true).addChild(operationNode);
            new DefaultKongaTreeNode(node, EntityType.Transformation.getPlural(), true).addChild(transformationNode);
            return new DefaultKongaTreeModel(node);
        }

        public void setNewNames(String operationName, String transformationName) {
            operationNode.setUserObject(operationName);
            transformationNode.setUserObject(transformationName);
            refreshTree();
        }

        /**
         * nodeChanged lets the view re-measure the two leaf labels, since longer text would
         * otherwise be clipped to the old width.
         */
        private void refreshTree() {
            DefaultKongaTreeModel model = (DefaultKongaTreeModel) tree.getModel();
            model.nodeChanged(operationNode);
            model.nodeChanged(transformationNode);

            // For expanding new nodes
            model.fireTreeStructureChanged(tree, null);

            tree.repaint();
        }

        /**
         * Leaves (ItemNode) get the leaf font and their type's small icon. Every other row gets
         * the root-folder font, and its icon is set to null so the default folder icon from the
         * superclass is removed.
         */
        private static class Renderer extends DefaultTreeCellRenderer {
            @Override
            public Component getTreeCellRendererComponent(
                    JTree tree,
                    Object value,
                    boolean selected,
                    boolean expanded,
                    boolean leaf,
                    int row,
                    boolean hasFocus) {

                super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);

                if (value instanceof ItemNode) {
                    setFont(TextStyles.TreeLeafText.getFont());
                    setIcon(EntityIcons.forType(((ItemNode) value).type).getDefaultIcon(EntityIcons.Size.SMALL));

                } else {
                    setFont(TextStyles.TreeRootFolderText.getFont());
                    setIcon(null);
                }

                return this;
            }
        }

        /**
         * Starts with an empty label; the real text arrives through setNewNames. type drives the
         * icon choice in the renderer.
         */
        private static class ItemNode extends DefaultKongaTreeNode {
            public final EntityType type;

            public ItemNode(EntityType type) {
                super("", false);
                this.type = type;
            }
        }
    }

    private static class NameProcessor {
        private final Folder operationParent;
        private final Folder transformationParent;

        public NameProcessor(Folder operationParent, Folder transformationParent) {
            this.operationParent = operationParent;
            this.transformationParent = transformationParent;
        }

        public String getOperationName(String name) {
            return getAvailabelName(name, operationParent);
        }

        /**
         * With a null parent the name passes through; otherwise EntityUtils returns a child name
         * not already used in that folder.
         */
        private String getAvailabelName(String name, Folder parent) {
            if (parent == null) {
                // TODO is this really the proper handling?
                return name;
            }
            return EntityUtils.getAvailableChildName(parent, name);
        }

        public String getTransformationName(String name) {
            return getAvailabelName(name, transformationParent);
        }
    }
}
