/*
 * Top-level category node in the tree that always allows children and keeps a side list of its
 * root-folder children. addChild and remove keep the side list in step with the real children.
 * collectRootFolderNodes exposes that list as a read-only view. The icon defaults to the small
 * folder icon and can be replaced.
 */
package org.alrania.integration.uidelegate.entity.tree;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.RootFolder;
import org.alrania.integration.uidelegate.entity.EntityIcons;
import org.alrania.ui.widget.tree.DefaultKongaTreeNode;
import org.alrania.ui.widget.tree.KongaTreeNode;
import org.alrania.ui.widget.tree.NodeStatus;

public final class TopLevelCategoryTreeNode extends DefaultKongaTreeNode {

	/**
	 * Holds only those children that are IntegrationEntityTreeNodes whose entity is a RootFolder,
	 * in the order they were added.
	 */
	private final List<IntegrationEntityTreeNode> rootFolderNodes = Lists.newArrayList();

	private Icon nodeIcon = EntityIcons.forType(EntityType.Folder).getDefaultIcon(EntityIcons.Size.SMALL);

    public TopLevelCategoryTreeNode(KongaTreeNode parent, Object object) {
        super(parent, object, true);
    }

    public TopLevelCategoryTreeNode(Object object) {
        super(object, true);
    }

    @Override
    public void addChild(KongaTreeNode child) {
        super.addChild(child);
        if (isRootFolderNode(child)) {
            rootFolderNodes.add((IntegrationEntityTreeNode) child);
        }
    }

    /**
     * Both conditions are needed: the node type makes the cast in addChild valid, and the user
     * object must be a RootFolder.
     */
    private static boolean isRootFolderNode(KongaTreeNode child) {
        return child instanceof IntegrationEntityTreeNode && child.getUserObject() instanceof RootFolder;
    }

    @Override
    public void remove(int position) {
        // The child is read before super.remove, because once it is removed the position would
        // point at a different node or none.
        KongaTreeNode child = getChildAt(position);
        if (isRootFolderNode(child)) {
            rootFolderNodes.remove(child);
        }
        super.remove(position);
    }

	public void setNodeIcon(Icon icon) {
        nodeIcon = icon;
    }

	/**
	 * Returns the same icon for every status.
	 */
	public Icon getNodeIcon(NodeStatus status) {
		return nodeIcon;
	}

	/**
	 * Always returns false, whatever children are present.
	 */
	public boolean sortChildren() {
		return false;
	}

	/**
	 * The read-only view reflects later addChild and remove calls; callers cannot change the list
	 * through it.
	 */
	public Iterable<IntegrationEntityTreeNode> collectRootFolderNodes() {
	    return Collections.unmodifiableList(rootFolderNodes);
	}
}
