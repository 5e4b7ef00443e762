/*
 * Resolves the entities behind a transformation's input and output structures into StructureLink
 * objects, using the owning project's item lookup. Each side tries, in order, the source or target
 * id, then the text document id, then a function call id taken from the structure itself. The
 * first entity found wins, and when none is found a disabled link from StructureLink.none() is
 * returned.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.project.ProjectUtils;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.data.structure.FunctionCallStructure;

final class StructureLinkFactory {

    private final Transformation tx;
    private final IntegrationEntityLookup lookup;

    public StructureLinkFactory(Transformation tx) {
        this.tx = tx;
        this.lookup = ProjectUtils.getProject(tx).getItemLookup();
    }

    public StructureLink inputLink() {
        IntegrationEntity item = lookup.getEntity(tx.getSourceId());
        if (item == null) {
            item = lookup.getEntity(tx.getSourceTextDocumentId());
            if (item == null) {
                item = getEntityFromStructure(tx.getInputStructure());
            }
        }
        return item != null ? new StructureLink(item) : StructureLink.none();
    }

    private IntegrationEntity getEntityFromStructure(DataStructure structure) {
        // Only function call structures carry an entity id here, so any other structure, null
        // included, yields no entity.
        if (structure instanceof FunctionCallStructure) {
            IntegrationEntityId id = ((FunctionCallStructure) structure).getFunctionCallId();
            return lookup.getEntity(id);
        }
        return null;
    }

    public StructureLink outputLink() {
        IntegrationEntity item = lookup.getEntity(tx.getTargetId());
        if (item == null) {
            item = lookup.getEntity(tx.getTargetTextDocumentId());
            if (item == null) {
                item = getEntityFromStructure(tx.getOutputStructure());
            }
        }
        return item != null ? new StructureLink(item) : StructureLink.none();
    }

}
