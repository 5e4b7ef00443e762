/*
 * Creates the loader for a project file, throwing UnsupportedVersionException before any loader
 * exists when the file was saved with a version earlier than 2.0.0.5. Each loader is given the
 * logger that is current when it is created, so a later setLogger call affects only loaders
 * created afterwards.
 */
package org.alrania.integration.client.project.persistor.v20;

import com.google.common.base.Preconditions;

import java.util.logging.Logger;

import org.alrania.application.VersionFactory;
import org.alrania.integration.client.project.ProjectDataLoader;
import org.alrania.integration.client.project.ProjectDataLoaderFactory;
import org.alrania.integration.client.project.ProjectFile;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.util.version.UnsupportedVersionException;
import org.alrania.util.version.Version;

public final class ProjectDataLoaderFactoryImpl implements ProjectDataLoaderFactory
{
    /**
     * The anonymous logger is the default until setLogger replaces it, and checkNotNull rejects a
     * null replacement.
     */
    private Logger logger = Logger.getAnonymousLogger();

    public void setLogger( final Logger logger )
    {
        this.logger = Preconditions.checkNotNull( logger, "logger" );
    }

    public ProjectDataLoader newLoader( final IntegrationProject project, final ProjectFile projectFile )
        throws UnsupportedVersionException
    {
        checkVersion( projectFile );

        return new ProjectDataLoaderImpl( project, projectFile, logger );
    }

    private static void checkVersion( final ProjectFile projectFile )
        throws UnsupportedVersionException
    {
        final Version versionSavedWith = projectFile.getVersionSavedWith();
        if ( versionSavedWith.isEarlierThan( VersionFactory.newVersion( 2, 0, 0, 5 ) ) )
        {
            throw new UnsupportedVersionException( versionSavedWith, "The " +
                "project was saved in an early version of Alrania, that is no " +
                "longer supported. Please contact Alrania Support." );
        }
    }
}
