/*
 * Builds the display tree for a deployed project descriptor. newTree wraps the model from newModel
 * in a KongaTree and installs a TreeNodeDecorRenderer, so each row is drawn from its Node's
 * decorate output. newModel takes only a Project descriptor as root and walks its children with
 * buildTreeBranch, which recurses into folders. Node.create uses the entity type to decide whether
 * a node is a branch and which text style it gets, and each Node fixes its label text when it is
 * constructed.
 */
package org.alrania.integration.client.ui.deploy.history;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.Icon;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.integration.client.deploy.DeployedEntityDescriptor;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.uidelegate.entity.EntityIcons;
import org.alrania.ui.style.TextStyle;
import org.alrania.ui.util.decorator.TreeNodeDecor;
import org.alrania.ui.util.decorator.TreeNodeDecorRenderer;
import org.alrania.ui.util.decorator.TreeNodeDecorator;
import org.alrania.ui.widget.tree.DefaultKongaTreeModel;
import org.alrania.ui.widget.tree.DefaultKongaTreeNode;
import org.alrania.ui.widget.tree.KongaTree;
import org.alrania.ui.widget.tree.KongaTreeModel;
import org.alrania.ui.widget.tree.KongaTreeNode;
import org.alrania.ui.widget.tree.NodeStatus;
import org.alrania.util.name.NameSorter;

/**
 * Creates trees of {@link DeployedEntityDescriptor} objects.
 */
public final class DeployedEntityDescriptorTreeFactory
{
    /**
     * Every branch uses this one comparator for both its folder list and its leaf list.
     */
    private static final Comparator<DeployedEntityDescriptor> NODE_SORTER =
            NameSorter.ignoreCase();

    /**
     * Creates a tree based on a project.
     *
     * @param project  project to turn into a tree
     * @return  created tree
     */
    public static KongaTree newTree(DeployedEntityDescriptor project)
    {
        KongaTree tree = new KongaTree(newModel(project));
        tree.setCellRenderer(new TreeNodeDecorRenderer());
        return tree;
    }

    private static KongaTreeModel newModel(
            DeployedEntityDescriptor project)
    {
        // Preconditions throws IllegalArgumentException for any descriptor that is not of type
        // Project, before any node is built.
        Preconditions.checkArgument(project.getType() == EntityType.Project,
                "project must represent an IntegrationProject");

        Node root = Node.create(null, project);
        // The project's direct children keep the descriptor's order and are not split into folders
        // and leaves. Each one goes through buildTreeBranch whatever its type.
        for (DeployedEntityDescriptor child : project.getChildren())
            buildTreeBranch(root, child);
        return new DefaultKongaTreeModel(root);
    }

    private static void buildTreeBranch(
            final KongaTreeNode parent,
            DeployedEntityDescriptor root)
    {
        Node branchRoot = Node.create(parent, root);
        List<DeployedEntityDescriptor> children = Lists.newArrayList();
        List<DeployedEntityDescriptor> leaves = Lists.newArrayList();
        // Only type Folder counts as a subfolder to recurse into. Every other type, RootFolder
        // included, becomes a single node whose own children are not visited.
        for (DeployedEntityDescriptor child : root.getChildren()) {
            (child.getType() == EntityType.Folder ? children : leaves).add(child);
        }
        // Example: folders Beta and Alpha and files Zed and Apple come out as Alpha, Beta, Apple,
        // Zed under a name order, because all folders are added before any leaf.
        Collections.sort(children, NODE_SORTER);
        Collections.sort(leaves, NODE_SORTER);
        for (DeployedEntityDescriptor child : children)
            buildTreeBranch(branchRoot, child);
        for (DeployedEntityDescriptor child : leaves)
            Node.create(branchRoot, child);
    }

    private static final class Node
            extends DefaultKongaTreeNode
            implements TreeNodeDecorator
    {
        private final String text;
        private final TextStyle style;

        private Node(
                KongaTreeNode parent,
                DeployedEntityDescriptor envelope,
                boolean branch,
                TextStyle style)
        {
            // The label is fixed here. A Project named Orders shows as "Project: Orders", and any
            // other type shows just its name.
            super(parent, envelope, branch);
            this.style = style;

            // TODO hm - this seems to be displayed in the UI so should be localized
            text = envelope.getType() == EntityType.Project ?
                    "Project: " + envelope.getName() : envelope.getName();
        }

        public static Node create(
                KongaTreeNode parent,
                DeployedEntityDescriptor envelope)
        {
            // The default is a leaf with leaf text style. Project and RootFolder become branches
            // with their own styles, while Folder becomes a branch but keeps the leaf style.
            boolean branch = false;
            TextStyle style = TextStyles.TreeLeafText;
            EntityType type = envelope.getType();
            if (type == EntityType.Project) {
                branch = true;
                style = TextStyles.TreeRootText;
            }
            else if (type == EntityType.RootFolder) {
                branch = true;
                style = TextStyles.TreeRootFolderText;
            }
            else if (type == EntityType.Folder) {
                branch = true;
            }
            return new Node(parent, envelope, branch, style);
        }

        @Override
        public DeployedEntityDescriptor getUserObject()
        {
            return (DeployedEntityDescriptor)super.getUserObject();
        }

        public String getDisplayName()
        {
            return text;
        }

        public Icon getNodeIcon(NodeStatus status)
        {
            // We don't currently display icons for root folders
            EntityType type = getUserObject().getType();
            // The status argument is not read, so a node shows the same icon whether it is
            // expanded or collapsed.
            return type == EntityType.RootFolder ? null :
                    EntityIcons.forType(type).getDefaultIcon(EntityIcons.Size.SMALL);
        }

        @Override
        public String toString()
        {
            return getDisplayName();
        }

        public void decorate(TreeNodeDecor decor)
        {
            decor.setText(text);
            decor.setToolTip(text);
            // Because getNodeIcon ignores the status, passing CLOSED gives every node a single
            // icon in all states.
            decor.setIcon(getNodeIcon(NodeStatus.CLOSED));
            decor.setTextStyle(style.asTextDecorator());
        }
    }

    private DeployedEntityDescriptorTreeFactory()
    {
        // hide public constructor
    }
}
