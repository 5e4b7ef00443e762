/*
 * Contract for building mapping tree structures from a transformation: an implementation names the
 * data structure classes it handles and builds the tree for either the transformation's input side
 * or its output side, possibly returning null.
 */
package org.alrania.integration.client.mapping;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.structure.mapping.MappingTreeStructure;
import org.alrania.integration.structure.mapping.MappingTreeStructureException;

@ParametersAreNonnullByDefault
public interface MappingStructureFactory {

    Iterable<? extends Class<? extends DataStructure>> getSupportedStructures();

    @Nullable
    MappingTreeStructure getInputStructure(Transformation t) throws MappingTreeStructureException;

    @Nullable
    MappingTreeStructure getOutputStructure(Transformation t) throws MappingTreeStructureException;

}
