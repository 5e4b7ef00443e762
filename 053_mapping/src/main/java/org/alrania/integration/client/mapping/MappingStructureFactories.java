/*
 * Combines several mapping-structure factories into one that dispatches on the runtime class of a
 * transformation's input or output structure. The constructor asks each factory for its supported
 * structure classes and registers the factory under each of them, file-system factories before
 * remote ones. getInputStructure and getOutputStructure delegate to the factory registered for the
 * exact class, while getFactory also accepts subclasses of a registered class.
 */
package org.alrania.integration.client.mapping;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

import javax.annotation.Nullable;

import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.structure.mapping.MappingTreeStructure;
import org.alrania.integration.structure.mapping.MappingTreeStructureException;

public final class MappingStructureFactories implements MappingStructureFactory {

    /**
     * The map is immutable after construction, so lookups need no locking, and its iteration
     * follows registration order.
     */
    private final ImmutableMap<Class<? extends DataStructure>, MappingStructureFactory> factories;

    public MappingStructureFactories(
            final Iterable<MappingStructureFactory> fileSystemFactories,
            final Iterable<MappingStructureFactory> remoteFactories) {
        final ImmutableMap.Builder<Class<? extends DataStructure>, MappingStructureFactory> b =
                        ImmutableMap.builder();
        populateMap(fileSystemFactories, b);
        // Guava's builder rejects duplicate keys when built, so two factories that claim the same
        // structure class make the constructor throw IllegalArgumentException.
        populateMap(remoteFactories, b);
        factories = b.build();
    }

    private static void populateMap(
            final Iterable<MappingStructureFactory> fileSystemFactories,
            final ImmutableMap.Builder<Class<? extends DataStructure>, MappingStructureFactory> b) {
        for (final MappingStructureFactory i : fileSystemFactories) {
            for (final Class<? extends DataStructure> j : i.getSupportedStructures()) {
                b.put(j, i);
            }
        }
    }

    @Override
    public Iterable<? extends Class<? extends DataStructure>> getSupportedStructures() {
        return factories.keySet();
    }

    @Override
    @Nullable
    public MappingTreeStructure getInputStructure(final Transformation tx)
                    throws MappingTreeStructureException {
        // The lookup uses only the exact runtime class, with no superclass fallback; the chosen
        // factory then builds the structure itself.
        return factories.get(tx.getInputStructure().getClass()).getInputStructure(tx);
    }

    @Override
    @Nullable
    public MappingTreeStructure getOutputStructure(final Transformation tx)
                    throws MappingTreeStructureException {
        return factories.get(tx.getOutputStructure().getClass()).getOutputStructure(tx);
    }

    public MappingStructureFactory getFactory(final DataStructure structure) {
        Class<? extends DataStructure> structureClass = structure.getClass();
        MappingStructureFactory factory = factories.get(structureClass);

        if (factory == null) {
            // A subclass of a registered structure class misses the exact lookup and is resolved
            // here instead.
            factory = lookForSuperClass(structure);
        }

        if (factory == null) {
            throw new RuntimeException(
                            "Cannot create a mapping structure for type " + structureClass.getName()
                                            + ".");
        }

        return factory;
    }

    // Falls back to the first registered structure class the given structure is an instance of.
    private MappingStructureFactory lookForSuperClass(final DataStructure structure) {
        // Because entries keep insertion order, a structure matching several registered classes
        // gets the one registered earliest, for example a file-system factory ahead of a remote
        // one.
        for (Map.Entry<Class<? extends DataStructure>, MappingStructureFactory> entry : factories
                        .entrySet()) {
            if (entry.getKey().isInstance(structure)) {
                return entry.getValue();
            }
        }

        return null;
    }
}
