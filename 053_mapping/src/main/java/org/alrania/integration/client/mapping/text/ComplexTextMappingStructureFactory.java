/*
 * Produces mapping trees for complex text structures. Each direction casts the transformation's
 * input or output structure to ComplexTextStructure and sends it through createStructure to the
 * complex-text converter, which builds the tree and returns it. The converter also reports success
 * to the callback it is given, here an adapter with no overridden methods.
 */
package org.alrania.integration.client.mapping.text;

import com.google.common.collect.ImmutableList;

import javax.annotation.Nullable;

import org.alrania.integration.client.mapping.AbstractMappingStructureFactory;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.structure.ComplexTextStructure;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.structure.mapping.MappingTreeStructure;
import org.alrania.system.callback.CallbackResultAdapter;

public final class ComplexTextMappingStructureFactory extends AbstractMappingStructureFactory {

    @Override
    public Iterable<? extends Class<? extends DataStructure>> getSupportedStructures() {
        return ImmutableList.of(ComplexTextStructure.class);
    }

    @Nullable
    @Override
    public MappingTreeStructure getInputStructure(Transformation tx) {
        // The cast throws ClassCastException when the input structure is of another type;
        // getSupportedStructures names the only type this factory expects.
        return createStructure((ComplexTextStructure) tx.getInputStructure());
    }

    @Nullable
    @Override
    public MappingTreeStructure getOutputStructure(Transformation tx) {
        return createStructure((ComplexTextStructure) tx.getOutputStructure());
    }

    private MappingTreeStructure createStructure(ComplexTextStructure structure) {
        return ComplexTextStructureMappingTreeConverter.convert(
                structure,
                new CallbackResultAdapter<MappingTreeStructure>() {});
    }
}
