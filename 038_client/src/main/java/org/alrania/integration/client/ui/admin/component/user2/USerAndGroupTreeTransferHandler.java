/*
 * Drag-and-drop handler for the users and groups tree. When a drag starts, it sorts the selected
 * tree nodes into users, groups or group members, and it wraps only the first kind it meets in a
 * matching Transferable. It records that flavor in a field so getSourceActions can offer a move
 * for group members. Only drops on a group node are accepted. A drop adds the dragged users to
 * that group, or moves the dragged members into it, and any exception while dropping is logged and
 * turns the drop into a failure.
 */
package org.alrania.integration.client.ui.admin.component.user2;

import com.google.common.collect.Lists;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.client.server.ui.user.GroupUi;
import org.alrania.integration.client.server.ui.user.TransferableGroups;
import org.alrania.integration.client.server.ui.user.TransferableUsers;
import org.alrania.integration.client.server.ui.user.UserUi;
import org.alrania.ui.widget.tree.KongaTree;
import org.alrania.ui.widget.tree.KongaTreeNode;

final class USerAndGroupTreeTransferHandler extends TransferHandler {

    /**
     * State for one drag. It is reset by processSelectedNodes and read by getSourceActions, so one
     * handler instance serves a single drag at a time.
     */
    private DataFlavor draggedFlavor;
    private List<UserUi> users;
    /**
     * At most one of these three lists is non-null after processSelectedNodes.
     */
    private List<GroupUi> groups;
    private List<GroupMember> groupMembers;

    @Override
    protected Transferable createTransferable(JComponent component) {
        // The component must be a KongaTree, or the cast fails.
        processSelectedNodes((KongaTree) component);

        if (users != null) {
            draggedFlavor = TransferableUsers.FLAVOR;
            return new TransferableUsers(users);
        } else if (groups != null) {
            draggedFlavor = TransferableGroups.FLAVOR;
            return new TransferableGroups(groups);
        } else if (groupMembers != null) {
            draggedFlavor = TransferableGroupMembers.FLAVOR;
            return new TransferableGroupMembers(groupMembers);
        }
        // An empty selection, or a selection with no user, group or member node, gives null, and
        // then Swing starts no transfer.
        draggedFlavor = null;
        return null;
    }

    @SuppressWarnings("unchecked")
    private void processSelectedNodes(KongaTree tree) {
        // All three lists are cleared first so results from an earlier drag don't carry over.
        users = null;
        groups = null;
        groupMembers = null;
        // The kind of the first matching node wins. For example, the selection [user A, group G,
        // user B] gives users = [A, B], and G is ignored.
        for (KongaTreeNode node : (List<KongaTreeNode>) (List<?>) tree.getSelectedNodes()) {
            if (node instanceof UserUi) {
                handleUser((UserUi) node);
            } else if (node instanceof GroupUi) {
                handleGroup((GroupUi) node);
            } else if (node instanceof GroupMemberNode) {
                handleGroupMember((GroupMemberNode) node);
            }
        }
    }

    private void handleUser(UserUi node) {
        if ((groups == null) && (groupMembers == null)) {
            if (users == null) {
                users = Lists.newArrayList();
            }
            users.add(node);
        }
    }

    private void handleGroup(GroupUi node) {
        if ((users == null) && (groupMembers == null)) {
            if (groups == null) {
                groups = Lists.newArrayList();
            }
            groups.add(node);
        }
    }

    private void handleGroupMember(GroupMemberNode node) {
        if ((users == null) && (groups == null)) {
            if (groupMembers == null) {
                groupMembers = Lists.newArrayList();
            }
            // The node's user object, the GroupMember itself, is stored rather than the tree node,
            // unlike users and groups.
            groupMembers.add(node.getUserObject());
        }
    }

    @Override
    public int getSourceActions(JComponent component) {
        // 2 is the value of TransferHandler.MOVE, so a member drag can move members, while other
        // drags only allow LINK.
        return (draggedFlavor == TransferableGroupMembers.FLAVOR) ? 2 : TransferHandler.LINK;
    }

    @Override
    public boolean canImport(TransferHandler.TransferSupport transferSupport) {
        Transferable transferable = transferSupport.getTransferable();
        DataFlavor flavor = null;
        // Flavors are checked in the same order as in doDrop, so a Transferable that supports
        // several flavors is judged the same way in both places.
        if (transferable.isDataFlavorSupported(TransferableUsers.FLAVOR)) {
            flavor = TransferableUsers.FLAVOR;
        } else if (transferable.isDataFlavorSupported(TransferableGroups.FLAVOR)) {
            flavor = TransferableGroups.FLAVOR;
        } else if (transferable.isDataFlavorSupported(TransferableGroupMembers.FLAVOR)) {
            // group members can be moved between groups
            flavor = TransferableGroupMembers.FLAVOR;
        } else {
            return false;
        }

        // Groups get through this check, but getDropDestination never returns a target for the
        // groups flavor, so they are always rejected.
        return getDropDestination(transferSupport, flavor) != null;
    }

    @Override
    public boolean importData(TransferHandler.TransferSupport transferSupport) {
        try {
            // Checked and runtime exceptions alike end up logged, and the drop reports failure.
            return doDrop(transferSupport);
        } catch (Exception notExpected) {
            handleDropError(notExpected);
            return false;
        }
    }

    private boolean doDrop(TransferHandler.TransferSupport transferSupport) throws Exception {
        Transferable transferable = transferSupport.getTransferable();

        if (transferable.isDataFlavorSupported(TransferableUsers.FLAVOR)) {
            return handleUserDrop(transferSupport);
        } else if (transferable.isDataFlavorSupported(TransferableGroups.FLAVOR)) {
            // Groups are never dropped.
            return false;
        } else if (transferable.isDataFlavorSupported(TransferableGroupMembers.FLAVOR)) {
            return handleGroupMemberDrop(transferSupport);
        } else {
            return false;
        }
    }

    private void handleDropError(Exception notExpected) {
        ErrorLog.attention(UsersAndGroupsTree.class, "An unexpected error occurred when completing the drop: "
                + notExpected.getMessage(), notExpected);
    }

    @SuppressWarnings("unchecked")
    private boolean handleUserDrop(TransferHandler.TransferSupport transferSupport) throws Exception {
        // The target is looked up again because the drop location can differ from the one checked
        // in canImport.
        GroupUi destination = getDropDestination(transferSupport, TransferableUsers.FLAVOR);
        if (destination != null) {
            Transferable transferable = transferSupport.getTransferable();
            List<UserUi> nodes = (List<UserUi>) transferable.getTransferData(TransferableUsers.FLAVOR);

            for (UserUi node : nodes) {
                // Each user is added to the destination group, and the user nodes stay where they
                // were, which matches the LINK action.
                destination.getGroup().addMember(node.getUser());
            }
            return true;
        } else {
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    private boolean handleGroupMemberDrop(TransferHandler.TransferSupport transferSupport) throws Exception {
        GroupUi destination = getDropDestination(transferSupport, TransferableGroupMembers.FLAVOR);

        if (destination != null) {
            Transferable transferable = transferSupport.getTransferable();
            List<GroupMember> groupMembers = (List<GroupMember>) transferable
                    .getTransferData(TransferableGroupMembers.FLAVOR);

            for (GroupMember groupMember : groupMembers) {
                // Each member leaves its current group before its user is added to the
                // destination. If this throws part-way, the members handled earlier are already
                // moved and the exception reaches importData.
                groupMember.leaveGroup();
                destination.getGroup().addMember(groupMember.getUser());
            }
            return true;
        } else {
            return false;
        }
    }

    private GroupUi getDropDestination(TransferHandler.TransferSupport transferSupport, DataFlavor flavor) {
        // This cast holds only when the handler is installed on a JTree.
        JTree.DropLocation dropLocation = (JTree.DropLocation) (transferSupport.getDropLocation());
        // The path is null when the drop point is not on a node, and then no target is returned.
        TreePath path = dropLocation.getPath();
        Object target;

        if (path != null) {
            target = path.getLastPathComponent();
            // dropping groups into groups is not part of our model
            if (flavor == TransferableUsers.FLAVOR || flavor == TransferableGroupMembers.FLAVOR) {
                if (target instanceof GroupUi) {
                    return (GroupUi) target;
                }
            }
        }

        return null;
    }
}
