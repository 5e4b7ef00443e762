/*
 * Shows the table hierarchy in a tree whose hidden root holds every table without a parent, with
 * each child nested under its parent. update rebuilds the whole model from a relation list and
 * expands it. refresh keeps the model but fires a structure change so labels are drawn again, then
 * restores expansion and selected rows. Each label is the table name plus a suffix from a
 * pluggable decorator. When multiple roots are not allowed, every top-level table is drawn in the
 * error colour as soon as there is more than one. Selection, the default action, key bindings and
 * drag transfer are passed on to the tree and a TreeSelectionSource.
 */
package org.alrania.integration.client.ui.structure.editor.db.rels;

import com.google.common.base.Function;
import com.google.common.collect.Maps;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.alrania.application.ui.look.Colors;
import org.alrania.integration.client.database.ui.TableIcon;
import org.alrania.integration.client.ui.structure.editor.resources.StructureEditorResources;
import org.alrania.integration.data.structure.database.TableRelationship;
import org.alrania.integration.database.info.DatabaseObject;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.action.ActionKeyBinding;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.selection.OrderedSelection;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.selection.SelectionSource;
import org.alrania.ui.widget.tree.DefaultKongaTreeModel;
import org.alrania.ui.widget.tree.DefaultKongaTreeNode;
import org.alrania.ui.widget.tree.KongaTree;
import org.alrania.ui.widget.tree.KongaTreeModel;
import org.alrania.ui.widget.tree.KongaTreeNode;
import org.alrania.ui.widget.tree.TreeSelectionSource;
import org.alrania.ui.widget.tree.UserObjectNodeObjectConverter;

final class RelationshipTree implements UiProvider, SelectionSource
{
    private final KongaTree tree;
    private final TreeSelectionSource selectionSource;

    private final ModelBuilder modelBuilder;
    /**
     * The default decorator returns an empty string, so a label is just the table name until
     * setTableNameDecorator supplies something else.
     */
    private Function<DatabaseObject, String> tableNameDecorator;

    public RelationshipTree(DatabaseObject[] objects,
                            boolean allowMultipleRoots)
    {
        // Must be built before createTree, which asks it for the initial model that has no
        // relations.
        modelBuilder = new ModelBuilder(objects);
        tree = createTree(objects.length, allowMultipleRoots);
        selectionSource = createSelectionSource();
        tableNameDecorator = new Function<DatabaseObject, String>()
        {
            public String apply(DatabaseObject wrapper)
            {
                return "";
            }
        };
    }

    public void setTableNameDecorator(Function<DatabaseObject, String> tableNameDecorator)
    {
        this.tableNameDecorator = tableNameDecorator;
    }

    public void setDefaultAction(SelectionAction action)
    {
        selectionSource.setDefaultAction(action);
    }

    public void installKeybindings(Action... actions)
    {
        for (Action action : actions) {
            ActionKeyBinding.install(action, tree);
        }
    }

    public void setTransferHandler(TransferHandler handler)
    {
        tree.setTransferHandler(handler);
        // Dragging is turned on only when a handler is present, so passing null also turns drag
        // off.
        tree.setDragEnabled(handler != null);
    }

    private KongaTree createTree(int tableCount, boolean allowMultipleRoots)
    {
        KongaTree tree = new KongaTree(modelBuilder.noRelationshipsModel());
        tree.setRootVisible(false);
        tree.setCellRenderer(new Renderer(allowMultipleRoots));
        tree.setRowHeight(20);
        // Leaves room for one row per table plus one, capped at 20: 5 tables give 6 rows, and 40
        // tables give 20.
        tree.setVisibleRowCount(Math.min(tableCount + 1, 20));
        tree.setSelectionMode(KongaTree.SelectionMode.DISCONTIGUOUS_TREE_SELECTION);
        // A count of zero or less means mouse clicks never expand or collapse a node.
        tree.setToggleClickCount(-1);
        return tree;
    }

    private TreeSelectionSource createSelectionSource()
    {
        TreeSelectionSource source = new TreeSelectionSource(tree);
        source.setNodeObjectConverter(new UserObjectNodeObjectConverter());
        return source;
    }

    public void update(List<TableRelationship> relations)
    {
        DefaultKongaTreeModel model = modelBuilder.build(relations);
        tree.setModel(model);
        // A new model comes with its own expansion state, so every rebuild shows the full
        // hierarchy opened.
        tree.expandAll();
    }

    public void refresh()
    {
        // Expansion and selection are captured before the structure event, which resets both in
        // the tree. Selection is restored by row number, so it picks the same rows, not
        // necessarily the same nodes.
        Object expansion = tree.getExpansionMemento(KongaTree.NodeKeyExtractor.TRIVIAL);
        int[] selections = tree.getSelectionRows();

        ((DefaultKongaTreeModel) tree.getModel()).fireTreeStructureChanged(tree,
                                                                           null);

        tree.restoreExpansion(expansion);
        tree.setSelectionRows(selections);
    }

    public void decorate(UiCanvas canvas)
    {
        String label = StructureEditorResources.getString("Db.RelationshipTree.Caption");
        new BorderLayoutBuilder(0, 3).north(label).center(tree).decorate(canvas);
    }

    public void requestFocus()
    {
        tree.requestFocusInWindow();
    }

    public OrderedSelection getSelection()
    {
        return selectionSource.getSelection();
    }

    public void addSelectionListener(SelectionListener listener)
    {
        selectionSource.addSelectionListener(listener);
    }

    public void removeSelectionListener(SelectionListener listener)
    {
        selectionSource.removeSelectionListener(listener);
    }

    /**
     * Copies the array so later changes to the caller's array do not change which tables appear in
     * the tree.
     */
    private static class ModelBuilder
    {
        private final DatabaseObject[] tables;
        /**
         * Replaced on every build. Its insertion order decides the order of top-level nodes:
         * tables met through relations first, in relation order, then the remaining tables in
         * array order.
         */
        private Map<DatabaseObject, KongaTreeNode> nodes;

        public ModelBuilder(DatabaseObject[] objects)
        {
            this.tables = objects.clone();
        }

        public KongaTreeModel noRelationshipsModel()
        {
            return build(new ArrayList<TableRelationship>());
        }

        public DefaultKongaTreeModel build(List<TableRelationship> relations)
        {
            createNodes(relations);
            KongaTreeNode root = createRoot();
            return new DefaultKongaTreeModel(root);
        }

        private void createNodes(List<TableRelationship> relations)
        {
            nodes = Maps.newLinkedHashMap();
            for (TableRelationship relation : relations) {
                // Both ends get a node on first sight, and the child is attached under its parent,
                // so siblings appear in relation order.
                getNode(relation.getParentObject()).addChild(
                        getNode(relation.getChildObject()));
            }
            // Tables that are in no relation still get a node, so they show up as top-level
            // entries.
            addBackTopLevelNodes();
        }

        private void addBackTopLevelNodes()
        {
            for (DatabaseObject object : tables) {
                if (!nodes.containsKey(object)) {
                    getNode(object);
                }
            }
        }

        private KongaTreeNode getNode(DatabaseObject object)
        {
            KongaTreeNode node = nodes.get(object);
            if (node == null) {
                node = new DefaultKongaTreeNode(object, true);
                nodes.put(object, node);
            }
            return node;
        }

        /**
         * Attaches every node without a parent to the hidden root. With A→B and an unrelated C,
         * the root gets A and C, and B sits under A.
         */
        private KongaTreeNode createRoot()
        {
            KongaTreeNode root = createEmptyRootNode();
            for (KongaTreeNode node : nodes.values()) {
                if (node.getParent() == null) {
                    root.addChild(node);
                }
            }
            return root;
        }

        private static KongaTreeNode createEmptyRootNode()
        {
            // Its user object is not a DatabaseObject, so the renderer leaves its text as the
            // default.
            return new DefaultKongaTreeNode("root", true);
        }
    }

    private class Renderer extends DefaultTreeCellRenderer
    {
        private final boolean allowMultipleRoots;
        /**
         * One icon instance is shared by every cell and recoloured on each render call, so each
         * call has to set its colour again.
         */
        private final TableIcon icon;

        public Renderer(boolean allowMultipleRoots)
        {
            this.allowMultipleRoots = allowMultipleRoots;

            icon = new TableIcon();
            setOpenIcon(icon);
            setClosedIcon(icon);
        }

        public Component getTreeCellRendererComponent(JTree tree,
                                                      Object value,
                                                      boolean selected,
                                                      boolean expanded,
                                                      boolean leaf,
                                                      int row,
                                                      boolean hasFocus)
        {
            super.getTreeCellRendererComponent(tree,
                                               value,
                                               selected,
                                               expanded,
                                               leaf,
                                               row,
                                               hasFocus);

            KongaTreeNode node = (KongaTreeNode) value;
            Object object = node.getUserObject();
            // Nodes whose user object is not a DatabaseObject keep the text set by the superclass.
            if (object instanceof DatabaseObject) {
                setText(getText((DatabaseObject) object));
            }

            checkValidState(tree, node, selected);
            return this;
        }

        private String getText(DatabaseObject table)
        {
            return table.getName() + tableNameDecorator.apply(table);
        }

        private void checkValidState(JTree tree,
                                     KongaTreeNode node,
                                     boolean selected)
        {
            if (!allowMultipleRoots && isMultipleRoot(tree, node)) {
                renderMultipleRoot(selected);
            } else {
                renderValidNode(selected);
            }
        }

        private boolean isMultipleRoot(JTree tree, KongaTreeNode node)
        {
            return isRootTableNode(tree, node)
                    && multipleTableRootsDefined(tree);
        }

        private boolean isRootTableNode(JTree tree, KongaTreeNode node)
        {
            // A top-level table is a direct child of the hidden root.
            return node.getParent() == tree.getModel().getRoot();
        }

        private boolean multipleTableRootsDefined(JTree tree)
        {
            // Unrelated tables are top-level too, so with A→B and a standalone C, both A and C are
            // drawn as errors.
            return tree.getModel().getChildCount(tree.getModel().getRoot()) > 1;
        }

        private void renderMultipleRoot(boolean selected)
        {
            icon.setColor(Colors.ERROR_TEXT_COLOR);
            setForeground(selected
                    ? getTextSelectionColor()
                    : Colors.ERROR_TEXT_COLOR);
            setToolTipText("Multiple root tables are not allowed");
        }

        private void renderValidNode(boolean selected)
        {
            // Resets the shared icon, which an earlier error cell may have left in the error
            // colour.
            icon.restoreDefaultColor();
            setForeground(selected
                    ? getTextSelectionColor()
                    : getTextNonSelectionColor());
            // Replaces any error tooltip left on the reused renderer with the label text just set.
            setToolTipText(getText());
        }
    }
}
