/*
 * Reads and writes a password stored under one key of the entity itself through PasswordUtils,
 * turning its Optional into a nullable value and back.
 */
package org.alrania.integration.client.entity.search;

import com.google.common.base.Optional;

import org.alrania.integration.data.Password;
import org.alrania.integration.data.PasswordUtils;
import org.alrania.integration.data.entity.IntegrationEntity;

/**
 * A password held under a key in the entity's key-value properties; null when none is set.
 */
public final class ReplaceablePasswordProperty extends AbstractSearchableProperty<Password>
        implements ReplaceableProperty<Password> {

    private final String key;

    public ReplaceablePasswordProperty(String name, String key) {
        super(name, Password.class);
        this.key = key;
    }

    @Override
    public Password getValue(IntegrationEntity entity) {
        // An absent password becomes null.
        return PasswordUtils.getPassword(entity, key).orNull();
    }

    @Override
    public void setValue(IntegrationEntity entity, Password value) {
        // A null value is passed on as an absent Optional.
        PasswordUtils.setPassword(entity, key, Optional.fromNullable(value));
    }
}
