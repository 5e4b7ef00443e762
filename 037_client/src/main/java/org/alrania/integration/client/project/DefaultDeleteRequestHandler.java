/*
 * Handles a delete request by finding the project of the first entity that has one, then deleting
 * the given entities from that project under the project lock and saving it. Returns false without
 * deleting anything when no entity belongs to a project.
 */
package org.alrania.integration.client.project;

import java.util.List;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.project.DeleteRequestHandler;
import org.alrania.integration.data.project.IntegrationProject;

public final class DefaultDeleteRequestHandler implements DeleteRequestHandler {
    
    @Override
    public boolean deleteRequested(final List<IntegrationEntity> entitiesToDelete) {
        
        final IntegrationProject project = getProject(entitiesToDelete);
        
        if (project == null) {
            // None of the entities belongs to a project
            return false;
        }
        
        return new ProjectAlteringProcessProcess<Boolean>(project) {
            
            @Override
            protected Boolean doWork() {
                // The whole list is passed, including entities whose own project lookup gave null
                // or a different project; only the first project found is used.
                project.deleteItems(entitiesToDelete);
                return true;
            }
            
        }.run();
    }
    
    private IntegrationProject getProject(List<IntegrationEntity> list) {
        for (IntegrationEntity entity : list) {
            IntegrationProject project = ProjectUtils.getProject(entity);
            
            if (project != null) {
                return project;
            }
        }
        
        // Reached for an empty list as well.
        return null;
    }
}
