/*
 * Reads a boolean stored under one key in key-value properties. The target function picks the
 * object to read from the entity, by default the entity itself, and getValue asks that object for
 * the key with the default as fallback. getKey and getTarget let subclasses write to the same key
 * on the same object.
 */
package org.alrania.integration.client.entity.search;

import com.google.common.base.Function;

import org.alrania.integration.data.IntegrationData;
import org.alrania.integration.data.entity.IntegrationEntity;

/**
 * A boolean held under a key in the key-value properties of the entity, or of the object that the
 * target function gives for it. A missing value reads as the default.
 */
public class KeyValueBooleanProperty<T extends IntegrationData> extends AbstractSearchableProperty<Boolean> {

    private final String key;
    private final boolean defaultValue;
    private final Function<? super IntegrationEntity, ? extends T> target;

    @SuppressWarnings({"unchecked", "rawtypes"})
    public KeyValueBooleanProperty(String name, String key, boolean defaultValue) {
        // The raw cast lets the shared identity function stand for a function to T, with the
        // entity itself as the target.
        this(name, key, defaultValue, (Function) TargetFunctions.IDENTITY);
    }

    public KeyValueBooleanProperty(String name, String key, boolean defaultValue,
            Function<? super IntegrationEntity, ? extends T> target) {
        super(name, Boolean.class);
        this.key = key;
        this.defaultValue = defaultValue;
        this.target = target;
    }

    @Override
    public Boolean getValue(IntegrationEntity entity) {
        T data = target.apply(entity);
        // A null target also yields the default; for example, with default false, an entity whose
        // target function returns null reads as false.
        return data != null ? data.getBooleanProperty(key, defaultValue) : defaultValue;
    }

    protected final String getKey() {
        return key;
    }

    protected final T getTarget(IntegrationEntity entity) {
        return target.apply(entity);
    }
}
