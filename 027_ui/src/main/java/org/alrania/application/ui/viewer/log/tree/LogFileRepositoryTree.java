/*
 * Swing tree view of a log file repository, wrapped in a titled panel with caller-supplied toolbar
 * actions. The constructor builds the model first, then the tree that reads it, then the panel
 * that wraps the tree. The tree hides its root and opens the current-session header. Its selection
 * source yields File objects. The renderer is shared state: setLogFileDirty records a file's dirty
 * flag in it and then fires a change for that file's node so the row is redrawn.
 */
package org.alrania.application.ui.viewer.log.tree;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;

import org.alrania.application.log.LogFileRepository;
import org.alrania.application.ui.widget.tree.TreePanel;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.util.PopupMenuRequestHandler;
import org.alrania.ui.util.PopupMenuRequestHandlers;
import org.alrania.ui.widget.tree.DefaultKongaTreeModel;
import org.alrania.ui.widget.tree.KongaTree;
import org.alrania.ui.widget.tree.KongaTreeNode;
import org.alrania.ui.widget.tree.TreeSelectionSource;
import org.alrania.ui.widget.tree.UserObjectNodeObjectConverter;

public class LogFileRepositoryTree implements UiProvider {

    private final KongaTree tree;
    private final TreePanel treePanel;
    /**
     * Held as a field so setLogFileDirty can update the same instance the tree paints with.
     */
    private final Renderer renderer = new Renderer();
    private final DefaultKongaTreeModel model;

    public LogFileRepositoryTree(final LogFileRepository repository,
            List<? extends Action> leftActions,
            List<? extends Action> rightActions) {

        // The order matters: createTree reads the model field, and createTreePanel reads the tree
        // field, so each must be assigned before the next call.
        model = new LogTreeModelFactory(repository).getModel();
        tree = createTree();
        treePanel = createTreePanel(leftActions, rightActions);
    }

    private KongaTree createTree() {
        final KongaTree tree = new KongaTree(model);
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.setCellRenderer(renderer);
        // expand the current session node
        tree.makeNodeExpanded(model.getRoot().getChildAt(0));
        // the selection source reports the File user objects of the nodes
        tree.asSelectionSource().setNodeObjectConverter(new UserObjectNodeObjectConverter(File.class));
        return tree;
    }

    private TreePanel createTreePanel(List<? extends Action> leftActions,
            List<? extends Action> rightActions) {
        return new TreePanelFactory(leftActions, rightActions).getPanel(tree);
    }

    public TreeSelectionSource asSelectionSource() {
        return tree.asSelectionSource();
    }

    @Override
    public void decorate(UiCanvas canvas) {
        treePanel.decorate(canvas);
    }

    @Override
    public void requestFocus() {
        tree.requestFocusInWindow();
    }

    public void setPopupMenuRequestHandler(final PopupMenuRequestHandler handler) {
        PopupMenuRequestHandlers.install(tree, handler);
    }

    /**
     * The renderer keeps the flag even if no node shows the file. Only the first matching node in
     * depth-first order is refreshed. For example, a file under a previous session gets its row
     * repainted with or without the " *" marker.
     */
    public void setLogFileDirty(final File logFile, final boolean isDirty) {
        renderer.setFileDirty(logFile, isDirty);
        // need to repaint the row manually
        for (Iterator iterator = model.getRoot().depthFirstEnumeration().iterator(); iterator.hasNext();) {
            KongaTreeNode child = (KongaTreeNode) iterator.next();
            // The instanceof check also matches SystemOutNode and SystemErrNode, since both extend
            // LogFileNode. Header and folder nodes are skipped because their user objects are
            // labels or folders.
            if (child instanceof LogFileNode && child.getUserObject().equals(logFile)) {
                model.nodeChanged(child);
                break;
            }
        }
    }
}
