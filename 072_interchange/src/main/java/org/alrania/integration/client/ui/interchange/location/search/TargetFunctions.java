/*
 * Holds a shared Guava function that maps an integration entity to its location, so searchable
 * properties read their values from the location rather than from the entity.
 */
package org.alrania.integration.client.ui.interchange.location.search;

import com.google.common.base.Function;

import org.alrania.integration.data.IntegrationData;
import org.alrania.integration.data.Locatable;
import org.alrania.integration.data.entity.IntegrationEntity;

final class TargetFunctions {

	public static final Function<IntegrationEntity, IntegrationData> TO_LOCATION = new ToLocation();

	private static class ToLocation implements Function<IntegrationEntity, IntegrationData> {

		@Override
		public IntegrationData apply(IntegrationEntity entity) {
			// An entity that does not implement Locatable throws ClassCastException here.
			return ((Locatable) entity).getLocation();
		}
	}

	private TargetFunctions() {
	}
}
