/*
 * Writes the project structure file, keeping a copy of the previous file so that it can be put
 * back if writing fails or the written file cannot be read back. saveToFile copies the existing
 * file, writes the new content, reloads it to validate, and then deletes the copy.
 */
package org.alrania.integration.client.project.persistor.v20;

import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.client.project.ProjectFile;
import org.alrania.integration.client.project.persistor.v10.XmlSavingException;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.util.persist.XmlPersistor;

final class ProjectStructureFileSaver
{
    private final ProjectFile projectFile;
    private final File rootDirectory;

    ProjectStructureFileSaver( final ProjectFile projectFile, final File rootDirectory )
    {
        this.projectFile = projectFile;
        this.rootDirectory = rootDirectory;
    }

    void saveToFile( final IntegrationProject project ) throws XmlSavingException
    {
        final File file = getProjectStructureFile();
        // The backup is null when no previous file exists or when copying failed; in that case a
        // failure leaves whatever was written in place.
        final File backup = createCopyOfProjectStructureFile( file );

        try
        {
            final XmlPersistor root = XmlPersistor.newRoot( "Project" );

            ProjectStructurePersistor.save( project, root );
            root.store( file );
            validateProjectStructureFile( file, backup );
            if ( backup != null )
            {
                //noinspection ResultOfMethodCallIgnored
                backup.delete();
            }
        }
        catch ( final Exception e )
        {
            // On failure the previous content is copied back before the error is rethrown as an
            // XmlSavingException; the copy is not deleted on this path.
            if ( backup != null )
            {
                restoreCopyOfProjectFile( backup );
            }
            throw new XmlSavingException( "An I/O error occurred: " + e.getMessage(), e );
        }
    }

    private File getProjectStructureFile()
    {
        return new File( rootDirectory, projectFile.getProperty( "structure-file" ) );
    }

    private File createCopyOfProjectStructureFile( final File projectStructureFile )
    {
        if ( projectStructureFile.exists() )
        {
            try
            {
                // The copy has a fixed name and is resolved against the process working directory,
                // not the project folder.
                final File backup = new File( "__project_file_copy__.xml" );
                Files.copy( projectStructureFile, backup );
                return backup;
            }
            catch ( final IOException ignored )
            {
            }
        }

        return null;
    }

    /**
     * A read failure is reported to the error log and the copy is restored, but nothing is thrown,
     * so saveToFile carries on and deletes the copy.
     */
    private void validateProjectStructureFile( final File projectStructureFile, final File backup )
    {
        try
        {
            // Try to load the file, to verify that the file is valid.
            XmlPersistor.load( projectStructureFile );
        }
        catch ( final Exception e )
        {
            ErrorLog.log( ProjectXmlPersistor.class, "An error occurred while saving " +
                "the project. All changes may not have been saved correctly. Please " +
                "try and save all recent changes again.", e );

            if ( backup != null )
            {
                restoreCopyOfProjectFile( backup );
            }
        }
    }

    /**
     * Overwrites the structure file with the copy; a failure is only logged.
     */
    private void restoreCopyOfProjectFile( final File backup )
    {
        try
        {
            Files.copy( backup, getProjectStructureFile() );
        }
        catch ( final IOException e )
        {
            ErrorLog.log( ProjectXmlPersistor.class, "An error occurred while trying " +
                "to restore the project structure file to its previous state.", e );
        }
    }
}
