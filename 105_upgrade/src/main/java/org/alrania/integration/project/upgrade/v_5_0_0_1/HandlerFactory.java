package org.alrania.integration.project.upgrade.v_5_0_0_1;

import org.alrania.application.VersionFactory;
import org.alrania.integration.client.project.ProjectVersionHandler;
import org.alrania.integration.client.project.ProjectVersionHandlerFactory;
import org.alrania.util.version.Version;

public final class HandlerFactory implements ProjectVersionHandlerFactory
{
    @Override
    public Version getLastVersion()
    {
        return VersionFactory.newVersion(5, 0, 0, 1);
    }

    @Override
    public boolean handlesAllEarlierVersions()
    {
        return false;
    }

    @Override
    public ProjectVersionHandler getHandler()
    {
        return new ResourceMigrator();
    }
}
