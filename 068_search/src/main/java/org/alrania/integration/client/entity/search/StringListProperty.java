/*
 * Fixes the value type to StringList, so subclasses pass only the display name on to
 * AbstractSearchableProperty.
 */
package org.alrania.integration.client.entity.search;

/**
 * Base for properties whose value is a list of strings.
 */
public abstract class StringListProperty extends AbstractSearchableProperty<StringList> {

    protected StringListProperty(String name) {
        super(name, StringList.class);
    }
}
