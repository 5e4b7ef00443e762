package org.alrania.integration.data.entity;

import com.google.common.collect.Constraint;

import org.alrania.integration.data.functors.EntityFilter;

/**
 * Helper class to create new instances of different entity constraints.
 *
 */
public final class EntityConstraints {

    /**
     * Creates an entity constraint based on the given filter.
     *
     * @param filter Filter to be used when checking the constraint.
     * @return IntegrationEntity constraint for the given filter.
     */
    public static Constraint<IntegrationEntity> of(EntityFilter filter) {
        // With a null message the exception text is only the entity's toString.
        return new FilterConstraint(filter, null);
    }

    /**
     * Creates an integration entity constraint of the given filter.
     *
     * @param filter Filter to be used when checking the constraint.
     * @param message Message to be used for the constraint.
     * @return IntegrationEntity constraint.
     */
    public static Constraint<IntegrationEntity> of(EntityFilter filter, String message) {
        return new FilterConstraint(filter, message);
    }

    private EntityConstraints() {}


    /**
     * Implementation for checking entity constraints based on filters.
     */
    private static class FilterConstraint implements Constraint<IntegrationEntity> {
        /**
         * Neither field is checked for null. A null filter fails only on the first checkElement.
         */
        private final EntityFilter filter;
        private final String message;

        /**
         * Initializes new filter constraint with the given filter.
         *
         * @param filter Filter used to perform constraint check with.
         * @param message Message prefix for the exception thrown when the check fails.
         */
        public FilterConstraint(EntityFilter filter, String message) {
            this.filter = filter;
            this.message = message;
        }

        /**
         * Checks if the given entity accepted by the given filter.
         *
         * @param integrationEntity Entity to check filter against.
         *
         * @return IntegrationEntity accepted by the filter.
         */
        @Override
        public IntegrationEntity checkElement(IntegrationEntity integrationEntity) {
            // A rejected entity ends in IllegalArgumentException. The message is joined to the
            // entity text with no separator, so any spacing must be part of the message. A
            // rejected null entity gives NullPointerException instead.
            if(!filter.apply(integrationEntity))
                throw new IllegalArgumentException(message == null ? integrationEntity.toString() : message + integrationEntity.toString());
            return integrationEntity;
        }
    }
}
