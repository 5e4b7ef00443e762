/*
 * Supplies searchable strings for a target by casting the entity to Target and delegating to
 * LocationSearchValuesCollector. Entities that are not targets throw ClassCastException.
 */
package org.alrania.integration.client.ui.interchange.entity.target;

import java.util.List;

import org.alrania.integration.client.ui.entity.search.SearchValuesCollector;
import org.alrania.integration.client.ui.interchange.location.search.LocationSearchValuesCollector;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Target;

final class TargetSearchValuesCollector implements SearchValuesCollector {

	public List<String> getValues(IntegrationEntity entity) {
		Target target = (Target) entity;
		return LocationSearchValuesCollector.collect(target);
	}

}
