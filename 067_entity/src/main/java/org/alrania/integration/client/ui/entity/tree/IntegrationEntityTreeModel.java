package org.alrania.integration.client.ui.entity.tree;

import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.tree.TreePath;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.uidelegate.entity.tree.IntegrationEntityTreeNode;
import org.alrania.ui.widget.tree.DefaultKongaTreeModel;
import org.alrania.ui.widget.tree.DefaultKongaTreeNode;
import org.alrania.ui.widget.tree.KongaTreeNode;

/**
 * Model for a tree rendering {@link IntegrationEntityTreeNode integration entity tree nodes}.
 */
public class IntegrationEntityTreeModel extends DefaultKongaTreeModel {
	
	
	private final IntegrationEntityTreeNodeCreator nodeCreator;
	
	/**
	 * Copied once, so later changes to the caller's iterable have no effect on which entities are
	 * accepted.
	 */
	private final ImmutableSet<EntityType> types;
	
	
	/**
	 * Constructor. Instantiate a tree model where the first node displays the 
	 * specified name, and include all entity types.
	 * 
	 * @param firstNodeName Name of the first node in the tree.
	 */
	public IntegrationEntityTreeModel(String firstNodeName) {
		this(new DefaultKongaTreeNode(firstNodeName, false));
	}
	
	
	/**
	 * Constructor. Create a tree model with the specified first node, and include
	 * all entity types.
	 * 
	 * @param firstNode First node in the tree.
	 */
	public IntegrationEntityTreeModel(KongaTreeNode firstNode) {
		this(firstNode, EntityType.allTypes());
	}
	
	
	/**
	 * Constructor. Create a tree model with the specified first node, and only include the specified
	 * entity types.
	 * 
	 * @param firstNode First node in the tree.
	 * @param includedTypes Types that will be included; nodes regarding other types will be ignored.
	 */
	public IntegrationEntityTreeModel(KongaTreeNode firstNode, Iterable<EntityType> includedTypes) {
		
		super(firstNode);
		
		this.types = ImmutableSet.copyOf(includedTypes);
		// The creator searches this model when locating parent nodes for inserted entities.
		this.nodeCreator = new IntegrationEntityTreeNodeCreator(this);
	}
	
	
	/**
	 * Reports every node as changed, recursing to full tree depth. The tree calls this when
	 * deploy-dirty decoration is switched on.
	 */
	void invalidate() {
		invalidate(getRoot());
	}
	
	
	private void invalidate(KongaTreeNode node) {
		nodeChanged(node);
		for (KongaTreeNode child : node.children()) {
			invalidate(child);
		}
	}
	
	
	/**
	 * For each entity of an included type, an {@link IntegrationEntityTreeNode} will be created and 
	 * inserted into the model below the node of the entity's parent. Entities whose parent node cannot 
	 * be found are skipped. The inserted nodes will be listed at the return value; no changes will be 
	 * made with respect to the order of other nodes within the model.
	 * 
	 * @param entities Entities for which new nodes will be created.
	 * @return A list of the newly inserted nodes; empty if no nodes were created.
	 */
	public List<IntegrationEntityTreeNode> insertIntegrationEntities(List<IntegrationEntity> entities) {
		
		// process entities
		List<IntegrationEntityTreeNode> inserted = Lists.newArrayList();
		for (IntegrationEntity entity : entities) {
			if (isOfInterest(entity)) {
				// createNode stores the parent as a side effect, so getParentNode must be read
				// before the next createNode call.
				IntegrationEntityTreeNode node = nodeCreator.createNode(entity);
				IntegrationEntityTreeNode parent = nodeCreator.getParentNode();
				// Entities whose parent node is missing are dropped, and the created node is
				// discarded. Each insert is visible to later searches, so a folder must come
				// before its contents in the list.
				if (parent != null) {
					super.insertNode(node, parent);
					inserted.add(node);
				}
			}
		}
		return inserted;
	}
	
	
	private boolean isOfInterest(IntegrationEntity entity) {
		EntityType type = entity.getEntityType();
		// A folder of an excluded type is still kept when its item type is included. For example,
		// with types {T}, a Folder whose getItemType() is T is of interest.
		if (types.contains(type)) {
			return true;
		} else if (type == EntityType.Folder) {
			// Assumes any entity reporting EntityType.Folder is a Folder.
			return types.contains(((Folder)entity).getItemType());
		}
		return false;
	}
	
	
	/**
	 * Using the specified list of entities, find the according nodes to remove, i.e.
	 * the nodes that have one of the given entities as user object. As a result, the 
	 * model gets changed.
	 * 
	 * @param entities Entities for which the respective nodes will be removed.
	 */
	public void removeIntegrationEntities(List<IntegrationEntity> entities) {
		
		for (KongaTreeNode node : findNodesToRemove(entities)) {
			super.removeNode(node);
		}
	}
	
	
	private List<KongaTreeNode> findNodesToRemove(List<IntegrationEntity> entities) {
		
		// find only the entities we have tree nodes for
		Set<IntegrationEntity> removed = Sets.newHashSet(Iterables.filter(entities, new Predicate<IntegrationEntity>() {
			@Override
			public boolean apply(IntegrationEntity input) {
				return isOfInterest(input);
			}
		}));
		
		// quickly ignore any other work if given list does not contain any relevant removals
		if (removed.isEmpty()) {
			return Collections.emptyList();
		}
		
		// find nodes to remove; do not do any actual removals at this point
		List<KongaTreeNode> nodes = Lists.newArrayList();
		// Nodes are only collected here, so the enumeration is never modified while it is being
		// walked. Only the first node found per entity is taken, so duplicates stay in the tree.
		for (KongaTreeNode node : getRoot().depthFirstEnumeration()) {
			if (!removed.contains(node.getUserObject())) { continue; }
			nodes.add(node);
			removed.remove(node.getUserObject());
			// Stops early once every entity has been matched.
			if (removed.isEmpty()) {
				break;
			}
		}
		return nodes;
	}
	
	
	/**
	 * For each entity provided, check the corresponding node in the tree:
	 * if a node for an entity is already in the tree and if the entity's 
	 * parent has changed, then this node is moved to a new location.
	 * 
	 * @param entities Entities for which the respective nodes will be moved.
	 * @return Whether or not the tree model got changed by this operation.
	 */
	public boolean moveIntegrationEntities(List<IntegrationEntity> entities) {
		
		boolean moved = false;
		
		// construct mapping of integration entities and according tree nodes
		Map<IntegrationEntity, IntegrationEntityTreeNode> nodeMap = buildNodeMap();
		
		// move the tree nodes of the given entities
		for (IntegrationEntity entity : entities) {
			IntegrationEntityTreeNode node = nodeMap.get(entity);
			if (node == null) {
				// do nothing if: no node is in the tree for a given entity
				continue;
			}
			KongaTreeNode currentParentNode = node.getParent();
			// Top-level nodes (whose parent is not an entity node) are never moved. Parents are
			// compared by identity.
			if (!(currentParentNode instanceof IntegrationEntityTreeNode)
			    || (((IntegrationEntityTreeNode)currentParentNode).getUserObject() == entity.getParent())) {
				// do nothing if: node is top level or node parent is already the entity's parent
				continue;
			}
			
			// disconnect node from old parent
			node.removeFromParent();
			
			// reconnect node with new parent (if it has one!)
			IntegrationEntityTreeNode newParentNode = nodeMap.get(entity.getParent());
			// If the new parent has no node, the moved node stays detached and disappears from the
			// tree. It still counts as moved.
			if (newParentNode != null) {
				newParentNode.add(node);
			}
			moved = true;
		}
		
		// only fire a structure change if something actually changed
		if (moved) {
			fireTreeStructureChanged(this, new TreePath(getRoot()));
		}
		
		return moved;
	}
	
	
	/**
	 * Scans the current tree model for tree nodes that are representations of
	 * integration entities, then maps these entities to their according tree nodes.
	 * This method uses breadth first search and ignores non-entity nodes.
	 * <p>
	 * The returned map is not synchronized! It is structurally modifiable.
	 * 
	 * @return A map from entities to tree nodes in the current tree.
	 */
	private Map<IntegrationEntity, IntegrationEntityTreeNode> buildNodeMap() {
		
		// An identity map, so entities are keyed by reference. If an entity has several nodes, the
		// last one in breadth-first order wins. The map stays valid during moves because nodes
		// only change parent.
		Map<IntegrationEntity, IntegrationEntityTreeNode> nodeMap = Maps.newIdentityHashMap();
		for (Enumeration<KongaTreeNode> e = getRoot().breadthFirstEnumeration(); e.hasMoreElements();) {
			KongaTreeNode node = e.nextElement();
			if (!(node instanceof IntegrationEntityTreeNode)) {
				// ignore: not a tree node for an integration entity
				continue;
			}
			
			IntegrationEntityTreeNode entityNode = (IntegrationEntityTreeNode)node;
			nodeMap.put(entityNode.getUserObject(), entityNode);
		}
		return nodeMap;
	}
	
	
	/**
	 * Finds the first tree node that has the given entity object as user object by
	 * using an exhaustive search. This method uses breadth first search.
	 * 
	 * @param entity Integration entity for which this method finds the first corresponding tree node.
	 * @return Tree node corresponding to the first found entity object, or <code>null</code>
	 *   if no node could found for the given entity.
	 */
	public final KongaTreeNode findNodeForObject(IntegrationEntity entity) {
		
		for (Enumeration<KongaTreeNode> e = getRoot().breadthFirstEnumeration(); e.hasMoreElements();) {
			KongaTreeNode node = e.nextElement();
			// Identity match. Breadth-first order returns the shallowest occurrence.
			if (node.getUserObject() == entity) {
				return node;
			}
		}
		return null;
	}
	
	
	/**
	 * Sort the children of the specified node recursively. This might change
	 * the order in which the children are displayed in the tree. A structure
	 * change is reported for every node whose children were reordered.
	 * 
	 * @param parentNode Parent node to sort the children of.
	 */
	public void sortChildren(KongaTreeNode parentNode) {
		
		List<KongaTreeNode> changed = Lists.newArrayList();
		sortChildrenImpl(parentNode, changed);
		// Events are fired only after all sorting is done, and only for nodes whose children were
		// reordered.
		for (KongaTreeNode changeNode : changed) {
			nodeStructureChanged(changeNode);
		}
	}
	
	
	private void sortChildrenImpl(KongaTreeNode node, List<KongaTreeNode> changed) {
		
		// sort this node
		if (node.sortChildren()) {
			changed.add(node);
		}
		
		// recurse below
		for (int i=0; i<node.getChildCount(); i++) {
			sortChildrenImpl(node.getChildAt(i), changed);
		}
	}
}
