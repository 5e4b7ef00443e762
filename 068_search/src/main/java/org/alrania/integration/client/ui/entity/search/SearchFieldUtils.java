/*
 * Two constant predicates over entities: ALL accepts every entity and NONE rejects every one, for
 * places that need a fixed search result.
 */
package org.alrania.integration.client.ui.entity.search;

import com.google.common.base.Predicate;

import org.alrania.integration.data.entity.IntegrationEntity;

final class SearchFieldUtils {
	private SearchFieldUtils() {
	}

	public static final Predicate<IntegrationEntity> ALL = new Predicate<IntegrationEntity>() {
		public boolean apply(IntegrationEntity entity) {
			return true;
		}
	};

	public static final Predicate<IntegrationEntity> NONE = new Predicate<IntegrationEntity>() {
		public boolean apply(IntegrationEntity entity) {
			return false;
		}
	};
}
