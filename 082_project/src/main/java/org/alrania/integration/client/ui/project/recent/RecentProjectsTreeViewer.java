/*
 * Shows the recent projects as a flat list of nodes under a hidden root in a single-selection
 * tree. The tree is made once. Each update builds a new Builder, which wraps the store's existing
 * locations in ProjectNodes and sorts them. It then inserts them under a new root into a new model
 * and installs that model on the event thread. A TreeSelectionSource translates selected nodes
 * into their ProjectLocation, and every selection method delegates to it.
 */
package org.alrania.integration.client.ui.project.recent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.tree.TreeNode;

import org.alrania.application.ui.widget.tree.TreePanel;
import org.alrania.integration.client.project.ProjectLocation;
import org.alrania.integration.client.project.RecentProjects;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.selection.OrderedSelection;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.util.decorator.TreeNodeDecorRenderer;
import org.alrania.ui.widget.tree.DefaultKongaTreeModel;
import org.alrania.ui.widget.tree.DefaultKongaTreeNode;
import org.alrania.ui.widget.tree.KongaTree;
import org.alrania.ui.widget.tree.NodeObjectConverter;
import org.alrania.ui.widget.tree.TreeSelectionSource;

public final class RecentProjectsTreeViewer implements RecentProjectsViewer {

    private final RecentProjects recentProjects;
    /**
     * Replaced on each update, and the tree takes it only when the event-thread task runs.
     */
    private DefaultKongaTreeModel model;
    private final KongaTree tree;
    private final TreeSelectionSource selectionSource;

    public RecentProjectsTreeViewer(final RecentProjects recentProjects) {
        this.recentProjects = recentProjects;
        this.tree = createTree();
        selectionSource = new TreeSelectionSource(tree);
        selectionSource.setNodeObjectConverter(new NodeObjectConverter.Adapter() {
            public Object toObject(final TreeNode node) {
                // Only ProjectNode values become selection objects; the root and any other node
                // map to null.
                return node instanceof ProjectNode ? ((ProjectNode)node).getUserObject() : null;
            }
        });
        update();
    }

    public RecentProjects getRecentProjects() {
        return recentProjects;
    }

    public ProjectLocation getSelectedProject() {
        final OrderedSelection selection = getSelection();
        // Returns null unless exactly one object is selected; otherwise the single head is cast to
        // ProjectLocation.
        return selection.size() == 1 ? (ProjectLocation)selection.head() : null;
    }

    public void update() {
        new Builder().update();
    }

    public void decorate(final UiCanvas canvas) {
        new TreePanel("Recent projects", tree).decorate(canvas);
    }

    public void requestFocus() {
        tree.requestFocusInWindow();
    }

    public OrderedSelection getSelection() {
        return selectionSource.getSelection();
    }

    public void setDefaultAction(final SelectionAction action) {
        selectionSource.setDefaultAction(action);
    }

    public void addSelectionListener(final SelectionListener listener) {
        selectionSource.addSelectionListener(listener);
    }

    public void removeSelectionListener(final SelectionListener listener) {
        selectionSource.removeSelectionListener(listener);
    }

    private KongaTree createTree() {
        // This model holds only an empty root named "Projects", and the constructor's update
        // replaces it at once.
        final DefaultKongaTreeModel model = new DefaultKongaTreeModel(new DefaultKongaTreeNode("Projects", true));
        final KongaTree tree = new KongaTree(model);
        tree.setCellRenderer(new TreeNodeDecorRenderer());
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.setSelectionMode(KongaTree.SelectionMode.SINGLE_TREE_SELECTION);
        return tree;
    }


    private class Builder {

        private List<ProjectNode> projectNodes;

        public void update() {
            removeAll();
            addLocations();
            publish();
        }

        private void removeAll() {
            projectNodes = new ArrayList<ProjectNode>();
        }

        private void addLocations() {
            for (final ProjectLocation location : recentProjects.getExistingLocations())
                projectNodes.add(new ProjectNode(location));
        }

        private void publish() {
            createModel();
            // The task reads the model field when it runs, not when it is posted. If two updates
            // run before it does, both tasks install the newer model.
            UiUtils.runOnEventThread(new Runnable() {
                public void run() {
                    tree.setModel(model);
                }
            });
        }

        private void createModel() {
            final DefaultKongaTreeNode node = new DefaultKongaTreeNode("Recent Projects", true);
            RecentProjectsTreeViewer.this.model = new DefaultKongaTreeModel(node);
            // Sorted with the last-accessed comparator, so the nodes are inserted in that order.
            Collections.sort(projectNodes, ProjectNodeComparator.LAST_ACCESSED_ORDER);
            for (final ProjectNode projectNode : projectNodes)
                RecentProjectsTreeViewer.this.model.insertNode(projectNode, node);
        }

    }

}
