/*
 * Predicate over integration entities, with two shared constants: one accepts every entity and one
 * rejects every entity. Neither constant reads its argument, so both also handle null.
 */
package org.alrania.integration.data.functors;

import com.google.common.base.Predicate;

import org.alrania.integration.data.entity.IntegrationEntity;

/**
 * Filter for {@link IntegrationEntity}s.
 * 
 */
public interface EntityFilter extends Predicate<IntegrationEntity> {
    /**
     * @see com.google.common.base.Predicate#apply(java.lang.Object)
     */
    boolean apply(IntegrationEntity o);

    static EntityFilter ACCEPT_ALL = new EntityFilter() {
        public boolean apply(final IntegrationEntity t) {
            return true;
        }
    };

    static EntityFilter REJECT_ALL = new EntityFilter() {
        public boolean apply(final IntegrationEntity t) {
            return false;
        }
    };
}
