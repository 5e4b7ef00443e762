package org.alrania.integration.client.ui.interchange.component.tree;

import java.util.List;

import org.alrania.integration.data.entity.IntegrationEntity;

/**
 * Decides whether project items dropped on a target are accepted, and handles them. Each item
 * comes with the full list dropped along with it.
 */
public interface TreeDropStrategy {
	boolean canDrop(IntegrationEntity item, List<? extends IntegrationEntity> allItems);

	/**
	 * Should do whatever needs to be done with the given item which was
	 * dropped on the given target component.
	 * <p>
	 * If the target component is unable to handle the drop, this method should
	 * return false. Otherwise it should return true.
	 */
	boolean handleDrop(IntegrationEntity item, List<? extends IntegrationEntity> allItems);
}
