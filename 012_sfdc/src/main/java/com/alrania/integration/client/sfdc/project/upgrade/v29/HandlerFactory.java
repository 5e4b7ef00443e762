/*
 * Supplies the project-version handler for projects up to the version returned by getLastVersion.
 * Each getHandler call builds a new V29Upgrade wired to the application's main logger.
 */
package com.alrania.integration.client.sfdc.project.upgrade.v29;

import org.alrania.application.VersionFactory;
import org.alrania.application.log.ApplicationLog;
import org.alrania.integration.client.project.ProjectVersionHandler;
import org.alrania.integration.client.project.ProjectVersionHandlerFactory;
import org.alrania.util.version.Version;

public final class HandlerFactory implements ProjectVersionHandlerFactory {

    @Override
    public Version getLastVersion() {
        return VersionFactory.newVersion(5, 3, 9999, 999999);
    }

    @Override
    public boolean handlesAllEarlierVersions() {
        return false;
    }

    @Override
    public ProjectVersionHandler getHandler() {
        V29Upgrade upgrade = new V29Upgrade();
        // Without this the upgrade would keep logging to its default anonymous logger.
        upgrade.setLogger(ApplicationLog.getMainLogger());
        return upgrade;
    }
}
