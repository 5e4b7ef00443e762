/*
 * Builds and then edits the console tree: a server node at the root, a "Users" folder and a
 * "Groups" folder under it, one node per user and group, and one node per member under each group.
 * build must run first, because the other mutators use the root, folders and tree model it
 * assigns. When the console model is empty, build creates only the root and leaves both folders
 * unset. The insert, delete and changed methods find nodes by scanning a folder's direct children.
 * They route every change through the tree model so attached views get events.
 */
package org.alrania.integration.client.ui.admin.component.user2;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.client.server.ui.ServerInfoNode;
import org.alrania.integration.user.Group;
import org.alrania.integration.user.Role;
import org.alrania.integration.user.User;
import org.alrania.ui.util.decorator.TreeNodeDecor;
import org.alrania.ui.util.decorator.TreeNodeDecorator;
import org.alrania.ui.widget.tree.DefaultKongaTreeModel;
import org.alrania.ui.widget.tree.DefaultKongaTreeNode;
import org.alrania.ui.widget.tree.KongaTreeModel;
import org.alrania.ui.widget.tree.KongaTreeNode;
import org.alrania.util.name.NameSorter;

/**
 * Builds the root node along with the user node branch and group node branch.
 * Also allows for manipulation of the tree model.
 */
final class UserAndGroupTreeModelBuilder {

    private final UserConsoleModel consoleModel;
    
    /**
     * Replaced on every build call.
     */
    private ServerInfoNode root;
    /**
     * Null until build runs with a non-empty console model; a later build on an empty model does
     * not reset them.
     */
    private UserRootNode usersRoot;
    private GroupRootNode groupsRoot;
    private DefaultKongaTreeModel treeModel;
    
    public UserAndGroupTreeModelBuilder(UserConsoleModel consoleModel) {
        this.consoleModel = consoleModel;
    }

    public ServerInfoNode getCurrentRoot() {
        return root;
    }

    public KongaTreeModel getCurrentTreeModel() {
        return treeModel;
    }

    public DefaultKongaTreeModel build() {
        // A new root is created on each build, and the tree model is replaced at the end, so nodes
        // returned earlier belong to the discarded tree.
        root = new ServerInfoNode(consoleModel.getCurrentServer());
        if (!consoleModel.isEmpty()) {
            buildUserBranch();
            buildGroupBranch();
        }
        
        // The model is created only after all nodes are attached, so the initial structure needs
        // no insert events.
        treeModel = new DefaultKongaTreeModel(root);
        return treeModel;
    }

    public List<? extends KongaTreeNode> getNodesToExpand() {
        // Always two entries, users folder then groups folder; either can be null if the model was
        // empty when build ran.
        return Lists.newArrayList(new FolderNode[] {usersRoot, groupsRoot});
    }
    
    public void setNewServerAsRoot(ServerInfo serverInfo) {
        // Updates the existing root in place instead of rebuilding, so both folders and their
        // children survive a server change.
        root.setServerInfo(serverInfo);
        treeModel.nodeChanged(root);
    }

    public UserNode insertNewUser(User user) {
        UserNode node = new UserNode(user);
        // Inserted through treeModel so views are notified, unlike the parent-taking constructors
        // used during build.
        treeModel.insertNode(node, usersRoot);
        return node;
    }

    public void deleteUser(User user) {
        // Matches by object identity, so an equal but distinct User instance is not found and
        // nothing is removed.
        KongaTreeNode node = findChildNode(usersRoot, user);
        if (node != null) {
            treeModel.removeNode(node);
        }
    }

    public void userChanged(User user) {
        // The cast holds because only UserNodes are ever added under usersRoot, by buildUserBranch
        // and insertNewUser.
        UserNode node = (UserNode) findChildNode(usersRoot, user);
        if (node != null) {
            node.update();
            treeModel.nodeChanged(node);
        }
        
        // find any groupmember nodes that have the same user
        for (KongaTreeNode child : groupsRoot.children()) {
            // Only GroupNodes are added under groupsRoot, by buildGroupBranch and insertNewGroup.
            GroupNode groupNode = (GroupNode) child;
            // Every group is checked because a user can belong to several; per group, only the
            // first matching member node is refreshed.
            GroupMemberNode member = (GroupMemberNode) findGroupMemberNode(groupNode, user);
            if (member != null) {
                member.userChanged();
                treeModel.nodeChanged(member);
            }
        }
    }

    public GroupNode insertNewGroup(Group group) {
        GroupNode node = new GroupNode(group);
        treeModel.insertNode(node, groupsRoot);
        return node;
    }

    public void deleteGroup(Group group) {
        KongaTreeNode node = findChildNode(groupsRoot, group);
        if (node != null) {
            treeModel.removeNode(node);
        }
    }

    public void groupChanged(Group group) {
        GroupNode node = (GroupNode) findChildNode(groupsRoot, group);
        if (node != null) {
            node.update();
            treeModel.nodeChanged(node);
        }
    }

    public GroupMemberNode addGroupMember(Group group, User user) {
        KongaTreeNode groupNode = findChildNode(groupsRoot, group);
        if (groupNode != null) {
            // If the group has no node, nothing is inserted and null is returned.
            GroupMemberNode memberNode = new GroupMemberNode(new GroupMember(user, group));
            treeModel.insertNode(memberNode, groupNode);
            return memberNode;
        }
        
        return null;
    }

    public void deleteGroupMember(Group group, User user) {
        GroupNode groupNode = (GroupNode) findChildNode(groupsRoot, group);
        if (groupNode != null) {
            KongaTreeNode member = findGroupMemberNode(groupNode, user);
            if (member != null) {
                treeModel.removeNode(member);
            }
        }
    }

    private void buildUserBranch() {
        usersRoot = new UserRootNode(root);
        for (User user : consoleModel.getUsers()) {
            new UserNode(usersRoot, user);
        }
    }

    private void buildGroupBranch() {
        groupsRoot = new GroupRootNode(root);
        for (Group group : consoleModel.getGroups()) {
            GroupNode groupNode = new GroupNode(groupsRoot, group);
            List<User> members = group.getMembers();
            // Members appear in case-insensitive name order; the sort is applied to the list that
            // getMembers returns.
            Collections.sort(members, NameSorter.ignoreCase());
            for (User user : members) {
                GroupMember member = new GroupMember(user, group);
                new GroupMemberNode(groupNode, member);
            }
        }
    }

    private static KongaTreeNode findChildNode(KongaTreeNode parent, Role role) {
        for (KongaTreeNode node : parent.children()) {
            // Identity (==), not equals: a node matches only if it holds this exact Role instance.
            if (node.getUserObject() == role) {
                return node;
            }
        }
        
        return null;
    }

    private static KongaTreeNode findGroupMemberNode(GroupNode groupNode, User user) {
        // A probe GroupMember is built and compared with equals, so matching here follows
        // GroupMember.equals, unlike the identity test in findChildNode.
        GroupMember desiredMember = new GroupMember(user, groupNode.getUserObject());
        for (KongaTreeNode node : groupNode.children()) {
            if (node.getUserObject().equals(desiredMember)) {
                return node;
            }
        }
        
        return null;
    }
    
    private static class FolderNode extends DefaultKongaTreeNode implements TreeNodeDecorator {
        
        public FolderNode(KongaTreeNode parent, String displayName) {
            super(parent, displayName, true);
        }
        
        @Override
        public void decorate(TreeNodeDecor decor) {
            // Folders show only their name, in the default bold style, with the icon and tooltip
            // cleared.
            decor.setText(getDisplayName());
            decor.setIcon(null);
            decor.setToolTip(null);
            decor.setTextStyle(TextStyles.DefaultBold.asTextDecorator());
        }
    }
    
    /**
     * Labelled "Users"; implementing UserRoot lets code recognise it by type rather than by label.
     */
    private static class UserRootNode extends FolderNode implements UserRoot {
        
        public UserRootNode(KongaTreeNode parent) {
            super(parent, "Users");
        }
    }
    
    /**
     * Labelled "Groups"; implementing GroupRoot lets code recognise it by type.
     */
    private static class GroupRootNode extends FolderNode implements GroupRoot {
        
        public GroupRootNode(KongaTreeNode parent) {
            super(parent, "Groups");
        }
    }
}
