/*
 * Merges built-in and custom plugin editor factories into one immutable map keyed by
 * DataStructureType, and looks up the factory for a structure's type.
 */
package org.alrania.integration.client.ui.structure.editor;

import com.google.common.base.Objects;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.data.structure.DataStructureType;

public final class StructureEditorFactories {

    private final ImmutableMap<DataStructureType, StructureEditorFactory> factories;

    public StructureEditorFactories(Map<DataStructureType, StructureEditorFactory> factoriesByStructure, Map<DataStructureType, StructureEditorFactory> customPlugins) {
        // Guava's builder rejects a type that appears in both maps with IllegalArgumentException
        // at build, so a plugin cannot replace a built-in factory; null keys or values throw as
        // well.
        factories = ImmutableMap.<DataStructureType, StructureEditorFactory>builder().putAll(factoriesByStructure).putAll(customPlugins).build();
    }

    public StructureEditorFactory getFactory(DataStructure structure) {
        // Returns null when no factory is registered for the structure's type.
        return factories.get(structure.getStructureType());
    }

    @Override
    public String toString() {
        Objects.ToStringHelper helper = Objects.toStringHelper(this);
        for (Map.Entry<DataStructureType, StructureEditorFactory> entry : factories.entrySet()) {
            helper.add(entry.getKey().name(), entry.getValue().getClass().getName());
        }
        return helper.toString();
    }
}
