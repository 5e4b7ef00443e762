/*
 * Produces mapping trees for simple text structures. Each direction casts the transformation's
 * input or output structure to SimpleTextStructure and passes it through createStructure to the
 * simple-text converter, which builds the tree and returns it. The converter's success
 * notification goes to an adapter with no overridden methods.
 */
package org.alrania.integration.client.mapping.text;

import com.google.common.collect.ImmutableList;

import javax.annotation.Nullable;

import org.alrania.integration.client.mapping.AbstractMappingStructureFactory;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.data.structure.SimpleTextStructure;
import org.alrania.integration.structure.mapping.MappingTreeStructure;
import org.alrania.system.callback.CallbackResultAdapter;

public final class SimpleTextMappingStructureFactory extends AbstractMappingStructureFactory {

    @Override
    public Iterable<? extends Class<? extends DataStructure>> getSupportedStructures() {
        return ImmutableList.of(SimpleTextStructure.class);
    }

    @Nullable
    @Override
    public MappingTreeStructure getInputStructure(Transformation tx) {
        // The cast throws ClassCastException when the input structure is of another type;
        // getSupportedStructures names the only type this factory expects.
        return createStructure((SimpleTextStructure) tx.getInputStructure());
    }

    @Nullable
    @Override
    public MappingTreeStructure getOutputStructure(Transformation tx) {
        return createStructure((SimpleTextStructure) tx.getOutputStructure());
    }

    private MappingTreeStructure createStructure(SimpleTextStructure structure) {
        return SimpleTextStructureMappingTreeConverter.convert(
                structure,
                new CallbackResultAdapter<MappingTreeStructure>() {});
    }
}
