/*
 * Entity filter that accepts only operations whose type the engine starts, as candidates for the
 * next operation in a chain.
 */
package org.alrania.integration.data.entity.operation;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.functors.EntityFilter;

public final class NextOperationFilter implements EntityFilter {

	private final EntityFilter impl = new TypeFilter();

	@Override
	public boolean apply(IntegrationEntity item) {
		return item instanceof Operation
				&& impl.apply(item);
	}

	private static class TypeFilter implements EntityFilter {
		@Override
		public boolean apply(IntegrationEntity item) {
			// The instanceof test must come first so the cast cannot fail on other entities.
			return item instanceof Operation
					&& ((Operation) item).getOperationType().isStartedByEngine();
		}
	}
}
