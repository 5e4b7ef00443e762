package org.alrania.integration.data.project;

import java.io.Serializable;
import java.util.Comparator;

import org.alrania.integration.data.entity.IntegrationEntity;

/**
 * An order corresponding to the correct deletion order of project items.
 */
public final class ItemDeleteOrder implements Comparator<IntegrationEntity>, Serializable {

	/**
	 * Items are sorted by the natural order of their entity types, so items of one type end up
	 * grouped together.
	 */
	@Override
	public int compare(IntegrationEntity item1, IntegrationEntity item2) {
		return item1.getEntityType().compareTo(item2.getEntityType());
	}
}
