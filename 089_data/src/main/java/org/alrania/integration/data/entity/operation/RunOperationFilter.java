/*
 * Accepts operations that NextOperationFilter accepts and whose source is not one of two system
 * sources, so they can be triggered directly.
 */
package org.alrania.integration.data.entity.operation;

import com.google.common.collect.Sets;

import java.util.Set;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.SystemSource;
import org.alrania.integration.data.entity.id.SourceId;
import org.alrania.integration.data.functors.EntityFilter;

public class RunOperationFilter implements EntityFilter {

    private static final Set<SourceId> notSupported =
        Sets.newHashSet(SystemSource.SOURCE_FROM_PREVIOUS_OPERATION.getID(), SystemSource.FROM_HTTP_ENDPOINT.getID());
    private final NextOperationFilter nextOpFilter;

    public RunOperationFilter() {
        this.nextOpFilter = new NextOperationFilter();
    }

    @Override
    public boolean apply(final IntegrationEntity entity) {
        // Thanks to &&, the cast runs only after nextOpFilter has accepted the entity.
        return nextOpFilter.apply(entity) && hasTriggerableSource((Operation) entity);
    }

    private boolean hasTriggerableSource(final Operation operation) {
        // HashSet.contains(null) is false, so an operation with no source id passes.
        return !notSupported.contains(operation.getSourceId());
    }
}
