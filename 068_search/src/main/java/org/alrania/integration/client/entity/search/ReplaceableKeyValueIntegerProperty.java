/*
 * Reads and writes an integer stored under one key on the object the target function picks, by
 * default the entity itself. getValue falls back to the default when the target is null or lacks
 * the key. setValue writes to the target picked at the moment of the call.
 */
package org.alrania.integration.client.entity.search;

import com.google.common.base.Function;

import org.alrania.integration.data.IntegrationData;
import org.alrania.integration.data.entity.IntegrationEntity;

/**
 * An integer held under a key in the key-value properties of the entity, or of the object that
 * the target function gives for it; search and replace can write it. A missing value reads as the
 * default.
 */
public class ReplaceableKeyValueIntegerProperty<T extends IntegrationData> extends AbstractSearchableProperty<Integer>
        implements ReplaceableProperty<Integer> {

    private final String key;
    private final int defaultValue;
    private final Function<? super IntegrationEntity, ? extends T> target;

    @SuppressWarnings({"unchecked", "rawtypes"})
    public ReplaceableKeyValueIntegerProperty(String name, String key, int defaultValue) {
        // The raw cast lets the shared identity function stand for a function to T, with the
        // entity itself as the target.
        this(name, key, defaultValue, (Function) TargetFunctions.IDENTITY);
    }

    public ReplaceableKeyValueIntegerProperty(String name, String key, int defaultValue,
            Function<? super IntegrationEntity, ? extends T> target) {
        super(name, Integer.class);
        this.key = key;
        this.defaultValue = defaultValue;
        this.target = target;
    }

    @Override
    public Integer getValue(IntegrationEntity entity) {
        T data = target.apply(entity);
        // For example, with default 0, an entity whose target function returns null reads as 0, as
        // does a target without the key.
        return data != null ? data.getIntProperty(key, defaultValue) : defaultValue;
    }

    @Override
    public void setValue(IntegrationEntity entity, Integer value) {
        // Applies the same target function and key as getValue, so the written value is what the
        // next read returns.
        target.apply(entity).setIntProperty(key, value);
    }
}
