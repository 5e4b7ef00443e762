/*
 * Provides two shared Guava functions over entities: one maps an entity to its entity type, and
 * the other wraps it in an EntityDescriptor. Both call their argument directly.
 */
package org.alrania.integration.data.functors;

import com.google.common.base.Function;

import java.io.Serializable;

import org.alrania.integration.data.entity.EntityDescriptor;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;

/**
 * Functions for integration entities
 *
 */
public final class EntityFunctions {
    public static final Function<IntegrationEntity, EntityType> TO_TYPE = new EntityToType();
    
    private static class EntityToType implements Function<IntegrationEntity, EntityType>, Serializable {

        /**
         * @see com.google.common.base.Function#apply(java.lang.Object)
         */
        public EntityType apply(final IntegrationEntity from) {
            return from.getEntityType();
        }
    }

    public static Function<IntegrationEntity, EntityDescriptor> TO_DESCRIPTOR = new ToDescriptorImpl();
    
    private static class ToDescriptorImpl implements Function<IntegrationEntity, EntityDescriptor> {

        public EntityDescriptor apply(final IntegrationEntity from) {
            // Builds a new descriptor on every call, so two calls on the same entity return
            // distinct objects.
            return new EntityDescriptor(from);
        }
    }

    private EntityFunctions() {
    }
}
