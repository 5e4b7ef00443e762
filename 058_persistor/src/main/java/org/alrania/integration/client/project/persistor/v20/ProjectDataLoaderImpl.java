/*
 * Restores a project from its on-disk layout: a structure file describes the folder tree of entity
 * IDs and names for each type, and each entity has its own XML data file. loadProject reads the
 * structure and then creates and restores the entities type by type. It then passes the filled
 * lookup to SystemObjects.populate and runs a second pass in which each entity restores its
 * dependent data against that lookup. Deleted items, UI state and plugin information are passed
 * straight through to an InterchangeXmlReader over the same project file. Data files for entities
 * that no longer appear in the structure are deleted during loading.
 */
package org.alrania.integration.client.project.persistor.v20;

import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.client.project.InterchangeLoadingException;
import org.alrania.integration.client.project.ProjectDataLoader;
import org.alrania.integration.client.project.ProjectFile;
import org.alrania.integration.client.project.ProjectFolders;
import org.alrania.integration.client.project.ProjectLoadingIssue;
import org.alrania.integration.client.project.ProjectLoadingTracker;
import org.alrania.integration.client.project.ProjectPipelinePluginStore;
import org.alrania.integration.client.project.SystemObjects;
import org.alrania.integration.client.project.persistor.v10.InterchangeXmlReader;
import org.alrania.integration.client.project.persistor.v20.ProjectStructurePersistor.Node;
import org.alrania.integration.data.entity.EntityDescriptor;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.IntegrationEntityMapLookup;
import org.alrania.integration.data.entity.RootFolder;
import org.alrania.integration.data.entity.id.FolderId;
import org.alrania.integration.data.entity.metadata.EntityTypeConfig;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.system.callback.Receiver;
import org.alrania.util.persist.Persistor;
import org.alrania.util.persist.XmlPersistor;
import org.xml.sax.SAXException;

public final class ProjectDataLoaderImpl implements ProjectDataLoader
{
    /**
     * Reader for everything other than the structure and entity files: deleted items, UI state,
     * start-up display lists and plugin information.
     */
    private final ProjectDataLoader version;
    private final IntegrationProject project;
    private final ProjectFile projectFile;
    private final File rootDirectory;
    /**
     * Root of the per-type data folders, derived from the folder that holds the project file.
     */
    private final File dataDirectory;
    private final Logger logger;

    public ProjectDataLoaderImpl(
        final IntegrationProject project,
        final ProjectFile projectFile,
        final Logger logger )
    {
        this.project = Preconditions.checkNotNull( project, "project" );
        this.logger = Preconditions.checkNotNull( logger, "logger" );
        this.projectFile = Preconditions.checkNotNull( projectFile, "projectFile" );
        version = new InterchangeXmlReader( projectFile, logger );
        rootDirectory = projectFile.getParentFolder();
        dataDirectory = ProjectFolders.getProjectDataFolder( rootDirectory ).asJavaFile();
    }

    public void loadDeletedItems( final Receiver<EntityDescriptor> deletedItems )
        throws InterchangeLoadingException
    {
        version.loadDeletedItems( deletedItems );
    }

    public void loadUiData()
    {
        version.loadUiData();
    }

    public List<EntityDescriptor> getEntitiesToDisplayOnStartUp()
    {
        return version.getEntitiesToDisplayOnStartUp();
    }

    public EntityDescriptor getActiveEntityOnStartUp()
    {
        return version.getActiveEntityOnStartUp();
    }

    public List<EntityDescriptor> getExpandedOnStartUp()
    {
        return version.getExpandedOnStartUp();
    }

    public ProjectPipelinePluginStore loadPluginInfo()
        throws InterchangeLoadingException
    {
        return version.loadPluginInfo();
    }

    /**
     * Warnings about unknown entity types are collected into the returned set rather than thrown,
     * and missing data files are only logged. I/O and SAX errors from reading the structure file
     * are wrapped. An InterchangeLoadingException is logged and then rethrown unchanged.
     */
    public Set<ProjectLoadingIssue> loadProject( final ProjectLoadingTracker tracker ) throws InterchangeLoadingException
    {
        logger.info( "Starting loading the project " + project.getName() + " from " + rootDirectory.getAbsolutePath() );

        try
        {
            final Set<ProjectLoadingIssue> projectLoadingIssues = Sets.newHashSet();
            final Map<EntityType, Node> assemblyNodes = ProjectStructurePersistor.
                load( XmlPersistor.load( getProjectStructureFile() ), projectLoadingIssues );

            // All entities must be in the lookup before restoreDependentData runs, because
            // dependent data may refer to entities of another type. Those entities may be loaded
            // later, since the types are visited in HashMap iteration order.
            final IntegrationEntityMapLookup lookup = loadEntities( assemblyNodes );
            SystemObjects.populate( lookup );
            restoreDependentData( lookup );
            return projectLoadingIssues;
        }
        catch ( final IOException e )
        {
            throw new InterchangeLoadingException( e );
        }
        catch ( final SAXException e )
        {
            throw new InterchangeLoadingException( e );
        }
        catch ( final InterchangeLoadingException e )
        {
            logger.throwing( getClass().getName(), "loadProject", e );
            throw e;
        }
    }

    private File getProjectStructureFile()
    {
        // The file name comes from the "structure-file" property and is resolved against the
        // project file's folder; ProjectStructureFileSaver builds the path the same way.
        return new File( rootDirectory, projectFile.getProperty( "structure-file" ) );
    }

    private IntegrationEntityMapLookup loadEntities(
        final Map<EntityType, Node> assemblyNodes )
        throws InterchangeLoadingException
    {
        final IntegrationEntityMapLookup lookup = new IntegrationEntityMapLookup();

        for ( final Map.Entry<EntityType, Node> entry : assemblyNodes.entrySet() )
        {
            final EntityType type = entry.getKey();
            new EntityTypeHandler( type, entry.getValue(), lookup ).load();
        }

        return lookup;
    }

    /**
     * Walks every entity that the project reports for each supported type, not only those in the
     * lookup, and stops at the first failure.
     */
    private void restoreDependentData( final IntegrationEntityLookup lookup ) throws InterchangeLoadingException
    {
        logger.info( "Restoring dependent data" );

        for ( final EntityType type : project.getSupportedEntityTypes() )
        {
            for ( final IntegrationEntity entity : project.getAllEntitiesOfType( type ) )
            {
                restoreDependentData( entity, lookup );
            }
        }
    }

    private void restoreDependentData( final IntegrationEntity entity, final IntegrationEntityLookup lookup ) throws InterchangeLoadingException
    {
        // Folders are skipped in this second pass, so no dependent data is read for them.
        if ( entity instanceof Folder )
        {
            return;
        }

        final File xmlFile = FileSupport.getFile( dataDirectory, entity );

        try
        {
            final Persistor persistor = XmlPersistor.load( xmlFile );
            entity.restoreDependentData( persistor, lookup );
        }
        catch ( final Exception e )
        {
            throw new InterchangeLoadingException( "Failed to load dependent data from the " +
                "file " + xmlFile.getAbsolutePath() + ". Reason: " + e.getMessage(), e );
        }
    }

    /**
     * Loads the tree for one entity type under the project's root folder for that type. It records
     * every data file path it expects, so that cleanupOldFiles can delete the others in that
     * type's directory.
     */
    private final class EntityTypeHandler
    {
        private final EntityType type;
        private final Node root;
        private final IntegrationEntityMapLookup lookup;
        private final Set<File> files;

        private EntityTypeHandler(
            final EntityType type,
            final Node root,
            final IntegrationEntityMapLookup lookup )
        {
            this.type = type;
            this.root = root;
            this.lookup = lookup;
            files = Sets.newHashSet();
        }

        public void load() throws InterchangeLoadingException
        {
            logger.info( "Loading " + type.getPlural() );

            final RootFolder rootFolder = project.getRootFolder( type );
            loadEntities( root, rootFolder );
            cleanupOldFiles();

            logger.info( "Done loading " + type.getPlural() );
        }

        /**
         * Walks the tree depth-first. The virtual root has no descriptor, so it is skipped and its
         * children attach to the root folder. When a node's file exists, the new instance becomes
         * the parent of that node's children. When the file is missing, the error is logged and
         * the children attach to the nearest loaded ancestor instead: if folder F is missing, its
         * entity E lands under F's parent.
         */
        private void loadEntities( final Node node, IntegrationEntity parent )
            throws InterchangeLoadingException
        {
            final EntityDescriptor entity = node.getEntity();
            if ( entity != null )
            {
                final String name = node.getName();
                final File file = FileSupport.getFile( dataDirectory, entity );
                // The path is recorded before the existence check, and cleanupOldFiles keeps every
                // file recorded here.
                files.add( file );

                if ( file.exists() )
                {
                    logger.fine( "Loading " + entity.toString() + " from file " +
                        file.getAbsolutePath() );
                    final IntegrationEntity instance = createEntityShell( type, entity );
                    loadItemData( parent, file, instance );
                    parent = instance;
                }
                else
                {
                    final String message = "Could not restore the " + entity.getEntityType() + " \"" + name + "\" " +
                        "[GUID = " + entity.getID() + "] that is referred to in the project file, because the " +
                        "corresponding data file " + file.getAbsolutePath() + " does not exist.";

                    logger.severe( message );
                    ErrorLog.log( ProjectDataLoaderImpl.class, message, new Exception( message ) );
                }
            }

            for ( final Node child : node.children() )
            {
                loadEntities( child, parent );
            }
        }

        /**
         * The parent link and the registration in the lookup happen only after restoreFrom
         * succeeds, so a failed entity never enters the lookup. The failure aborts the load with a
         * message naming the entity, its type, the cause and the file.
         */
        private void loadItemData(
            final IntegrationEntity parent,
            final File file,
            final IntegrationEntity child ) throws InterchangeLoadingException
        {
            try
            {
                final Persistor persistor = XmlPersistor.load( file );
                child.restoreFrom( persistor );
            }
            catch ( final Exception e )
            {
                final String message = String.format(
                    "Failed to load the entity \"%s\" of type %s: %s" + "\n\nData file: %s",
                    child.getName(),
                    child.getEntityType(),
                    e.getMessage(),
                    file.getAbsoluteFile() );

                throw new InterchangeLoadingException( message, e );
            }

            child.setParent( parent );
            lookup.addItem( child );
        }

        /**
         * Folder descriptors become Folder objects that carry the handler's type, the type whose
         * tree they belong to. Other descriptors are recreated from their ID and name only, and
         * their content is filled in later by restoreFrom.
         */
        private IntegrationEntity createEntityShell(
            final EntityType type,
            final EntityDescriptor entity )
        {
            if ( entity.getEntityType() == EntityType.Folder )
            {
                return new Folder( ( FolderId )entity.getID(), entity.getName(), type );
            }

            return instantiateEntity( type, entity );
        }

        private IntegrationEntity instantiateEntity(
            final EntityType type,
            final EntityDescriptor entity )
        {
            try
            {
                return EntityTypeConfig.recreateEntity(
                    type,
                    entity.getID(),
                    entity.getName() );
            }
            catch ( final Exception e )
            {
                // Failures here become an unchecked RuntimeException, which none of the catch
                // clauses in loadProject handles.
                throw new RuntimeException( "Unexpected EntityType: " + type, e );
            }
        }

        /**
         * Deletes every data file in this type's directory that passes the filter but was not
         * recorded during the walk. For example, if the structure lists A and B and the directory
         * holds A.xml, B.xml and C.xml, only C.xml is deleted. Failed deletions are ignored.
         */
        private void cleanupOldFiles()
        {
            final File dir = FileSupport.getDirectory( dataDirectory, type );
            for ( final File file : dir.listFiles( FileSupport.DATA_FILE_FILTER ) )
            {
                if ( !files.contains( file ) )
                {
                    //noinspection ResultOfMethodCallIgnored
                    file.delete();
                }
            }
        }
    }
}
