/*
 * Serves as one mapping structure factory for both kinds of text structure. Input and output
 * structures both go through create, which picks the simple or the complex converter by runtime
 * type. The converters get a null callback, so they only return the tree.
 */
package org.alrania.integration.client.mapping.text;

import com.google.common.collect.ImmutableList;

import javax.annotation.Nullable;

import org.alrania.integration.client.mapping.MappingStructureFactory;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.structure.ComplexTextStructure;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.data.structure.SimpleTextStructure;
import org.alrania.integration.structure.mapping.MappingTreeStructure;
import org.alrania.integration.structure.mapping.MappingTreeStructureException;

public final class TextMappingStructureFactory implements MappingStructureFactory {

    @Override
    public Iterable<? extends Class<? extends DataStructure>> getSupportedStructures() {
        // Both text types are listed, so this single factory can handle the structure on either
        // side.
        return ImmutableList.of(SimpleTextStructure.class, ComplexTextStructure.class);
    }

    @Nullable
    @Override
    public MappingTreeStructure getInputStructure(Transformation tx)
            throws MappingTreeStructureException {

        return create(tx.getInputStructure());
    }

    @Nullable
    @Override
    public MappingTreeStructure getOutputStructure(Transformation tx)
            throws MappingTreeStructureException {

        return create(tx.getOutputStructure());
    }

    /**
     * Any other type ends in IllegalArgumentException, and so does a null structure, because
     * instanceof is false for null. That exception is unchecked, not the declared
     * MappingTreeStructureException.
     */
    private MappingTreeStructure create(DataStructure ds) {
        if (ds instanceof SimpleTextStructure) {
            return SimpleTextStructureMappingTreeConverter.convert(
                    (SimpleTextStructure) ds,
                    null);
        }

        if (ds instanceof ComplexTextStructure) {
            return ComplexTextStructureMappingTreeConverter.convert(
                    (ComplexTextStructure) ds,
                    null);
        }

        throw new IllegalArgumentException("Unsupported DataStructure: " + ds);
    }
}
