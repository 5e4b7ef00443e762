/*
 * Accepts only operations whose operation type reports being started by the engine; FILTER is one
 * shared instance, since the filter holds no state.
 */
package org.alrania.integration.data.entity.httpendpoint;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.functors.EntityFilter;

public final class TriggerableOperationFilter implements EntityFilter {

  public static final TriggerableOperationFilter FILTER = new TriggerableOperationFilter();

  @Override
  public boolean apply(final IntegrationEntity entity) {
    // Anything that is not an Operation, including null, is rejected.
    if (entity instanceof Operation) {
      return isTriggerable((Operation) entity);
    }
    return false;
  }

  private boolean isTriggerable(final Operation operation) {
    return operation.getOperationType().isStartedByEngine();
  }
}
