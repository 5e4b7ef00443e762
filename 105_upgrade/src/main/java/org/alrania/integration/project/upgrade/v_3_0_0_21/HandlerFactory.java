package org.alrania.integration.project.upgrade.v_3_0_0_21;

import org.alrania.application.VersionFactory;
import org.alrania.integration.client.project.ProjectVersionHandler;
import org.alrania.integration.client.project.ProjectVersionHandlerFactory;
import org.alrania.util.version.Version;

public class HandlerFactory implements ProjectVersionHandlerFactory
{
    @Override
    public ProjectVersionHandler getHandler()
    {
        return new Handler();
    }

    @Override
    public Version getLastVersion()
    {
        return VersionFactory.newVersion(3, 0, 0, 20);
    }

    @Override
    public boolean handlesAllEarlierVersions()
    {
        return false;
    }
}
