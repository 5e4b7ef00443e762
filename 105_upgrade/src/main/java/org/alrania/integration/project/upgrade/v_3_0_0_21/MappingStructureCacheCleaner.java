/*
 * Drops the cached mapping structure of every transformation whose input or output is a database
 * structure. It then clears the entities the UI would show and activate on startup. run does both,
 * in that order, on the ManagedProject given at construction.
 */
package org.alrania.integration.project.upgrade.v_3_0_0_21;

import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.project.ProjectUiState;
import org.alrania.integration.client.structure.cache.InputAndOutputMappingTreeStructureCache;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.structure.DatabaseStructure;

final class MappingStructureCacheCleaner
{
    private final ManagedProject project;

    public MappingStructureCacheCleaner(ManagedProject project)
    {
        this.project = project;
    }

    public void run()
    {
        cleanCache();
        resetUi();
    }

    private void cleanCache()
    {
        InputAndOutputMappingTreeStructureCache mappingCache =
            project.getTransformationMappingStructureCache();

        for (Transformation trans : project.getProject().getAllEntitiesOfClass(Transformation.class))
        {
            if (isDbTrans(trans))
            {
                // Entries are removed by transformation ID; transformations with no database side
                // keep their cached structure.
                mappingCache.delete(trans.getID());
            }
        }
    }

    private boolean isDbTrans(Transformation trans)
    {
        // Casting to Object lets instanceof compile whatever the getters' declared types are; a
        // transformation counts if either side is a DatabaseStructure.
        return (Object) trans.getInputStructure() instanceof DatabaseStructure ||
               (Object) trans.getOutputStructure() instanceof DatabaseStructure;
    }

    private void resetUi()
    {
        ProjectUiState ui = project.getUiState();
        // Both startup settings are set to null, so no entity list or active entity is carried
        // over.
        ui.setEntitiesToDisplayOnStartUp(null);
        ui.setActiveEntityOnStartUp(null);
    }
}
