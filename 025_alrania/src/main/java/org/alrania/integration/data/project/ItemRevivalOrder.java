package org.alrania.integration.data.project;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;

import org.alrania.integration.data.entity.IntegrationEntity;

/**
 * An order corresponding to the correct revival order of project items.
 */
public final class ItemRevivalOrder implements Comparator<IntegrationEntity>, Serializable {

	/**
	 * Revival uses exactly the reverse of the deletion order, so types deleted last are revived
	 * first.
	 */
	private final Comparator<IntegrationEntity> impl =
			Collections.reverseOrder(new ItemDeleteOrder());

	@Override
	public int compare(IntegrationEntity item1, IntegrationEntity item2) {
		return impl.compare(item1, item2);
	}
}
