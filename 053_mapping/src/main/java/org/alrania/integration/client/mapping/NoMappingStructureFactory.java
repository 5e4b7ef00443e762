/*
 * Supplies mapping trees for transformations whose side has no data structure. It registers only
 * under NoStructure, ignores the transformation it is given, and parses a fixed tree description
 * from NoStructure.getJtr, passing whether the output or the input side is wanted.
 */
package org.alrania.integration.client.mapping;

import com.google.common.collect.ImmutableList;

import javax.annotation.Nullable;

import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.data.structure.NoStructure;
import org.alrania.integration.structure.mapping.MappingTreeStructure;
import org.alrania.integration.structure.mapping.MappingTreeStructureFactory;

final class NoMappingStructureFactory implements MappingStructureFactory {

    @Override
    public Iterable<? extends Class<? extends DataStructure>> getSupportedStructures() {
        return ImmutableList.<Class<? extends DataStructure>> of(NoStructure.class);
    }

    @Override
    @Nullable
    public MappingTreeStructure getInputStructure(final Transformation t) {
        // Here false selects the input-side description, while getOutputStructure below passes
        // true for the output side.
        return createStructure(false);
    }

    @Override
    @Nullable
    public MappingTreeStructure getOutputStructure(final Transformation t) {
        return createStructure(true);
    }

    private MappingTreeStructure createStructure(final boolean isOutput) {
        return MappingTreeStructureFactory.fromString(NoStructure.getJtr(isOutput));
    }
}
