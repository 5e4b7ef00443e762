/*
 * Adds writing to KeyValueBooleanProperty: setValue stores the value under the same key on the
 * object that the same target function picks, so a later getValue reads it back.
 */
package org.alrania.integration.client.entity.search;

import com.google.common.base.Function;

import org.alrania.integration.data.IntegrationData;
import org.alrania.integration.data.entity.IntegrationEntity;

/**
 * A key-value boolean property that search and replace can write.
 */
public class ReplaceableKeyValueBooleanProperty<T extends IntegrationData> extends KeyValueBooleanProperty<T>
        implements ReplaceableProperty<Boolean> {

    public ReplaceableKeyValueBooleanProperty(String name, String key, boolean defaultValue) {
        super(name, key, defaultValue);
    }

    public ReplaceableKeyValueBooleanProperty(String name, String key, boolean defaultValue,
            Function<? super IntegrationEntity, ? extends T> target) {
        super(name, key, defaultValue, target);
    }

    @Override
    public void setValue(IntegrationEntity entity, Boolean value) {
        // Uses the inherited getTarget and getKey, so reading and writing address the same
        // property.
        getTarget(entity).setBooleanProperty(getKey(), value);
    }
}
