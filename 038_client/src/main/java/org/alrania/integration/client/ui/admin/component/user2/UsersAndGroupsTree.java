/*
 * Shows the users and groups of a UserConsoleModel as a KongaTree and keeps the tree in step with
 * the model. The constructor asks a UserAndGroupTreeModelBuilder for the initial tree model, wraps
 * the tree in a TreeSelectionSource, and registers a listener on the model; dispose removes that
 * listener again. Events that replace all data rebuild the whole tree model on the Swing event
 * thread. Single additions, removals and property changes are passed to the builder one at a time,
 * and newly inserted nodes are selected. Drag and drop follows the model's read-only state, and a
 * context menu is fetched from an optional supplier whenever a popup is triggered.
 */
package org.alrania.integration.client.ui.admin.component.user2;

import com.google.common.base.Supplier;

import java.beans.PropertyChangeEvent;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.tree.TreeNode;

import org.alrania.application.ui.widget.tree.TreePanel;
import org.alrania.application.ui.widget.tree.TreeWaitNodeService;
import org.alrania.integration.client.server.ui.ServerInfoNode;
import org.alrania.integration.user.Group;
import org.alrania.integration.user.User;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.selection.Selection;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.util.decorator.TreeNodeDecorRenderer;
import org.alrania.ui.widget.tree.DefaultKongaTreeModel;
import org.alrania.ui.widget.tree.KongaTree;
import org.alrania.ui.widget.tree.KongaTreeModel;
import org.alrania.ui.widget.tree.KongaTreeNode;
import org.alrania.ui.widget.tree.KongaTreeNodeObjectConverter;
import org.alrania.ui.widget.tree.TreeSelectionSource;

public final class UsersAndGroupsTree implements UsersAndGroupsViewer {

    private final UserConsoleModel model;
    /**
     * Kept so that dispose can unregister the same instance that the constructor added.
     */
    private final UserConsoleModelListener modelListener;
    private final KongaTree tree;
    private final UserAndGroupTreeModelBuilder treeModelBuilder;
    /**
     * Shows a waiting indicator in the tree while the model reports that a download is in
     * progress.
     */
    private final TreeWaitNodeService waitNodeService;
    /**
     * Translates between tree nodes and selection objects. Its converter is bound to one tree
     * model, so it must be replaced whenever the tree model is replaced, as rebuildTreeModel does.
     */
    private final TreeSelectionSource selectionSource;
    /**
     * Null until setContextMenuProvider is called; while it is null, popup triggers show nothing.
     */
    private Supplier<JPopupMenu> contextMenuProvider;

    public UsersAndGroupsTree(UserConsoleModel model) {
        this.model = model;
        // The builder must exist first because createTree asks it for the initial tree model.
        treeModelBuilder = new UserAndGroupTreeModelBuilder(model);
        tree = createTree();
        // The selection source and the wait-node service both take the tree, so they can only be
        // created after createTree has run.
        selectionSource = createSelectionSource();
        waitNodeService = new TreeWaitNodeService(tree,
              "Downloading user and group information from the server");
        // The listener is registered last because its callbacks use the builder, the tree, the
        // selection source and the wait service.
        model.addModelListener(modelListener = new ModelListener());
        // Drag and drop starts enabled; readOnlyStateChanged later turns it off or back on.
        setDragAndDropEnabled(true);
    }

    public void dispose() {
        model.removeModelListener(modelListener);
    }

    public void setDefaultAction(SelectionAction a) {
        selectionSource.setDefaultAction(a);
    }

    public void addKeyBinding(Object key, Action a, KeyStroke ks) {
        InputMap im = tree.getInputMap();
        // When no keystroke is given, the action's own ACCELERATOR_KEY value is used instead.
        if (ks == null)
            ks = (KeyStroke) a.getValue(Action.ACCELERATOR_KEY);
        // Two maps are needed: the input map links the keystroke to the lookup key, and the action
        // map links that key to the action.
        im.put(ks, key);
        ActionMap am = tree.getActionMap();
        am.put(key, a);
    }

    public void setContextMenuProvider(Supplier<JPopupMenu> contextMenuProvider) {
        this.contextMenuProvider = contextMenuProvider;
    }

    public void decorate(UiCanvas canvas) {
        // The tree goes into a titled TreePanel with its root shown, placed in the centre of a
        // non-opaque border layout with 10 and 10 gaps.
        BorderLayoutBuilder b = new BorderLayoutBuilder(10, 10).nonOpaque();
        TreePanel tp = new TreePanel("Users & Groups", tree);
        tp.setRootVisible(true);
        b.center(tp);
        b.decorate(canvas);
    }

    public void requestFocus() {
        tree.requestFocusInWindow();
    }

    public Selection getSelection() {
        return selectionSource.getSelection();
    }

    public void addSelectionListener(SelectionListener sl) {
        selectionSource.addSelectionListener(sl);
    }

    public void removeSelectionListener(SelectionListener sl) {
        selectionSource.removeSelectionListener(sl);
    }

    private KongaTree createTree() {
        // The anonymous subclass runs the tree's own popup handling first and then shows the
        // provider's menu at the popup coordinates.
        KongaTree kt = new KongaTree(treeModelBuilder.build()) {
            @Override
            protected void onPopupTriggered() {
                super.onPopupTriggered();
                handleContextMenuRequest(getPopupX(), getPopupY());
            }
        };
        kt.setCellRenderer(new TreeNodeDecorRenderer());
        kt.setToggleClickCount(-1);
        return kt;
    }

    private void setDragAndDropEnabled(boolean enable) {
        tree.setDragEnabled(enable);
        // A new transfer handler is created each time drag and drop is enabled; disabling it
        // removes the handler as well as turning off dragging.
        tree.setTransferHandler(enable ? new USerAndGroupTreeTransferHandler() : null);
    }

    private TreeSelectionSource createSelectionSource() {
        TreeSelectionSource tss = new TreeSelectionSource(tree);
        tss.setNodeObjectConverter(new SelectionConverter(tree.getModel()));
        return tss;
    }

    /**
     * The supplier is asked for a menu on every trigger. A null supplier or a null menu means
     * nothing is shown.
     */
    private void handleContextMenuRequest(int x, int y) {
        if (contextMenuProvider != null) {
            JPopupMenu menu = contextMenuProvider.get();
            if (menu != null)
                menu.show(tree, x, y);
        }
    }

    /**
     * Decides which object the selection holds for each tree node, layered over the base
     * converter.
     */
    private static class SelectionConverter extends KongaTreeNodeObjectConverter {

        public SelectionConverter(KongaTreeModel model) {
            super(model);
        }

        @Override
        public Object toObject(TreeNode node) {
            // A server node with no user object becomes DisconnectedMarker.MARKER. The user and
            // group root nodes are passed through as the nodes themselves. Every other node,
            // including a server node that has a user object, gets the base class conversion.
            if (node instanceof ServerInfoNode) {
                ServerInfoNode sin = (ServerInfoNode) node;
                if (sin.getUserObject() == null)
                    return DisconnectedMarker.MARKER;
            } else if (node instanceof UserRoot || node instanceof GroupRoot) {
                return node;
            }
            return super.toObject(node);
        }

        @Override
        public KongaTreeNode toNode(Object obj) {
            // The reverse mapping is left to the base class; the marker and root cases above get
            // no matching handling here.
            return super.toNode(obj);
        }
    }

    /**
     * newServerConnectedTo and full rebuilds are moved onto the event thread. The other callbacks
     * change the builder and the tree on whichever thread delivers the event.
     */
    private class ModelListener implements UserConsoleModelListener {

        public void newServerConnectedTo(final UserConsoleModel m) {
            UiUtils.runOnEventThread(new Runnable() {
                public void run() {
                    treeModelBuilder.setNewServerAsRoot(m.getCurrentServer());
                }
            });
        }

        public void allDataRemoved(UserConsoleModel m) {
            rebuildTreeModel();
        }

        public void newUserDataDownloaded(UserConsoleModel m) {
            rebuildTreeModel();
        }

        public void downloadStatusChanged(UserConsoleModel m, boolean isDownloading) {
            if (isDownloading) {
                waitNodeService.startWait();
            } else {
                waitNodeService.stopWait();
            }
        }

        public void groupAdded(UserConsoleModel m, Group g) {
            GroupNode gn = treeModelBuilder.insertNewGroup(g);
            // Selecting the inserted node makes the new group the current selection; users and
            // memberships below are handled the same way.
            tree.makeNodeSelected(gn, false);
        }

        public void groupRemoved(UserConsoleModel m, Group g) {
            treeModelBuilder.deleteGroup(g);
        }

        public void userAdded(UserConsoleModel m, User u) {
            UserNode un = treeModelBuilder.insertNewUser(u);
            tree.makeNodeSelected(un, false);
        }

        public void userRemoved(UserConsoleModel m, User u) {
            treeModelBuilder.deleteUser(u);
        }

        public void memberAdded(Group g, User u) {
            GroupMemberNode gmn = treeModelBuilder.addGroupMember(g, u);
            tree.makeNodeSelected(gmn, false);
        }

        public void memberRemoved(Group g, User u) {
            treeModelBuilder.deleteGroupMember(g, u);
        }

        public void dirtyStatusChanged(UserConsoleModel m, boolean isDirty) {}

        public void activeStatusChanged(UserConsoleModel m, boolean isActive) {}

        public void readOnlyStateChanged(UserConsoleModel m, boolean isReadOnly) {
            // Drag and drop is on exactly when the model is writable.
            setDragAndDropEnabled(!isReadOnly);
        }

        public void uploadStatusChanged(UserConsoleModel m, boolean isUploading) {}

        public void groupPropertyChanged(UserConsoleModel m, PropertyChangeEvent e) {
            // The event source is cast without a check, so the event must come from a Group;
            // userPropertyChanged likewise expects a User.
            Group g = (Group) e.getSource();
            treeModelBuilder.groupChanged(g);
        }

        public void userPropertyChanged(UserConsoleModel m, PropertyChangeEvent e) {
            User u = (User) e.getSource();
            treeModelBuilder.userChanged(u);
        }

        /**
         * Swaps the whole tree model on the event thread. The selection converter is replaced
         * together with the model. Then the nodes the builder lists are expanded, and the root is
         * selected only when it carries a user object. Finally focus returns to the tree.
         */
        private void rebuildTreeModel() {
            UiUtils.runOnEventThread(new Runnable() {
                public void run() {
                    DefaultKongaTreeModel dktm = treeModelBuilder.build();
                    tree.setModel(dktm);
                    selectionSource.setNodeObjectConverter(new SelectionConverter(dktm));
                    for (KongaTreeNode kn : treeModelBuilder.getNodesToExpand())
                        tree.makeNodeExpanded(kn);
                    if (treeModelBuilder.getCurrentRoot().getUserObject() != null)
                        tree.makeNodeSelected(treeModelBuilder.getCurrentRoot(), false);
                    tree.requestFocusInWindow();
                }
            });
        }
    }
}
