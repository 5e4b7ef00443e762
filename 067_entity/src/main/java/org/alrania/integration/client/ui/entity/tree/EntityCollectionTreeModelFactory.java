package org.alrania.integration.client.ui.entity.tree;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.uidelegate.entity.tree.IntegrationEntityTreeNode;
import org.alrania.ui.widget.tree.DefaultKongaTreeModel;
import org.alrania.ui.widget.tree.DefaultKongaTreeNode;
import org.alrania.ui.widget.tree.KongaTreeModel;
import org.alrania.ui.widget.tree.KongaTreeNode;

/**
 * Factory for models of entity collection trees.
 */
public final class EntityCollectionTreeModelFactory {

    /**
     * In the code shown, enabling root folders only disables the top-level sort.
     */
    private boolean useRootFolders;
    private Comparator<IntegrationEntityTreeNode> nodeOrder;

    /**
     * Creates a new factory.
     */
    public EntityCollectionTreeModelFactory() {
    }

    //------------------------------------------------------------//

    /**
     * Sets whether root folders are used.
     *
     * @param include whether root folders are used
     */
    public void setUseRootFolders(boolean include) {
    	useRootFolders = include;
    }

    /**
     * Sets an order for the top level nodes in the tree.
     * <p>
     * If <code>setUseRootFolders</code> is true then this setting will be ignored.
     *
     * @param nodeOrder a comparator
     */
    public void setNodeOrder(Comparator<IntegrationEntityTreeNode> nodeOrder) {
    	this.nodeOrder = nodeOrder;
    }

    /**
     * Creates a new model with a default root node.
     *
     * @param entities the entities
     *
     * @return a tree model
     */
    public KongaTreeModel newModel(Collection<? extends IntegrationEntity> entities) {
    	return newModel(entities, new DefaultKongaTreeNode("root", true));
    }

    /**
     * Creates a new model.
     *
     * @param entities the entities
     * @param root the root node
     *
     * @return a tree model
     */
    public KongaTreeModel newModel(Collection<? extends IntegrationEntity> entities, KongaTreeNode root) {
    	// Duplicate entities are merged by the set. Because a HashSet has no fixed order, the
    	// top-level order is arbitrary unless a node order is applied.
    	List<IntegrationEntityTreeNode> toplevel = getTopLevelNodes(Sets.newHashSet(entities));

    	if (!useRootFolders && nodeOrder != null) {
    		Collections.sort(toplevel, nodeOrder);
    	}

    	// The nodes are appended to the given root without clearing it, so any children it already
    	// has are kept.
    	for (KongaTreeNode child : toplevel) {
   			root.addChild(child);
    	}

    	return new DefaultKongaTreeModel(root);
    }

    //------------------------------------------------------------//

    private List<IntegrationEntityTreeNode> getTopLevelNodes(Set<IntegrationEntity> entities) {
    	// An entity is top level when its parent is not in the collection. For example, given
    	// folder F and its item A, only F is top level and A appears under F. Given A alone, A is
    	// top level.
    	List<IntegrationEntityTreeNode> topLevelNodes = Lists.newArrayList();

		for (IntegrationEntity entity : entities) {
    		if (!entities.contains(entity.getParent())) {
    			topLevelNodes.add(createNodeForEntity(entity));
    		}
    	}

    	return topLevelNodes;
    }

    private IntegrationEntityTreeNode createNodeForEntity(IntegrationEntity entity) {
    	if (entity instanceof Folder) {
    		return createNodeForFolder((Folder) entity);
    	}
    	return new IntegrationEntityTreeNode(entity);
    }

    private IntegrationEntityTreeNode createNodeForFolder(Folder folder) {
    	IntegrationEntityTreeNode node = new IntegrationEntityTreeNode(folder);

    	// A folder's child nodes come from the folder itself, not from the collection, so its
    	// children appear even when they were not passed in. Subfolders recurse through
    	// createNodeForEntity.
    	for (IntegrationEntity child : folder.getAllChildren()) {
    		node.addChild(createNodeForEntity(child));
    	}

    	return node;
    }
}
