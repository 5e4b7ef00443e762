/*
 * Saves a project in the XML layout that the loader reads. Each entity goes to its own file under
 * the data folder, the structure file is written through ProjectStructureFileSaver, and
 * deleted-item, plugin and UI data are handed to InterchangeXmlSaver. Each save method runs while
 * holding one private lock object, so saves through the same instance never overlap.
 */
package org.alrania.integration.client.project.persistor.v20;

import java.io.File;

import org.alrania.integration.client.project.ExtendedProjectPersistor;
import org.alrania.integration.client.project.FileBasedProjectPersistor;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.project.ProjectFile;
import org.alrania.integration.client.project.ProjectFolders;
import org.alrania.integration.client.project.ProjectUiState;
import org.alrania.integration.client.project.persistor.v10.InterchangeXmlSaver;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.persist.InterchangeSavingException;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.IntegrationProjectLock;
import org.alrania.util.persist.XmlPersistor;

public final class ProjectXmlPersistor implements ExtendedProjectPersistor, FileBasedProjectPersistor
{
    private final InterchangeXmlSaver interchangeSaver;
    private final IntegrationProject project;
    private final ProjectFile projectFile;
    private final File rootDirectory;
    private final File dataRoot;
    private final ProjectStructureFileSaver structureFileSaver;
    /**
     * A private monitor rather than the instance itself, so code that synchronizes on the
     * persistor does not block saves.
     */
    private final Object lock;

    public ProjectXmlPersistor( final ManagedProject managedProject )
    {
        interchangeSaver = new InterchangeXmlSaver( managedProject );
        project = managedProject.getProject();
        projectFile = managedProject.getProjectFile();
        rootDirectory = managedProject.getLocation();
        dataRoot = ProjectFolders.getProjectDataFolder( rootDirectory ).asJavaFile();
        structureFileSaver = new ProjectStructureFileSaver( projectFile, rootDirectory );
        lock = new Object();
    }

    public void saveDeletedItemsInformation() throws InterchangeSavingException
    {
        synchronized( lock )
        {
            interchangeSaver.saveDeletedItemsInformation();
        }
    }

    /**
     * Writes an Entity root whose "type" attribute is the enum name, calling willBeSaved before
     * writeTo. The transient flag is cleared only after store succeeds, so a failed save leaves it
     * set. Clearing it lets the next structure save include the entity.
     */
    public void save( final IntegrationEntity entity ) throws InterchangeSavingException
    {
        synchronized( lock )
        {
            try
            {
                final XmlPersistor root = XmlPersistor.newRoot( "Entity" );
                root.putString( "type", entity.getEntityType().name() );
                entity.willBeSaved();
                entity.writeTo( root );
                root.store( getFile( entity ) );
                entity.setTransient( false );
            }
            catch ( final Exception e )
            {
                throw new InterchangeSavingException( "An error occurred while " +
                    "saving \"" + entity.getName() + "\" [" + entity.getEntityType() +
                    "]: " + e.getMessage(), e );
            }
        }
    }

    public void savePluginInfo() throws InterchangeSavingException
    {
        synchronized( lock )
        {
            interchangeSaver.savePluginInfo();
        }
    }

    public void saveProjectRelations() throws InterchangeSavingException
    {
        // The project lock check runs before the private lock is taken.
        IntegrationProjectLock.ensureLockHeld();

        synchronized ( lock )
        {
            structureFileSaver.saveToFile( project );
        }
    }

    public void saveUiState( final ProjectUiState uiState ) throws InterchangeSavingException
    {
        synchronized( lock )
        {
            interchangeSaver.saveUiState( uiState );
        }
    }

    /**
     * Uses the same path rule as the loader, so saved files are found on load and kept by its
     * cleanup.
     */
    public File getFile( final IntegrationEntity entity )
    {
        return FileSupport.getFile( dataRoot, entity );
    }
}
