/*
 * Keeps the display name and value type that every searchable property reports, so subclasses only
 * supply getValue and, where a property is replaceable, setValue.
 */
package org.alrania.integration.client.entity.search;

/**
 * Base for searchable properties, holding the display name and the value type.
 */
public abstract class AbstractSearchableProperty<T> implements SearchableProperty<T> {

    private final String name;
    private final Class<T> valueType;

    protected AbstractSearchableProperty(String name, Class<T> valueType) {
        this.name = name;
        this.valueType = valueType;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Class<T> getValueType() {
        return valueType;
    }
}
