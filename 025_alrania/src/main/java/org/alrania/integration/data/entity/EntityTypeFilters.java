/*
 * Builds Guava predicates over entity types: a test for one type, a test for membership in a set,
 * and a shared instance that rejects wizard types.
 */
package org.alrania.integration.data.entity;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableSet;

/**
 * Filters of entity types; {@link org.alrania.integration.data.functors.EntityFilters} holds the
 * filters of entities.
 */
public final class EntityTypeFilters {

    /**
     * One shared instance; its toString gives the predicate a readable name when it is printed.
     */
    private static final Predicate<EntityType> NON_WIZARDS = new Predicate<EntityType>() {
        public boolean apply(EntityType type) {
            return !type.isWizardType();
        }
        public String toString() {
            return "NON_WIZARDS";
        }
    };

    /**
     * Matches by equals, so a null type gives a predicate that accepts only null.
     */
    public static Predicate<EntityType> is(EntityType type) {
        return Predicates.equalTo(type);
    }

    /**
     * The types are copied into an immutable set, so duplicates collapse and later changes to the
     * array don't reach the predicate; a null element throws NullPointerException.
     */
    public static Predicate<EntityType> oneOf(EntityType... types) {
        return Predicates.in(ImmutableSet.copyOf(types));
    }

    /**
     * Accepts the types that are not wizard types ({@link EntityType#isWizardType()}).
     */
    public static Predicate<EntityType> nonWizards() {
        return NON_WIZARDS;
    }

    private EntityTypeFilters() {
    }
}
