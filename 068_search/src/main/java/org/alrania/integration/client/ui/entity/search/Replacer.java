/*
 * Picks how a replace writes a new value into an entity property. getReplacer looks at the
 * property's value type. For String properties it builds a replacer that reads the current value,
 * rewrites the searched text inside it through SearchOptions, and writes the result back. For any
 * other type it builds one that overwrites the property with the given value. The field's property
 * must be a ReplaceableProperty, or the cast throws ClassCastException.
 */
package org.alrania.integration.client.ui.entity.search;

import org.alrania.integration.client.entity.search.ReplaceableProperty;
import org.alrania.integration.data.entity.IntegrationEntity;

abstract class Replacer<T> {
    public static Replacer getReplacer(PropertySearchField field, SearchOptions searchOptions) {
        ReplaceableProperty property = (ReplaceableProperty) field.getProperty();
        Class valueType = property.getValueType();
        if (valueType.equals(String.class)) {
            // The search text is read from the field once, here, so this replacer keeps looking
            // for the text the field held at creation.
            String value = (String) Utils.getValue(field);
            return new StringReplacer(property, value, searchOptions);
        } else {
            return new DefaultReplacer(property);
        }
    }

    public abstract void doReplace(IntegrationEntity entity, T value);

    private static class StringReplacer extends Replacer<String> {

        private final ReplaceableProperty<String> property;
        private final String searchString;
        private final SearchOptions options;

        public StringReplacer(ReplaceableProperty<String> property, String searchString, SearchOptions options) {
            this.property = property;
            this.searchString = searchString;
            this.options = options;
        }

        public void doReplace(IntegrationEntity entity, String replaceWith) {
            String prevValue = property.getValue(entity);
            String newValue = options.replaceValue(prevValue, searchString, replaceWith);
            property.setValue(entity, newValue);
        }

    }

    private static class DefaultReplacer extends Replacer {

        private final ReplaceableProperty property;

        public DefaultReplacer(ReplaceableProperty property) {
            this.property = property;
        }

        /**
         * A non-text value has no part to match, so the whole value is replaced.
         */
        public void doReplace(IntegrationEntity entity, Object value) {
            property.setValue(entity, value);
        }

    }
}
