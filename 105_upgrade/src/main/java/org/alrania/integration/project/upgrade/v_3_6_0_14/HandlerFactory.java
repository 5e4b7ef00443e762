package org.alrania.integration.project.upgrade.v_3_6_0_14;

import org.alrania.application.VersionFactory;
import org.alrania.integration.client.project.ProjectVersionHandler;
import org.alrania.integration.client.project.ProjectVersionHandlerFactory;
import org.alrania.util.version.Version;

public class HandlerFactory implements ProjectVersionHandlerFactory
{
    @Override
    public Version getLastVersion()
    {
        // Covers projects up to 3.6.0.13. FolderRenamer narrows the work further to files saved
        // with 3.6.
        return VersionFactory.newVersion(3, 6, 0, 13);
    }

    @Override
    public boolean handlesAllEarlierVersions()
    {
        return false;
    }

    @Override
    public ProjectVersionHandler getHandler()
    {
        return new FolderRenamer();
    }
}
