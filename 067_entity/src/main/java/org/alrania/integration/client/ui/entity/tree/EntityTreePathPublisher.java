package org.alrania.integration.client.ui.entity.tree;

import org.alrania.integration.client.ui.entity.EntityPathPublisher;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.uidelegate.entity.tree.IntegrationEntityTreeNode;
import org.alrania.ui.widget.tree.KongaTreeNode;
import org.alrania.ui.widget.tree.event.KongaTreeAdapter;
import org.alrania.ui.widget.tree.event.KongaTreeEvent;

/**
 * Listener that keeps an entity selection publisher's selection up-to-date
 * with an entity tree's selected item.
 */
public final class EntityTreePathPublisher extends KongaTreeAdapter {

	private final EntityPathPublisher impl;

	//------------------------------------------------------------//

	/**
	 * Creates a new publisher for a tree.
	 *
	 * @param tree the tree to monitor
	 */
	public EntityTreePathPublisher(IntegrationEntityTree tree) {
		impl = new EntityPathPublisher(tree);
		impl.setIncludeProject(true);
	}

	//------------------------------------------------------------//

	@Override
	public void selectionChanged(KongaTreeEvent evt) {
		// Exactly one selected node publishes its entity. No selection, or a selection of several
		// nodes, publishes null.
		if (evt.getNumberOfSourceNodes() == 1) {
			handleSelection(evt.getSourceNode());
		}
		else {
			handleSelection(null);
		}
	}

	private void handleSelection(KongaTreeNode selection) {
		IntegrationEntity selectedEntity = null;
		// A selected node that is not an entity node, such as a plain root, also publishes null.
		if (selection instanceof IntegrationEntityTreeNode) {
			selectedEntity = ((IntegrationEntityTreeNode) selection).getUserObject();
		}
		impl.publish(selectedEntity);
	}
}
