/*
 * Copies a transformation's cached input and output mapping structures to its clone, keyed by the
 * clone's ID. EntityCopyMachine finds this object as an extension object of the original and calls
 * handle before inserting the copy into the project.
 */
package org.alrania.integration.client.project.copy;

import org.alrania.application.extension.ExtensionObjectConstructor;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.structure.cache.InputAndOutputMappingTreeStructureCache;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Transformation;

/** Special instructions for cloning Transformation entities.  */
public final class TransformationCopyInstructions extends AdditionalCopyInstructions {
    @ExtensionObjectConstructor
    public TransformationCopyInstructions( Transformation original ) {
        super(original);
    }

    @Override
    public void handle(IntegrationEntity clone, ManagedProject project) {
        // Uses the transformation cache. If the cache copy fails, it is only logged, so the clone
        // just lacks cached structures.
        final InputAndOutputMappingTreeStructureCache cache = project.getTransformationMappingStructureCache();
        copyCachedStructures(cache, clone);
    }
}
