package org.alrania.integration.data.entity;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Ordering;
import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.alrania.integration.data.functors.EntityFunctions;

/**
 * Orders entities by their type according to their potential dependencies.
 * Entities that do not depend on anything are first, and entities that are
 * at the end of the graph of potential dependencies come last.
 *
 */
public final class EntityTypeDependencyOrder implements Comparator<IntegrationEntity> {
    private final Ordering<IntegrationEntity> impl;

    /**
     * Initializes new impelementation with the calculated order.
     */
    public EntityTypeDependencyOrder() {
        // Ordering.explicit throws a ClassCastException subtype for any type not in the list.
        // Comparing a Project, RootFolder or Folder entity therefore fails.
        impl = Ordering.explicit(getOrder()).onResultOf(EntityFunctions.TO_TYPE);
    }

    private List<EntityType> getOrder() {
        // A LinkedHashSet keeps insertion order and ignores repeats, so the explicitly listed
        // types keep their positions.
        Set<EntityType> order = Sets.newLinkedHashSet();

        // order explicitly set
        order.addAll(Arrays.asList(
            EntityType.Document,
            EntityType.EmailMessage,
            EntityType.Schedule,
            EntityType.WebServiceCall,
            EntityType.Source,
            EntityType.Target,
            EntityType.Transformation,
            EntityType.Script,
            EntityType.Operation,
            EntityType.HttpEndpoint));

        // add the rest in arbitrary order
        for(EntityType type : EntityType.values()) {
            if(order.contains(type))
                continue;
            // Project and folder types are left out of the order on purpose.
            switch(type) {
                case Project:
                case RootFolder:
                case Folder:
                    break;
                default:
                    order.add(type);
                    break;
            }
        }

        return ImmutableList.copyOf(order);
    }

    @Override
    public int compare(IntegrationEntity x, IntegrationEntity y) {
        return impl.compare(x, y);
    }
}
