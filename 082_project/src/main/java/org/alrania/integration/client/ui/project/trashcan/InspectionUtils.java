/*
 * Wraps trash-can entities in Key objects and unwraps them again, so the revival code can hold
 * entities in hash sets and take set differences. The sets compare entities through
 * IdentityWrapper's equality rather than through the entity's own.
 */
package org.alrania.integration.client.ui.project.trashcan;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.alrania.collections.IdentityWrapper;
import org.alrania.integration.data.entity.IntegrationEntity;

/*package*/ final class InspectionUtils {

    /**
     * Marker subtype that fixes the wrapped type to IntegrationEntity, so the sets in this package
     * carry keys of one known type.
     */
    public static class Key extends IdentityWrapper<IntegrationEntity> {

        public Key(IntegrationEntity wrapped) {
            super(wrapped);
        }
    }

    /**
     * Each element must be an IntegrationEntity, or the cast throws ClassCastException. Elements
     * whose keys are equal collapse into one entry, and an empty input gives an empty set.
     */
    public static Set<Key> getSet(Collection<?> objects) {
        Set<Key> set = Sets.newHashSet();

        for (Object object : objects) {
            set.add(new Key( (IntegrationEntity)object));
        }

        return set;
    }

    /**
     * The list follows the iteration order of the given collection. For the hash sets built by
     * getSet that order is unspecified, so it need not match any earlier selection order.
     */
    public static List<IntegrationEntity> fromKeys(Collection<Key> keys) {
        List<IntegrationEntity> list = Lists.newArrayList();
        for (Key key : keys) {
            list.add(key.getObject());
        }
        return list;
    }

    private InspectionUtils() {
        // empty
    }
}
