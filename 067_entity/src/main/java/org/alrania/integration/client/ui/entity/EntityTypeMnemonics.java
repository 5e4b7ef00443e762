package org.alrania.integration.client.ui.entity;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;

import java.util.Collection;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.ui.MnemonicString;
import org.alrania.ui.resources.UiResourceBundle;

/**
 * Holds the mnemonic strings for a given set of {@code EntityType}s.
 */
public final class EntityTypeMnemonics {

    /**
     * Keys are exactly the types given to the constructor.
     */
    private final ImmutableMap<EntityType, MnemonicString> mnemonics;

    public EntityTypeMnemonics(Collection<EntityType> types) {
        this.mnemonics = build(types);
    }

    /**
     * Fails on a null type or a duplicate type, because ImmutableMap.Builder rejects both when
     * putting or building.
     */
    private ImmutableMap<EntityType, MnemonicString> build(Iterable<EntityType> types) {
        final ImmutableMap.Builder<EntityType, MnemonicString> builder = ImmutableMap.builder();

        for (EntityType entityType : types) {
            builder.put(entityType, UiResourceBundle.MNEMONIC_FACTORY.fromString(entityType.getMnemonicString()));
        }

        return builder.build();
    }

    /**
     * The mnemonic string for {@code entityType}.
     *
     * @param entityType the entity type to get the mnemonic string for;
     *        must be one of the entity types passed to the constructor
     */
    public MnemonicString getMnemonicString(EntityType entityType) {
        // Fails fast with IllegalArgumentException instead of returning null for an unknown type.
        Preconditions.checkArgument(mnemonics.containsKey(entityType),
                 entityType + " is not one of the types passed to the constructor");

        return mnemonics.get(entityType);
    }
}
