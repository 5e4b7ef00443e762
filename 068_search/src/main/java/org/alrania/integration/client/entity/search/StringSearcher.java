/*
 * Adapts a string property and a string matcher into a Guava predicate over entities, so a search
 * can filter entities by the text that property holds.
 */
package org.alrania.integration.client.entity.search;

import com.google.common.base.Predicate;

import org.alrania.integration.data.entity.IntegrationEntity;

/**
 * Matches the entities whose value of a string property the given matcher accepts. A missing
 * value is matched as the empty string.
 */
public final class StringSearcher implements Predicate<IntegrationEntity> {

    private final SearchableProperty<String> property;
    private final Predicate<String> matcher;

    public StringSearcher(SearchableProperty<String> property, Predicate<String> matcher) {
        this.property = property;
        this.matcher = matcher;
    }

    @Override
    public boolean apply(IntegrationEntity entity) {
        String value = property.getValue(entity);
        // Substituting the empty string means the matcher never receives null; with the options in
        // the tests, a search for "" accepts a missing value and a search for "a" rejects it.
        return matcher.apply(value != null ? value : "");
    }
}
