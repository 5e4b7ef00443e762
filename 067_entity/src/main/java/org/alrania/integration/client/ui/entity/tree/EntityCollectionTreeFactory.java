package org.alrania.integration.client.ui.entity.tree;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;

import org.alrania.integration.data.entity.EntityTypeAndNameSorter;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.uidelegate.entity.tree.IntegrationEntityTreeNode;
import org.alrania.ui.widget.tree.DefaultKongaTreeNode;
import org.alrania.ui.widget.tree.KongaTree;
import org.alrania.ui.widget.tree.KongaTreeModel;
import org.alrania.ui.widget.tree.KongaTreeNode;

/**
 * Factory for trees of entity collections.
 */
public final class EntityCollectionTreeFactory {

	private final EntityCollectionTreeModelFactory modelFactory = new EntityCollectionTreeModelFactory();

	/**
	 * Creates an instance.
	 */
    public EntityCollectionTreeFactory() {
    	// Top-level nodes are ordered by entity type and then name by default. setNodeOrder
    	// replaces this order, and null turns sorting off.
    	modelFactory.setNodeOrder(new NodeSorter());
    }

    /**
     * Builds a new tree.
     * <p>
     * This tree will auto-expand and have a hidden root node.
     *
     * @param entities the entities
     *
     * @return a tree
     */
    public KongaTree newTree(List<? extends IntegrationEntity> entities) {
    	// The default root is labelled "root" and hidden, so the top-level entities appear as the
    	// first visible rows.
    	return newTreeImpl(entities, new DefaultKongaTreeNode("root", true), false);
    }

    /**
     * Builds a new tree.
     * <p>
     * This tree will auto-expand.
     *
     * @param entities the entities
     * @param root the tree's root node
     *
     * @return a tree
     */
    public KongaTree newTree(List<? extends IntegrationEntity> entities, KongaTreeNode root) {
    	return newTreeImpl(entities, root, true);
    }

    /**
     * Sets the node order.
     *
     * @param nodeOrder a comparator
     */
    public void setNodeOrder(Comparator<IntegrationEntityTreeNode> nodeOrder) {
    	modelFactory.setNodeOrder(nodeOrder);
    }

    /**
     * Every node is expanded once, when the tree is built.
     */
    private KongaTree newTreeImpl(List<? extends IntegrationEntity> entities, KongaTreeNode root, boolean rootVisible) {
		KongaTreeModel model = modelFactory.newModel(entities, root);

    	KongaTree tree = new KongaTree(model);
    	tree.setCellRenderer(new IntegrationEntityTreeRenderer());
    	tree.expandAll();
    	tree.setRootVisible(rootVisible);
    	return tree;
    }

    /**
     * This sorter compares the entities held by the nodes, not the nodes themselves. Serializable
     * lets it be serialized along with whatever holds it.
     */
    private static class NodeSorter implements Comparator<IntegrationEntityTreeNode>, Serializable {

    	private final Comparator<IntegrationEntity> impl = new EntityTypeAndNameSorter();

    	public int compare(IntegrationEntityTreeNode a, IntegrationEntityTreeNode b) {
    		IntegrationEntity objectA = a.getUserObject();
    		IntegrationEntity objectB = b.getUserObject();
    		return impl.compare(objectA, objectB);
    	}
    }
}
