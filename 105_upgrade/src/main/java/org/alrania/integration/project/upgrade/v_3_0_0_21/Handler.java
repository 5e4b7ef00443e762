/*
 * Upgrade handler that never consults the strategy: preLoading always answers AUTOMATIC, and
 * postLoading takes the project's ManagedProject extension and runs MappingStructureCacheCleaner
 * on it.
 */
package org.alrania.integration.project.upgrade.v_3_0_0_21;

import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.project.ProjectFile;
import org.alrania.integration.client.project.ProjectVersionHandler;
import org.alrania.integration.client.project.UpgradeStrategy;
import org.alrania.integration.data.project.IntegrationProject;

final class Handler implements ProjectVersionHandler
{
    @Override
    public PreLoadingResult preLoading(
        String projectName,
        ProjectFile file,
        UpgradeStrategy strategy)
    {
        return PreLoadingResult.AUTOMATIC;
    }

    @Override
    public boolean postLoading(IntegrationProject project, ProjectFile file)
    {
        ManagedProject managedProject = project.getExtensionObject(ManagedProject.class);
        new MappingStructureCacheCleaner(managedProject).run();
        // Returns false whatever the cleaner removed or reset.
        return false;
    }
}
