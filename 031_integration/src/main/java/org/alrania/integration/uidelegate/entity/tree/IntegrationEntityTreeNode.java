/*
 * Tree node that wraps one integration entity and adds the things a project tree needs. These are
 * a display name that can be overridden, a sort ordinal, icons, folder and rename checks, and a
 * recursive filter search over its descendants. All instances share one ProjectTreeNodeOrder
 * comparator. The two-argument and one-argument constructors decide from the entity type whether
 * the node may have children.
 */
package org.alrania.integration.uidelegate.entity.tree;

import com.google.common.base.Preconditions;

import java.util.Comparator;
import java.util.Iterator;

import javax.swing.Icon;

import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.uidelegate.entity.EntityIcons;
import org.alrania.integration.uidelegate.entity.IconStore;
import org.alrania.ui.widget.tree.DefaultKongaTreeNode;
import org.alrania.ui.widget.tree.KongaTreeNode;
import org.alrania.ui.widget.tree.NodeStatus;

public class IntegrationEntityTreeNode extends DefaultKongaTreeNode {

    /**
     * Shared by every node; ProjectTreeNodeOrder keeps no state of its own.
     */
    private static final Comparator<KongaTreeNode> NODE_SORTER = new ProjectTreeNodeOrder();

    /**
     * ProjectTreeNodeOrder sorts non-folder siblings with higher ordinals first. It defaults to 0.
     */
    private int sortOrdinal;
    /**
     * When non-null, this replaces the entity name in getDisplayName and toString.
     */
    private String displayName;

	public IntegrationEntityTreeNode(KongaTreeNode parent, IntegrationEntity entity) {
	    this(parent, entity, canHaveChildren(entity));
    }

    public IntegrationEntityTreeNode(KongaTreeNode parent, IntegrationEntity entity, boolean allowsChildren) {
        super(parent, entity, allowsChildren);
        // The check runs after the superclass constructor has already received the entity.
        // canHaveChildren(null) returns false, so a null entity still gets this far before the
        // check throws.
        Preconditions.checkNotNull(entity, "object");
    }

    public IntegrationEntityTreeNode(IntegrationEntity entity, boolean allowsChildren) {
        this(null, entity, allowsChildren);
    }

    public IntegrationEntityTreeNode(IntegrationEntity entity) {
        this(null, entity, canHaveChildren(entity));
    }

    /**
     * Only folders and projects may have children; every other entity becomes a leaf unless the
     * constructor is given allowsChildren explicitly.
     */
    private static boolean canHaveChildren(IntegrationEntity entity) {
        return (Object) entity instanceof Folder || entity instanceof IntegrationProject;
    }

    @Override
    public IntegrationEntity getUserObject() {
        return (IntegrationEntity) super.getUserObject();
    }

	public String getDisplayName() {
		if (displayName != null) {
			return displayName;
		}
		return getUserObject().getName();
	}

	@Override
    public String toString() {
        return getDisplayName();
    }

    public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

    public final void setSortOrdinal(int ordinal) {
		sortOrdinal = ordinal;
	}

    protected final int getSortOrdinal() {
		return sortOrdinal;
	}

	/**
	 * Ignores the status and returns the entity's default icon. Subclasses can override this to
	 * vary the icon.
	 */
	public Icon getNodeIcon(NodeStatus status) {
		return getDefaultIcon();
	}

	public final Icon getDefaultIcon() {
	    return IconStore.defaultIcon(getUserObject());
	}

	public final EntityIcons getIcons() {
		return EntityIcons.forType(getUserObject().getEntityType());
	}

	public final boolean isFolder() {
		return (Object) getUserObject() instanceof Folder;
	}

	public final boolean isRenamable() {
		return getUserObject().isRenameable();
	}

	protected Comparator<KongaTreeNode> getNodeComparator() {
		return NODE_SORTER;
	}

	/**
	 * Depth-first search that returns true as soon as any descendant entity passes the filter. The
	 * node's own entity is not tested. Children that are not IntegrationEntityTreeNode are skipped
	 * along with their whole subtrees.
	 */
	public boolean hasMatchingChild(EntityFilter filter) {
	    for (Iterator iterator = children().iterator(); iterator.hasNext();) {
	        KongaTreeNode child = (KongaTreeNode) iterator.next();
	        if (child instanceof IntegrationEntityTreeNode) {
	            IntegrationEntityTreeNode node = (IntegrationEntityTreeNode) child;
	            if (filter.apply(node.getUserObject())) {
	                return true;
	            }
	            if (node.hasMatchingChild(filter)) {
	                return true;
	            }
	        }
        }
	    return false;
	}
}
