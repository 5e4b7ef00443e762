package org.alrania.integration.client.ui.entity.tree;

import com.google.common.base.Preconditions;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.uidelegate.entity.tree.IntegrationEntityTreeNode;
import org.alrania.ui.widget.tree.KongaTreeModel;
import org.alrania.ui.widget.tree.KongaTreeNode;
import org.alrania.ui.widget.tree.PreOrderTraverser;

final class IntegrationEntityTreeNodeCreator {


	private final KongaTreeModel model;

	/**
	 * Holds the parent found by the most recent createNode call only. Null when that search found
	 * nothing.
	 */
	private IntegrationEntityTreeNode parentNode;

	
	/**
	 * Constructor. Create a new node creator that assists in building {@link IntegrationEntityTreeNode}
	 * nodes in the given model. Relocation of new nodes may involve searching in the specified model,
	 * as is the case when searching for parent nodes of nodes to be inserted.
	 * 
	 * @param model Model into which new nodes will be inserted.
	 */
	public IntegrationEntityTreeNodeCreator(KongaTreeModel model) {
		Preconditions.checkNotNull(model, "model");
		this.model = model;
	}


	/**
	 * Create a new tree node for the given entity. Before the node is actually being
	 * created, this will automatically search for the specific parent node of the created
	 * node. The retrieved parent node can be accessed through {@link #getParentNode()}.
	 * <p>
	 * This method modifies the internal state of the creator to hold a reference to
	 * the relocated parent node for the created node. Consequent creations will override
	 * this value. For this reason, make this method a "one-stop shop" and always access
	 * the information you need right away.
	 * 
	 * @param entity Integration entity to create the tree node for.
	 * @return The tree node representing an integration entity.
	 */
	public IntegrationEntityTreeNode createNode(IntegrationEntity entity) {
		// The parent is searched before the node exists. The new node is not in the model at this
		// point, so it can never match itself.
		this.parentNode = findParentNode(entity);
		return new IntegrationEntityTreeNode(entity);
	}
	

	/**
	 * Get the parent node for the child node retrieved from the previous
	 * {@link #createNode(IntegrationEntity)} method call.
	 * 
	 * @return The parent node corresponding to the parent entity.
	 */
	public IntegrationEntityTreeNode getParentNode() {
		return parentNode;
	}
	
	
	/**
	 * Does an exhaustive search to find the tree node of the parent of an entity.
	 * If no node is found and a filter is set on the model, the search is repeated
	 * on the unfiltered node structure.
	 * <p>
	 * This operation uses depth first search.
	 * 
	 * @param entity Entity whose parent's tree node this method has to find.
	 * @return The according tree node to the parent entity, or 
	 *   <code>null</code> if not found.
	 */
	private IntegrationEntityTreeNode findParentNode(IntegrationEntity entity) {
		
		// go through tree using a pre-order traversal 
		IntegrationEntityTreeNode node = null;
		IntegrationEntity target = entity.getParent();
		// Matching is by identity. The unfiltered search below exists for when this traversal
		// misses the parent because of the model's filter.
		for (Object current : new PreOrderTraverser(model)) {
			KongaTreeNode currentNode = (KongaTreeNode) current;
			if (currentNode.getUserObject() == target) {
				// Throws ClassCastException if a node holding the parent entity is not an
				// IntegrationEntityTreeNode.
				node = (IntegrationEntityTreeNode) currentNode;
				break;
			}
		}
		
		// if no node found, check if a filter is set
		if (node == null && model.getFilter() != null) {
			// Without a filter, a miss is final and null is returned.
			node = doUnfilteredSearchForParent(target);
		}
		
		return node;
	}

	
	/**
	 * This ensures that entities are in the tree even if they
	 * are filtered out and therefore not displayed explicitly
	 */
	private IntegrationEntityTreeNode doUnfilteredSearchForParent(IntegrationEntity target) {
		
		// search the node structure starting at the root
		return doUnfilteredSearchForParent(target, model.getRoot());
	}
	
	
	/**
	 * Recursively searches the given node and its children for the node
	 * whose user object is the designated target.
	 */
	private IntegrationEntityTreeNode doUnfilteredSearchForParent(IntegrationEntity target, KongaTreeNode node) {
		
		// Same cast assumption as the traversal above. The recursion walks node.children()
		// directly rather than going through the model.
		if (node.getUserObject() == target) {
			return (IntegrationEntityTreeNode) node;
		}
		
		// Depth-first, so the first match wins and later subtrees are not visited.
		for (KongaTreeNode child : node.children()) {
			IntegrationEntityTreeNode parent = doUnfilteredSearchForParent(target, child);
			if (parent != null) {
				return parent;
			}
		}
		
		return null;
	}
	
}
