package org.alrania.integration.client.database.ui.sqlbuilder.tree;

import com.google.common.collect.Lists;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.List;

import javax.swing.Timer;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.treetable.DefaultTreeTableModel;
import org.jdesktop.swingx.treetable.MutableTreeTableNode;

/**
 * Represents a visual indicator that the content of a node is being downloaded.
 */
class DownloadingIndicator implements ActionListener {

    private final JXTreeTable treeTable;
    private final MutableTreeTableNode parent;
    private Timer timer;

    private final DownloadingIndicatorNode node;

    private DownloadingIndicator(final JXTreeTable tree, final MutableTreeTableNode node, final String message) {
        treeTable = tree;
        parent = node;
        this.node = new DownloadingIndicatorNode(message);

        // The timer fires every 125 ms on the event dispatch thread and calls actionPerformed to
        // advance the animation. It does nothing until start().
        timer = new Timer(125, this);
    }

    /**
     * Sets up a new downloading indicator that is attached to a {@link RootNode}.
     */
    public DownloadingIndicator(final JXTreeTable tree, final RootNode node) {
        this(tree, node, "Downloading list of tables");
    }

    /**
     * Sets up a new downloading indicator that is attached to a {@link DatabaseTableNode}.
     */
    public DownloadingIndicator(final JXTreeTable tree, final DatabaseTableNode node) {
        this(tree, node, "Downloading columns");
    }

    /**
     * Starts the downloading indicator.
     */
    public void start() {
        timer.start();

        // The indicator replaces all existing children of the parent and becomes its only child,
        // at index 0.
        addIndicatorNodeToParent();
    }

    @SuppressWarnings("unchecked")
    private void addIndicatorNodeToParent() {
        // Remove any previous nodes from the parent

        List<MutableTreeTableNode> children = Lists.newArrayList();
        // Children are copied into a list first, because removing nodes changes the parent's child
        // list while it is being enumerated.
        Enumeration<? extends MutableTreeTableNode> e = parent.children();
        while (e.hasMoreElements()) {
            children.add(e.nextElement());
        }

        // Changes go through the model so that tree listeners get removal and insertion events.
        // The cast requires a DefaultTreeTableModel.
        DefaultTreeTableModel model = (DefaultTreeTableModel) treeTable.getTreeTableModel();
        for (MutableTreeTableNode node : children) {
            model.removeNodeFromParent(node);
        }

        // Add new node to parent

        model.insertNodeInto(node, parent, 0);
    }

    /**
     * Stops the downloading indicator.
     */
    public void stop() {
        // The timer reference is cleared below, so an instance cannot be started or stopped again
        // after this.
        timer.stop();

        // Remove indicator node from parent

        DefaultTreeTableModel model = (DefaultTreeTableModel) treeTable.getTreeTableModel();

        // The node is removed only if it is still attached. It may already have left the tree when
        // the parent's children were replaced.
        if (node.getParent() != null) {
            model.removeNodeFromParent(node);
        }

        // Remove references

        timer = null;
    }

    /**
     * Updates the animation of the node. 
     */
    @Override
    public void actionPerformed(final ActionEvent event) {
        node.update();

        /*
         * The node may no longer be part of the tree model; in that case the
         * animation update is skipped.
         */

        DbObjectsTreeModel model = (DbObjectsTreeModel) treeTable.getTreeTableModel();

        if (model.isPartOfModel(node)) {
            // Writing the current text back into column 0 makes the model fire an update, so the
            // row repaints with the next animation frame.
            model.setValueAt(node.toString(), node, 0);
        }
    }
}
