/*
 * Adds writing to KeyValueStringProperty: setValue stores the string under the same key on the
 * object that the inherited target function picks.
 */
package org.alrania.integration.client.entity.search;

import com.google.common.base.Function;

import org.alrania.integration.data.IntegrationData;
import org.alrania.integration.data.entity.IntegrationEntity;

/**
 * A key-value string property that search and replace can write.
 */
public class ReplaceableKeyValueStringProperty<T extends IntegrationData> extends KeyValueStringProperty<T>
        implements ReplaceableProperty<String> {

    public ReplaceableKeyValueStringProperty(String name, String key) {
        super(name, key);
    }

    public ReplaceableKeyValueStringProperty(String name, String key, Function<? super IntegrationEntity, ? extends T> target) {
        super(name, key, target);
    }

    @Override
    public void setValue(IntegrationEntity entity, String value) {
        // Uses the same key and target as getValue, so a replaced value is what the next search
        // reads.
        getTarget(entity).setStringProperty(getKey(), value);
    }
}
