/*
 * Reads a string stored under one key. The target function chooses the object, by default the
 * entity itself, and getValue reads the key from it with "" as fallback. Subclasses reach the same
 * key and object through getKey and getTarget.
 */
package org.alrania.integration.client.entity.search;

import com.google.common.base.Function;

import org.alrania.integration.data.IntegrationData;
import org.alrania.integration.data.entity.IntegrationEntity;

/**
 * A string held under a key in the key-value properties of the entity, or of the object that the
 * target function gives for it (such as the entity's location). A missing value reads as "".
 */
public class KeyValueStringProperty<T extends IntegrationData> extends AbstractSearchableProperty<String> {

    private final String key;
    private final Function<? super IntegrationEntity, ? extends T> target;

    @SuppressWarnings({"unchecked", "rawtypes"})
    public KeyValueStringProperty(String name, String key) {
        this(name, key, (Function) TargetFunctions.IDENTITY);
    }

    public KeyValueStringProperty(String name, String key, Function<? super IntegrationEntity, ? extends T> target) {
        super(name, String.class);
        this.key = key;
        this.target = target;
    }

    @Override
    public String getValue(IntegrationEntity entity) {
        T data = target.apply(entity);
        // A null target and a missing key both give "", so a search never sees null from this
        // property.
        return data != null ? data.getProperty(key, "") : "";
    }

    protected final String getKey() {
        return key;
    }

    /**
     * Applies the function anew on each call, so a writer reaches the object the function returns
     * at that moment.
     */
    protected final T getTarget(IntegrationEntity entity) {
        return target.apply(entity);
    }
}
