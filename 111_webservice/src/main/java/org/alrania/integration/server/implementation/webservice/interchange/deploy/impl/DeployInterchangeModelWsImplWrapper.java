/*
 * Turns a client integration project into the row tables and id lists of a deploy web service and
 * sends them, and also uploads project backups and deletes projects on the server.
 * deployInterchangeModel stores the deploy data in fields and then runs an Executor on the calling
 * thread. The Executor first rejects local-file sources and targets for non-local servers. It then
 * walks each entity type's folder tree, filling per-type lists through updateFolder, updateEntity
 * and the type-specific update methods, and builds tables from those lists. Finally it negotiates
 * required files with the server, sends the data and any JTR files, and reports warnings through
 * the callback. The field m_serverColumnNames is shared state: getInterchangeDataTable reads it as
 * the header of whatever table it builds, so each table must be preceded by setting it.
 */
package org.alrania.integration.server.implementation.webservice.interchange.deploy.impl;

import com.alrania.integration.client.admin.project.DeleteIntegrationProjectResult;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.rpc.ServiceException;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.cache.DataCacheException;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.filestore.FileStore;
import org.alrania.application.filestore.FileStoreException;
import org.alrania.application.filestore.FileStoreFile;
import org.alrania.collections.StringKeyValuePairs;
import org.alrania.integration.client.deploy.serverapi.DeployCallback;
import org.alrania.integration.client.deploy.serverapi.DeployData;
import org.alrania.integration.client.deploy.serverapi.EntityWarning;
import org.alrania.integration.client.deploy.serverapi.JitterPackServerBackup;
import org.alrania.integration.client.deploy.serverapi.UploadJitterPackCallback;
import org.alrania.integration.client.plugin.pipeline.AppliedPipelinePlugin;
import org.alrania.integration.client.plugin.pipeline.AppliedPipelinePluginStore;
import org.alrania.integration.client.project.deploy.DeployLog;
import org.alrania.integration.client.project.permission.GroupPermission;
import org.alrania.integration.client.project.permission.ItemPermissions;
import org.alrania.integration.client.project.permission.PermissionsManager;
import org.alrania.integration.client.project.permission.UserPermission;
import org.alrania.integration.client.server.IntegrationServerException;
import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.client.server.ServerConnectionService;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.client.server.webservice.WebServiceConfiguration;
import org.alrania.integration.common.server.ClientServerCommunicationUtils;
import org.alrania.integration.data.CallRestrictions;
import org.alrania.integration.data.IntegrationId;
import org.alrania.integration.data.Locatable;
import org.alrania.integration.data.access.Permissions;
import org.alrania.integration.data.connector.ConnectorCall;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.HttpEndpoint;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.entity.TextDocument;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.TransformationChainLink;
import org.alrania.integration.data.entity.WebServiceCall;
import org.alrania.integration.data.entity.httpendpoint.OperationRunMode;
import org.alrania.integration.data.entity.httpendpoint.TriggeredOperation;
import org.alrania.integration.data.entity.httpendpoint.TriggeredOperations;
import org.alrania.integration.data.entity.id.IntegrationProjectId;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;
import org.alrania.integration.data.entity.webservicecall.WsdlFile;
import org.alrania.integration.data.location.DataLocationType;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.structure.CallStructureSchema;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.data.structure.DatabaseStructure;
import org.alrania.integration.data.structure.JsonStructure;
import org.alrania.integration.data.structure.LdapStructure;
import org.alrania.integration.data.structure.WebServiceStructure;
import org.alrania.integration.data.structure.XmlStructure;
import org.alrania.integration.data.structure.XsdBasedStructure;
import org.alrania.integration.data.structure.database.DbFields;
import org.alrania.integration.data.structure.database.DbTables;
import org.alrania.integration.data.structure.database.DbTranFilters;
import org.alrania.integration.data.structure.database.DbTranRelations;
import org.alrania.integration.data.structure.database.SqlScript;
import org.alrania.integration.data.structure.ldap.LdapSearchParameters;
import org.alrania.integration.http.HttpVerb;
import org.alrania.integration.ldap.structure.LdapStructureEntry;
import org.alrania.integration.ldap.structure.NumericOid;
import org.alrania.integration.plugin.pipeline.PipelinePosition;
import org.alrania.integration.server.implementation.webservice.impl.common.folders.FolderItem;
import org.alrania.integration.server.implementation.webservice.impl.common.property_keys.ClientServerDeployKeyMappings;
import org.alrania.integration.server.implementation.webservice.impl.common.property_keys.DeployKeyMappings;
import org.alrania.integration.server.implementation.webservice.impl.common.property_keys.ServerPropertyKey;
import org.alrania.integration.server.implementation.webservice.impl.common.property_keys.ServerPropertyKeyType;
import org.alrania.integration.server.implementation.webservice.interchange.deploy.client.CDeployResults;
import org.alrania.integration.server.implementation.webservice.interchange.deploy.client.CDeployWarning;
import org.alrania.integration.server.implementation.webservice.interchange.deploy.client.CFileCheckResult;
import org.alrania.integration.server.implementation.webservice.interchange.deploy.client.CFileDependencies;
import org.alrania.integration.server.implementation.webservice.interchange.deploy.client.CIntegrationEntity;
import org.alrania.integration.server.implementation.webservice.interchange.deploy.client.CJtrFile;
import org.alrania.integration.server.implementation.webservice.interchange.deploy.client.CJtrFiles;
import org.alrania.integration.server.implementation.webservice.interchange.deploy.client.CPermission;
import org.alrania.integration.server.implementation.webservice.interchange.deploy.client.CRequiredFile;
import org.alrania.integration.server.implementation.webservice.interchange.deploy.client.CRequiredFiles;
import org.alrania.integration.server.implementation.webservice.interchange.deploy.client.CUploadedJitterpak;
import org.alrania.integration.server.implementation.webservice.interchange.deploy.client.CUserPermissions;
import org.alrania.integration.server.implementation.webservice.interchange.deploy.client.DeployInterchangeData;
import org.alrania.integration.server.implementation.webservice.interchange.deploy.client.DeployInterchangeDataServiceLocator;
import org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataHolder;
import org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataRow;
import org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable;
import org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeIdHolder;
import org.alrania.integration.server.implementation.webservice.interchange.deploy.client.PermissionsHolder;
import org.alrania.integration.user.GroupId;
import org.alrania.integration.user.RoleId;
import org.alrania.integration.user.UserId;
import org.alrania.util.zip.ZipUtils;

/**
 * A class to help in deploying the new interchange model to the server.
 * It wraps up the details of having to call all the various deploy web service
 * methods.
 */
public final class DeployInterchangeModelWsImplWrapper
{
    /**
     * Keeps the configuration used to build each service stub and the connection service read for
     * server info when a deploy starts.
     */
    public DeployInterchangeModelWsImplWrapper(
        WebServiceConfiguration wsConfiguration,
        ServerConnectionService connectionService )
    {
        this.wsConfiguration = wsConfiguration;
        this.connectionService = connectionService;
    }
    
    /**
     * Set this before deploying: an absent detector turns the local-file check in
     * Executor.checkLocalFiles off, and a present one decides whether the target server counts as
     * local.
     */
    public void setLocalHostDetector( Optional<Predicate<ServerInfo>> localHostDetector )
    {
        // A null argument throws NullPointerException here, so callers that want no check must
        // pass Optional.absent() rather than null.
        this.localHostDetector = Preconditions.checkNotNull( localHostDetector );
    }

    /**
     * Builds a fresh service stub for every public call; returns null when the configuration
     * declines to configure the locator, and every caller then returns without calling back.
     */
    private DeployInterchangeData getDeployer( ServerCallback callback ) throws IntegrationServerException
    {
        try
        {
            final DeployInterchangeDataServiceLocator locator =
                new DeployInterchangeDataServiceLocator();

            final StringBuilder url = new StringBuilder();

            // configureWebservice fills the url builder as a side effect, and that text becomes
            // the endpoint address two lines below; on false nothing else is set.
            if ( !wsConfiguration.configureWebservice(
                locator, SERVICE_NAME, url, callback ) )
            {
                return null;
            }
            
            // Cached so deleteIntegrationProjects can pass it to its callback; the deploy path
            // reads server info from the connection service instead.
            serverInfo = wsConfiguration.getServerInfo();
            locator.setkonga_deploy_interchange_dataEndpointAddress( url.toString() );

            return locator.getkonga_deploy_interchange_data();
        }
        catch ( final ServiceException e )
        {
            // The only checked failure of stub creation is wrapped so callers handle one exception
            // type.
            throw new IntegrationServerException(
                "Failed to call webservice: " + e.getMessage(), e );
        }
    }

    /**
     * Adds the properties of an entity to the data rows for its type, first working
     * out the server column names from the key mappings if they haven't been set yet.
     * @param key_mappings A collection of ServerPropertyKey objects that are used
     * to map from the client's integration model property keys to those used by the
     * server with the new (interchange) integration model.
     */
    private void updateEntity( IntegrationEntity entity, DeployKeyMappings key_mappings )
    {
        // Column names are worked out once per entity type from the first dirty entity that has
        // key mappings; initNewEntityType nulls m_serverColumnNames, while the extended and client
        // arrays are reset here. Example: client keys name, desc and note, with note mapped to an
        // extended key, give server columns [name', desc'] and extended columns [note'].
        if ( m_serverColumnNames == null )
        {
            m_serverColumnNamesExtended = null;
            // The first entity's key order fixes the column order of the table, so later entities
            // of the same type must return their keys in a matching order for values to land under
            // the right columns.
            m_clientColumnNames = entity.getPropertyKeys();
            final List<String> nonExtendedServerKeyNames = Lists.newArrayList();
            final List<String> extendedServerKeyNames = Lists.newArrayList();
            for ( final String client_name : m_clientColumnNames )
            {
                final ServerPropertyKey server_key = key_mappings.get( client_name );
                if ( server_key == null )
                {
                    // The error is only logged; returning here leaves m_serverColumnNames null and
                    // adds no row, so the next entity of the type tries the whole mapping again.
                    reportMissingDeployPropertyKey( client_name, getClass() );
                    return;
                }
                else if ( server_key.getType() == ServerPropertyKeyType.STANDARD )
                {
                    nonExtendedServerKeyNames.add( server_key.getServerKeyName() );
                }
                else
                {
                    extendedServerKeyNames.add( server_key.getServerKeyName() );
                }
            }
            
            // Only STANDARD keys become table columns; every other key type goes to the separate
            // extended-properties list.
            m_serverColumnNames = nonExtendedServerKeyNames.toArray( new String[ nonExtendedServerKeyNames.size() ] );
            if ( extendedServerKeyNames.size() > 0 )
            {
                m_serverColumnNamesExtended = extendedServerKeyNames.toArray( new String[ extendedServerKeyNames.size() ] );
            }
        }
        
        // Standard values are appended to m_updatedRows for the current type, and extended values
        // to the single list shared by all types and folders.
        updateEntityDetails( entity, key_mappings,
            m_serverColumnNames, m_serverColumnNamesExtended, m_clientColumnNames,
            m_updatedRows, m_extendedEntityProperties, getClass() );
    }
    
    
    /**
     * Adds the data for an entity to a collection of data rows, and also updates
     * a collection of key-value pairs with any extended properties and values.
     * @param entity The entity to process.
     * @param key_mappings Maps from client integration data model keys to server
     * <i>interchange</i> model keys.
     * @param serverColumnNames The standard keys (i.e., ones that will be contained
     * in the server's main data table for this entity type).
     * @param serverColumnNamesExtended The extended keys (i.e., ones that will be contained
     * in the server's entity extended properties table).
     * @param clientColumnNames The original keys for the entity's properties (before mapping
     * back to the server interchange model keys). 
     * @param updatedRows A collection to add the standard properties of the entity to (i.e.,
     * the properties that will be included in the server's main data table for this entity type).
     * @param extendedEntityProperties A collection to add key-value pairs containing the extended
     * properties for the entity to.
     */
    private static void updateEntityDetails (
        final IntegrationEntity entity,
        final DeployKeyMappings key_mappings,
        final String[] serverColumnNames, final String[] serverColumnNamesExtended, final String[] clientColumnNames,
        final List<InterchangeDataRow> updatedRows, 
        final List<InterchangeDataRow> extendedEntityProperties,
        final Class<?> statusReporterClass
        )
    {
        // The keys are read again from this entity rather than taken from clientColumnNames, so
        // the standard slots are filled in this entity's own key order.
        final String[] keys = entity.getPropertyKeys();
        final String[] vals = entity.getPropertyValuesForDeploy( keys );
            
        // The row holds one slot per standard column; it relies on every entity of the type
        // mapping the same number of keys to STANDARD as the entity that set the columns.
        final String[] standard_values = new String[ serverColumnNames.length ];
        // The counter starts at -1 and is bumped before use, so it holds the index of the slot
        // filled last. Example: keys a, b, c with only b extended put a in slot 0 and c in slot 1.
        int nStandardValues = -1;
        final StringKeyValuePairs extendedProperites = new StringKeyValuePairs();
        for ( int i = 0; i < vals.length; ++i )
        {
            
            final String clientKey = keys[ i ];
            final String val = vals[ i ];
            final ServerPropertyKey serverKey = key_mappings.get( clientKey );
            if ( serverKey == null )
            {
                // Returning here drops this entity's row and its extended values without throwing,
                // and the deploy carries on with the next entity.
                reportMissingDeployPropertyKey( clientKey, statusReporterClass );
                return;
            }
            else if ( serverKey.getType() == ServerPropertyKeyType.STANDARD ) // Standard property
            {
                // Pre-increment puts the first standard value in slot 0; extended keys do not
                // advance the counter, so standard values stay packed in order.
                standard_values[ ++nStandardValues ] = val;
            }
            else // Extended property
            {
                // The mapped server key name becomes the property name, whatever index this key
                // sits at in the entity's key list.
                final String extendedServerKey = serverKey.getServerKeyName();
                // A null extended value is left out entirely, so the server receives no extended
                // row for that key rather than a row with an empty value.
                if ( val != null )
                {
                    extendedProperites.put( extendedServerKey, val );
                }
            }
        }
        
        // A standard row is added even when no key is standard, giving a zero-length row.
        updatedRows.add( getInterchangeDataRow( standard_values ) );
        
        if ( extendedProperites.size() > 0 )
        {
            // Each extended row has four fields: entity type id, entity id, server key name and
            // value; these rows are later sent under the ServerPropertyKey.getPropertyKeys header.
            final String entity_type_id = Integer.toString( entity.getEntityType().getId() );
            final String entity_id = entity.getID().toString();
            final Set<String> keySet = extendedProperites.getKeys();
            // Example: extended values {k1: v1, k2: v2} on entity E of type 3 give two rows, [3,
            // E, k1, v1] and [3, E, k2, v2].
            for ( final String extendedProperty : keySet )
            {
                extendedEntityProperties.add( getInterchangeDataRow( new String [] {
                    entity_type_id, entity_id,
                    extendedProperty, extendedProperites.get( extendedProperty ) } ) );
            }
        }
    }
    
    /**
     * Logs the unmapped client key with the reporting class and returns normally; callers decide
     * to skip the entity, so a missing mapping never aborts the deploy by itself.
     */
    private static void reportMissingDeployPropertyKey( String key_name, Class<?> statusReporterClass )
    {
        final String msg = "A client configuration error prevents deploy from continuing. This is a bug. Please report it to Northwind Support.";
        final Exception error = new Exception( "There is no server property key for client property " + key_name );
        ErrorLog.attention( statusReporterClass, msg, error );
    }
    
    /**
     * Checks an entity to see if it has changed since the last deploy, and if so,
     * adds its information to the various InterchangeDataTable objects that we use
     * to pass data to the server.
     * 
     * If the deploy dirty flag has been set, then the entity's properties have been
     * changed and we'll want to update the values in the data tables.
     * @param entity
     * @throws DeployException
     */
    private void updateEntity( IntegrationEntity entity ) throws DeployException
    {
        // Entities that are not deploy-dirty produce nothing here: no row, no type-specific rows
        // and no pipeline plugin rows, though updateFolder still adds their folder item.
        if ( !entity.isDeployDirty() )
        	return;

        final DeployKeyMappings key_mappings = ClientServerDeployKeyMappings.getClientServerKeyMappings( entity.getEntityType() );
        // Types without client-server key mappings send their client keys unchanged as server
        // column names and all their deploy values as one row.
        if ( key_mappings == null )
        {
            if ( m_serverColumnNames == null )
            {
                // The first dirty entity of the type fixes the header; later entities are assumed
                // to have the same keys in the same order.
                m_serverColumnNames = entity.getPropertyKeys();
            }
            
            final String[] values = entity.getPropertyValuesForDeploy();
            m_updatedRows.add( getInterchangeDataRow( values ) );
        }
        else
        {
            updateEntity( entity, key_mappings );
        }

        // Runs for both mapped and unmapped types and may throw DeployException, for example when
        // a required file cannot be found, which ends population.
        updateEntityDetails( entity );
        // Plugin rows go to a list shared across all entity types and are attached to the data
        // holder only just before sending.
        updatePipelinePlugins( entity );
    }
    
    /**
     * One list per role id, filled for both users and groups, and turned into one CUserPermissions
     * entry per key at the end of populateAuxiliaryProperties.
     */
    private final Map<RoleId, List<CPermission>> m_userPermissions = Maps.newHashMap();
    
    private void updatePermissions( IntegrationEntity entity )
    {
        updatePermissions( entity, true );
    }
    
    /**
     * Pass dirtyCheck false to send permissions regardless of the dirty flag; the project uses
     * that path.
     */
    private void updatePermissions( IntegrationEntity entity, boolean dirtyCheck )
    {
        if ( dirtyCheck && !entity.isDeployDirty() )
            return;
        
        final ItemPermissions permissions = m_permissionsManager.getItemPermissions( entity );
        for ( final UserPermission user_permissions : permissions.getUserPermissions() )
        {
            final UserId user_id = user_permissions.roleId;
            final Permissions perms = user_permissions.permissions;
            // Creates the list on the first permission seen for a role, so a role with permissions
            // on several entities collects them all in one list.
            List<CPermission> user_permission_list = m_userPermissions.get( user_id );
            if ( user_permission_list == null )
            {
                user_permission_list = Lists.newArrayList();
                m_userPermissions.put( user_id, user_permission_list );
            }
            
            // Each entry carries the entity id, its type id and the allowed and denied bits for
            // that role.
            user_permission_list.add( new CPermission( entity.getID().toString(), entity.getEntityType().getId(),
                perms.getAllowedBits(), perms.getDeniedBits() ) );
        }
        
        
        for ( final GroupPermission group_permissions : permissions.getGroupPermissions() )
        {
            final GroupId group_id = group_permissions.roleId;
            final Permissions perms = group_permissions.permissions;
            // Group ids share the map with user ids, so groups and users end up in the same
            // permissions array sent to the server.
            List<CPermission> group_permission_list = m_userPermissions.get( group_id );
            if ( group_permission_list == null )
            {
                group_permission_list = Lists.newArrayList();
                m_userPermissions.put( group_id, group_permission_list );
            }
            
            group_permission_list.add( new CPermission( entity.getID().toString(), entity.getEntityType().getId(),
                perms.getAllowedBits(), perms.getDeniedBits() ) );
        }

    }
    
    /**
     * Does nothing when the deploy data has no plugin store or the entity is not deploy-dirty.
     */
    private void updatePipelinePlugins( IntegrationEntity entity )
    {
        if ( m_pipelinePluginStore == null )
            return;
        
        if ( !entity.isDeployDirty() )
            return;

        final AppliedPipelinePlugin[] plugin_associations = m_pipelinePluginStore.getAllAssociations( entity );
        
        // A dirty entity with no associations gets a delete row, so the server side can drop
        // plugins that were removed from it.
        if ( plugin_associations.length == 0 )
        {
            m_entityPipelinePlugins.add( EntityPipelinePlugin.getInstanceForDelete( entity ) );
        }
        
        for ( final AppliedPipelinePlugin plugin_association : plugin_associations )
        {
            // Both checks guard the store's consistency and throw IllegalStateException, which is
            // not a DeployException and so escapes Executor.run's catches.
            if ( !plugin_association.getEntityId().equals( entity.getID() ) )
                throw new IllegalStateException( "Internal Error: Applied pipeline plugin entity type is not equal to the entity type used to get it!" ); //$NON-NLS-1$
            
            final EntityPipelinePlugin epp = new EntityPipelinePlugin();
            epp.EntityId = entity.getID().toString();
            // The entity's type uses its server id here while the pipeline type below uses getId,
            // so the two fields can hold different numbering schemes.
            epp.EntityTypeId = entity.getEntityType().getServerId();
            
            final PipelinePosition pp = plugin_association.getPipelinePosition();
            epp.PipelineEntityTypeId = pp.getEntityType().getId();
            epp.RelativePositionId = pp.getRelativePosition().toString();
            
            if ( !plugin_association.getPluginId().equals( pp.getPluginId() ) )
                throw new IllegalStateException(
                    "Internal Error: Applied pipeline and pipeline position have " + "different Plugins associated with them." ); //$NON-NLS-1$ //$NON-NLS-2$
            
            // The plugin is identified by its id's name, after checking that the association and
            // the pipeline position agree on the plugin.
            epp.PipelinePluginGuid = plugin_association.getPluginId().getName();
            m_entityPipelinePlugins.add( epp );
        }
    }
    
    /**
     * Records that an entity lives in a folder; project entities are skipped since they are not
     * folder contents.
     */
    private void addFolderItem( final Folder folder, final IntegrationEntity entity )
    {
        if ( entity.getEntityType() == EntityType.Project )
            return;
        
        final String[] values = FolderItem.getPropertyValues( folder, entity );
        // No row is added when the first value from FolderItem is null, empty or "0", which keeps
        // unusable link rows out of the table.
        if ( values[ 0 ] == null || values[ 0 ].isEmpty() || "0".equals( values[ 0 ] ) )
            return;
        final InterchangeDataRow updatedRow = getInterchangeDataRow( values );
        
        m_updatedFolderItems.add( updatedRow );
    }

    /**
     * Calls updateEntity() for each entity in the folder, and, for each sub-folder,
     * adds its properties and handles its children.  It does this using recursion.
     * @param folder
     * @throws DeployException
     */
    private void updateFolder( Folder folder ) throws DeployException
    {
        //----------------------------------------------------------------------------------------------------
        // Do nothing if no folder has been passed to us.
        //----------------------------------------------------------------------------------------------------
        if ( folder == null )
            return;
        
        // Walks the tree depth first: each child folder is fully processed before the next
        // sibling.
        final Iterable<IntegrationEntity> children = folder.getAllChildren();
        for ( final IntegrationEntity entity : children )
        {
            //----------------------------------------------------------------------------------------------------
            // Add any permissions before the entity or folder to ensure they are updated
            //----------------------------------------------------------------------------------------------------
            updatePermissions( entity );
            // Folder rows are only sent when the folder is dirty or has moved, but the walk always
            // descends, because dirty entities can sit inside clean folders.
            if ( entity instanceof Folder )
            {
                final Folder f = (Folder)entity;
                if ( f.isDeployDirty() || f.hasMoved() )
                {
                    addFolderProperties( f, folder );
                }
                updatePermissions( entity );
                updateFolder( f );
            }
            else
            {
                // The folder item row is added for every non-folder child, dirty or not, since
                // addFolderItem has no dirty check.
                updateEntity( entity );
                addFolderItem( folder, entity );
            }
        }
    }
    
    /**
     * Mirrors the mapped path of updateEntity, but folders keep their own column arrays;
     * initNewEntityType leaves these alone, so they are worked out once per wrapper for all folder
     * types.
     */
    private void addFolderProperties( Folder folder, Folder folderToAddItTo )
    {
        // The folder type is expected to have mappings; the loop below calls get on the result
        // without a null check.
        final DeployKeyMappings keyMappings = ClientServerDeployKeyMappings.getClientServerKeyMappings( folder.getEntityType() );
        if ( m_serverColumnNamesFolders == null )
        {
            m_serverColumnNamesExtendedFolders = null;
            m_clientColumnNamesFolders = folder.getPropertyKeys();

            final List<String> nonExtendedServerKeyNames = Lists.newArrayList();
            final List<String> extendedServerKeyNames = Lists.newArrayList();
            for ( final String client_name : m_clientColumnNamesFolders )
            {
                final ServerPropertyKey server_key = keyMappings.get( client_name );
                if ( server_key == null )
                {
                    // As with entities, a missing mapping is logged and the folder is skipped,
                    // leaving the folder columns null so a later folder retries.
                    reportMissingDeployPropertyKey( client_name, getClass() );
                    return;
                }
                else if ( server_key.getType() == ServerPropertyKeyType.STANDARD )
                {
                    nonExtendedServerKeyNames.add( server_key.getServerKeyName() );
                }
                else
                {
                    extendedServerKeyNames.add( server_key.getServerKeyName() );
                }
            }
            
            m_serverColumnNamesFolders = nonExtendedServerKeyNames.toArray( new String[ nonExtendedServerKeyNames.size() ] );
            if ( extendedServerKeyNames.size() > 0 )
            {
                m_serverColumnNamesExtendedFolders = extendedServerKeyNames.toArray( new String[ extendedServerKeyNames.size() ] );
            }
        }
        
        // Folder standard rows go to m_updatedFolders and their extended values to the same list
        // entities use.
        updateEntityDetails( folder, keyMappings,
            m_serverColumnNamesFolders, m_serverColumnNamesExtendedFolders, m_clientColumnNamesFolders,
            m_updatedFolders, m_extendedEntityProperties, getClass() );
        
        // The folder is also recorded as an item of its parent folder, so moves are sent with the
        // folder's row.
        addFolderItem( folderToAddItTo, folder );
    }
    
    /**
     * Filled by updateHttpEndpoint and sent under the TriggeredOperationsProperties header.
     */
    private final List<InterchangeDataRow> m_updatedHttpEndpointOperations = new ArrayList<>();
    
    /**
     * Each row is the endpoint id, the operation id, "1" or "0" for synchronous run mode, "1" or
     * "0" for request as source, "1" or "0" for response generator, and the verb, or an empty
     * string when it is null.
     */
    private void addTriggeredOperations( String httpEndpointId, HttpVerb nullAssociatedVerb, Collection<TriggeredOperation> triggeredOperations )
    {
        // Null or empty groups add nothing, so an endpoint with no operations for a verb leaves no
        // row for that verb.
        if ( triggeredOperations == null || triggeredOperations.isEmpty() )
            return;
            
        for ( final TriggeredOperation operation : triggeredOperations )
        {
            // Example: endpoint E with operation O run synchronously, not using the request as
            // source and generating the response, under verb V gives [E, O, "1", "0", "1",
            // V.toString()].
            m_updatedHttpEndpointOperations.add( getInterchangeDataRow( new String[]{ httpEndpointId,
                        operation.getOperationId().toString(), operation.getRunMode() == OperationRunMode.SYNCHRONOUS ? "1" : "0",
                            operation.isUsingRequestAsSource() ? "1" : "0", operation.isResponseGenerator() ? "1" : "0",
                        nullAssociatedVerb == null ? "" : nullAssociatedVerb.toString() } ) );
        }
    }

    /**
     * Called for dirty endpoints only, through updateEntityDetails.
     */
    private void updateHttpEndpoint( HttpEndpoint httpEndpoint )
    {
        final TriggeredOperations triggeredOperations = httpEndpoint.getTriggeredOperations();
        if ( triggeredOperations == null || triggeredOperations.isEmpty() )
            return;
        
        final String httpEndpointId = httpEndpoint.getID().toString();
        
        // Operations grouped under no verb are added first with an empty verb, then each verb in
        // the enum's declared order.
        addTriggeredOperations( httpEndpointId, null, triggeredOperations.getOperationsForVerb( null ) );
        
        for ( final HttpVerb verb : HttpVerb.values() )
            addTriggeredOperations( httpEndpointId, verb, triggeredOperations.getOperationsForVerb( verb ) );
    }

    /**
     * Chooses the extra rows by entity type; types not listed add nothing beyond their main row
     * unless they are connector calls.
     */
    private void updateEntityDetails( IntegrationEntity entity ) throws DeployException
    {
        switch ( entity.getEntityType() )
        {
            case Document :
                updateTextDocument( (TextDocument)entity ); break;
            case Transformation :
                updateTransformation( (Transformation)entity ); break;
            case WebServiceCall :
                updateWebServiceCall( (WebServiceCall)entity ); break;
            case Operation :
                updateOperation( (Operation)entity ); break;
            case HttpEndpoint :
                updateHttpEndpoint( (HttpEndpoint)entity ); break;
            default :
                // Connector calls are matched by class, not by entity type, so any connector
                // entity type reaches updateConnectorCall through this default branch.
                if ( entity instanceof ConnectorCall )
                    updateConnectorCall( (ConnectorCall)entity );
                
                // Not an error, since most entities won't have additional data to store.
            	break;
        }
    }
    
    private final List<InterchangeDataRow> m_updatedDataElements = Lists.newArrayList();
    
    /**
     * Header for the five columns of the data elements table; populateMainEntities sets it just
     * before building that table.
     */
    private String[] getDataElementsKeyNames()
    {
        return new String[]{ "ownerentitytypeid", "ownerentityid", "dataelementname", "dataelementtype", "dataelementdefaultvalue" };
    }
    
    /**
     * The four lists below are filled across the whole deploy and never cleared in this class.
     */
    private final List<InterchangeDataRow> m_updatedJmsLocationProperties = Lists.newArrayList();
    private final List<InterchangeDataRow> m_commonSourceOperations = Lists.newArrayList();
    private final List<InterchangeDataRow> m_operationPipelines = Lists.newArrayList();
    private final List<InterchangeDataRow> m_operationGraphLayout = Lists.newArrayList();
    
    /**
     * Header for the operation pipeline table: operation id, activity type id and activity id.
     */
    private String[] getOperationPipelineKeys()
    {
        return new String[]{ "Operation_ID", "ActivityType_ID", "Activity_ID" };
    }
    
    /**
     * Header for the graph layout table: operation id and the compressed layout text.
     */
    private String[] getOperationGraphLayoutKeys()
    {
        return new String[]{ "Operation_ID", "Layout" };
    }

    /**
     * Produces the chain links between pipeline functions, the sibling operation rows, the
     * pipeline activity rows and the graph layout row for one dirty operation.
     */
    private void updateOperation( Operation operation )
    {
        //----------------------------------------------------------------------------------------------------
        // Add Transformation Chain Link updates.
        //----------------------------------------------------------------------------------------------------
        final OperationPipeline op = operation.getPipeline();
        // Operations without a pipeline skip the chain links, and the activity loop below iterates
        // an empty list for them.
        if ( op != null )
        {
            // One visitor is reused for every activity, and getFunctionId is read right after each
            // visit, so it reflects only the activity just visited.
            final DeployPipelineActivityVisitor visitor = new DeployPipelineActivityVisitor();
            
            final List<PipelineActivity> activities = op.getActivities();
            final List<IntegrationId> funcs = Lists.newArrayList();
            for ( final PipelineActivity activity : activities )
            {
                visitor.visit( activity );
                final IntegrationId id = visitor.getFunctionId();
                
                // Activities without a function id add nothing, so the links join the remaining
                // functions around them.
                if ( id != null )
                    funcs.add( id );
            }
            
            //----------------------------------------------------------------------------------------------------
            // Loop over the functions found in the pipeline and add the links between consecutive functions,
            // i.e., the output of one function is the input to the next.
            //----------------------------------------------------------------------------------------------------
            if ( funcs.size() > 1 )
            {
                // Example: functions A, B and C give links (A, B) and (B, C); with one or no
                // function no link is made.
                IntegrationId prev = funcs.get( 0 );
                IntegrationId currentID = null;
                for ( int i = 1, nFuncs = funcs.size(); i < nFuncs; ++i )
                {
                    currentID = funcs.get( i );
                    final String[] linkValues = TransformationChainLink.getPropertyValues( operation, prev, currentID );
                    m_updatedTranChainLinks.add( getInterchangeDataRow( linkValues ) );
                    prev = currentID;
                }
            }
        }
        
        //----------------------------------------------------------------------------------------------------
        // Add the sibling operations of this operation (common source operations).
        //----------------------------------------------------------------------------------------------------
        final String operationId = operation.getID().toString();
        for ( final OperationId siblingOpId : operation.getSiblingOperations() )
        {
            // One row per sibling: [this operation id, sibling id].
            m_commonSourceOperations.add( new InterchangeDataRow( new String[]{ operationId, siblingOpId.toString() } ) );
        }
        
        //----------------------------------------------------------------------------------------------------
        // Add operation pipelines.
        //----------------------------------------------------------------------------------------------------
        final DeployPipelineActivityVisitor visitor = new DeployPipelineActivityVisitor();
        // A second visitor pass collects activity guids; activities whose visit yields no guid are
        // skipped.
        for ( final PipelineActivity pipelineActivity : op != null ? op.getActivities() : Lists.<PipelineActivity>newArrayList() )
        {
            visitor.visit( pipelineActivity );
            
            final String id = visitor.getGuid();
            if ( id == null )
                continue;
            
            final int activityTypeId = pipelineActivity.getType().getActivityTypeId();
            // Each row is [operation id, activity type id, activity guid], matching
            // getOperationPipelineKeys.
            m_operationPipelines.add( new InterchangeDataRow( new String[]{ operationId, Integer.toString( activityTypeId ), id } ) );
        }
        
        // The layout is read from the operation's resource file; when that yields null no layout
        // row is sent.
        final String graphLayoutXml = m_deployData.getEntityResources().getFileResource( operation, "GraphLayout.xml" ).read();
        
        if ( graphLayoutXml != null )
        {
            try
            {
                // The XML is deflated and Base64-encoded so it fits one text cell.
                final String deflatedBase64 = ZipUtils.deflateAndBase64EncodeString( graphLayoutXml );
                m_operationGraphLayout.add( new InterchangeDataRow( new String[]{ operationId, deflatedBase64 } ) );
            }
            catch ( final IOException e )
            {
                // On an IOException the stack trace is printed and the layout row is left out; the
                // deploy continues.
                e.printStackTrace();
            }
        }
    }
    
    private static boolean isUrl( final String locator )
    {
        return locator.indexOf( "://" ) != -1;
    }
    
    private final List<InterchangeDataRow> m_updatedCallRestrictions = Lists.newArrayList();

    /**
     * Adds the call restriction row and registers the WSDL as a required file or URL for the
     * server check.
     */
    private void updateWebServiceCall( WebServiceCall op ) throws DeployException
    {
        //----------------------------------------------------------------------------------------------------
        // Add the call restrictions.
        //----------------------------------------------------------------------------------------------------
        final WsdlFile file = op.getWsdlFile();
        // The row is built from the call's id; its column order must match
        // CallRestrictions.getPropertyKeys, which populateMainEntities sets as the header.
        final String[] values = op.getCallRestrictions().getPropertyValues(
            op.getID().toString(), 1 );
        m_updatedCallRestrictions.add( getInterchangeDataRow( values ) );

        //----------------------------------------------------------------------------------------------------
        // Add the WSDL file (or URL) as a required file.
        //----------------------------------------------------------------------------------------------------
        try
        {
            // The WSDL file is assumed to be present; only a DeployException from the file store
            // is turned into the message below.
            final String locator = file.getLocator();
            if ( isUrl( locator ) )
            	addRequiredUrl( locator, wsdlFileType );
            else
            	addRequiredFile( locator, wsdlFileType );
        }
        catch ( final DeployException e )
        {
            // Rewraps with the call's name so the user can tell which call lacks its WSDL.
            final String msg = "Failed to get the WSDL file needed by the web service call " + op.getName() + " from the file store. " + e.getMessage();
            throw new DeployException( msg, e );
        }
    }

    private final List<InterchangeDataRow> m_updatedDocumentDefinitions = Lists.newArrayList();
    private final List<InterchangeDataRow> m_updatedDocumentFieldValidations = Lists.newArrayList();
    
    private void updateTextDocument( final TextDocument doc )
    {
        final String id = doc.getID().toString();
        final List<String[]> fieldValidations = Lists.newArrayList();
        // getFlatDefinition returns the definition rows and also fills fieldValidations as a
        // second output.
        final List<String[]> flattenedDefinitions = doc.getDataStructure().getFlatDefinition( fieldValidations );
        for ( final String[] flatDef : flattenedDefinitions )
        {
            // Slot 0 of each flattened row is overwritten with the document id, so the rows are
            // keyed by document when sent.
            flatDef[ 0 ] = id;
            m_updatedDocumentDefinitions.add( getInterchangeDataRow( flatDef ) );
        }
        for ( final String[] fieldValidation : fieldValidations )
        {
            // Validation rows get the same treatment; both arrays are changed in place before
            // being wrapped.
            fieldValidation[ 0 ] = id;
            m_updatedDocumentFieldValidations.add( getInterchangeDataRow( fieldValidation ) );
        }
    }
    
    /**
     * These lists are filled by the transformation and structure methods and each becomes one
     * table in populateMainEntities.
     */
    private final List<InterchangeDataRow> m_updatedDbFields = Lists.newArrayList();
    private final List<InterchangeDataRow> m_updatedDbTables = Lists.newArrayList();
    private final List<InterchangeDataRow> m_updatedDbTranRelations = Lists.newArrayList();
    private final List<InterchangeDataRow> m_updatedSqlScript = Lists.newArrayList();
    private final List<InterchangeDataRow> m_updatedTranFilters = Lists.newArrayList();
    private final List<InterchangeDataRow> m_updatedTranDef = Lists.newArrayList();
    private final List<InterchangeDataRow> m_updatedTranChainLinks = Lists.newArrayList();
    private final List<InterchangeDataRow> m_updatedLdapSearchParameters = Lists.newArrayList();
    private final List<InterchangeDataRow> m_updatedLdapStructureEntry = Lists.newArrayList();
    /**
     * Unique by path: hasFileBeenAdded is checked before every add, so each path appears once no
     * matter how many entities need it.
     */
    private final List<CRequiredFile> m_requiredFiles = Lists.newArrayList();
    /**
     * Maps a parent file path to the paths it requires; it is turned into parallel arrays by
     * getFileDependencies.
     */
    private final Map<String, List<String>> m_fileDependencies = Maps.newHashMap();
    
    /**
     * Returns true if the file has previously been added to the m_requiredFiles collection.
     * @param path Usually a path and file name.  It's the "key" for looking up a row in
     * the m_requiredFiles table.  It can be a URL, too.
     * @return True if the file has previously been added to the m_requiredFiles collection,
     * otherwise false.
     */
    private boolean hasFileBeenAdded( String path )
    {
    	// Linear scan by exact, case-sensitive path; the cost grows with the number of required
    	// files.
    	for ( final CRequiredFile rf : m_requiredFiles )
    	{
    		if ( rf.getPath().equals( path ) )
    			return true;
    	}
    	return false;
    }
    
    /**
     * Handles adding a non-local required "file" (a URL) to the m_requiredFiles collection.  No MD5,
     * modification time or contents are sent for it.
     * @param path The URL passed in by whatever component requires this required non-local "file".
     * @param fileType The type of file (e.g., a WSDL file is fileType 2).
     */
    private void addRequiredUrl( String path, int fileType )
    {
    	// URLs are recorded without MD5, time or contents, and AddRequiredFilesWithContent skips
    	// them, so the server must reach them on its own.
    	if ( hasFileBeenAdded( path ) )
    		return;
    	
    	final CRequiredFile rf = new CRequiredFile();
        rf.setPath( path );
    	rf.setMD5( "" );
        rf.setModifiedTime( 0 );
        rf.setType( fileType );
        rf.setZippedBase64Contents( null );

        m_requiredFiles.add( rf );
    }
    
    /**
     * Handles adding a required file to the m_requiredFiles collection, if it isn't already in that collection.
     * The files it depends on are added as well.
     * @param path The path passed in by whatever component requires this file.
     * @param fileType The type of file (e.g., a WSDL file is fileType 2).
     * @throws DeployException
     */
    private void addRequiredFile( String path, int fileType ) throws DeployException
    {
    	// The duplicate check also stops the recursion: if a.xsd requires b.xsd and b.xsd requires
    	// a.xsd, the second visit to a.xsd returns here.
    	if ( hasFileBeenAdded( path ) )
    		return;
    	
        final FileStore fileStore = m_fileStore;

        try
        {
            // A null result is an error rather than a skip, handled by the else branch below.
            final FileStoreFile fsf = fileStore.getFile( path );
            if ( fsf != null )
            {
            	final CRequiredFile rf = new CRequiredFile();
            	rf.setMD5( fsf.getMD5() );
            	// MD5 and modification time come from the stored file; contents stay null until
            	// the server reports it lacks the file.
            	rf.setModifiedTime( fsf.getPhysicalRepresentation().lastModified() );
            	rf.setPath( path );
                rf.setType( fileType );
                rf.setZippedBase64Contents( null );

                // The file is added before its dependencies, so parents come before children in
                // m_requiredFiles.
                m_requiredFiles.add( rf );
                
                // Dependencies are looked up by the parent's path and registered under the same
                // file type as the parent.
                final List<? extends FileStoreFile> fileDependencies = fileStore.getRequiredFiles( path );
                final int nReq = fileDependencies.size();
                if ( nReq > 0 )
                {
                	List<String> currentDependencies = m_fileDependencies.get( path );
                	if ( currentDependencies == null )
                	{
                		currentDependencies = Lists.newArrayList();
                		m_fileDependencies.put( path, currentDependencies );
                	}
                	
                	for ( final FileStoreFile fileDependency : fileDependencies )
                	{
                		final String fd = fileDependency.getPath();
                    	// A child is recorded once per parent; the recursive call then adds the
                    	// child and its own children.
                    	if ( !currentDependencies.contains( fd ) )
                    	{
                    		currentDependencies.add( fd );
                    		addRequiredFile( fd, fileType );
                    	}
                	}
                }
            }
            else throw new DeployException( "Failed to get the file \"" + path + "\" from the file store. This is probably a bug." );
        }
        catch ( final FileNotFoundException e )
        {
            // Every failure is rewrapped in a DeployException, so a failure deep in the dependency
            // chain arrives wrapped once per level of recursion.
            throw new DeployException( e );
        }
        catch ( final FileStoreException e )
        {
            throw new DeployException( e );
        }
        catch ( final DeployException e )
        {
            throw new DeployException( e );
        }
        catch ( final IOException e )
        {
            throw new DeployException( e );
        }
        
    }
    
    /**
     * File type codes sent with each required file: 0 for schemas, 1 for DTDs, 2 for WSDL files.
     */
    private static final int schemaFileType = 0;
    private static final int dtdFileType = 1;
    private static final int wsdlFileType = 2;
    
    private void addPathForXmlStructure( XmlStructure structure ) throws DeployException
    {
        final String path = structure.getFilePath();
        // Example: "orders.DTD" gives type 1, because the suffix test ignores case, while
        // "orders.xsd" gives type 0.
        final int fileType = StringUtils.endsWithIgnoreCase( path, ".dtd" )
            ? dtdFileType : schemaFileType;
            
        addRequiredFile( path, fileType );
    }

    /**
     * JSON structure files are always sent as schema files.
     */
    private void addPathForJsonStructure( JsonStructure structure ) throws DeployException
    {
        final String path = structure.getFileName();
        
        addRequiredFile( path, schemaFileType );
    }

    /**
     * One instance serves a transformation: it handles the source with isSource true, then
     * setIsTarget switches it for the target. Errors from file lookups are stored rather than
     * thrown, and the caller must call throwOnError after each handle.
     */
    private final class DeployDataStructureVisitor
	{
		private DeployDataStructureVisitor( Transformation tran, boolean isSource )
		{
			this.isSource = isSource;
			this.tran = tran;
		}
		
		/**
		 * Chooses source or target behaviour: which database rows are added and the direction of
		 * chain links.
		 */
		private boolean isSource;
		private final Transformation tran;
		/**
		 * Null or empty means no error; only XML and JSON structures set it.
		 */
		private String error;
		
		/**
		 * Clears any source error as well, which is safe only because updateTransformation throws
		 * the source error before calling this.
		 */
		private void setIsTarget()
		{
			isSource = false;
			error = null;
		}
		
		/**
		 * The first matching type check wins, so a structure that is an instance of several of
		 * these types takes the earlier branch; any other structure adds nothing.
		 */
		public void handle( DataStructure ds )
		{
			if ( ds instanceof DatabaseStructure )
			{
				visit( (DatabaseStructure)ds );
			}
			else if ( ds instanceof LdapStructure )
			{
				visit( (LdapStructure)ds );
			}
			else if ( ds instanceof WebServiceStructure )
			{
				visit( (WebServiceStructure)ds );
			}
			else if ( ds instanceof XmlStructure )
			{
				visit( (XmlStructure)ds );
			}
            else if ( ds instanceof JsonStructure )
            {
                visit( (JsonStructure)ds );
            }
			else if ( ds instanceof XsdBasedStructure )
			{
				visit( (XsdBasedStructure)ds );
			}
		}
		
		/**
		 * Fields, tables and relations are sent for both sides, while filters and the SQL script
		 * are sent only for a source.
		 */
		private void visit( DatabaseStructure ds )
		{
			final String tranDefId = tran.getID().toString();
			addDbFields( ds, tranDefId );
			addDbTables( ds, tranDefId, isSource );
			addTranRelations( ds, tranDefId );
			if ( isSource )
			{
				addTranFilters( ds, tranDefId );
				addSqlScript( ds, tranDefId );
			}
		}
		
		private void visit( LdapStructure ds )
		{
			// Search parameters only exist for sources; structure entries are sent for both sides
			// with a side flag.
			if ( isSource )
				updateLdapSourceSearchParameters( tran, ds );
			updateLdapStructureEntries( tran, ds, isSource );
		}
		
		private void visit( WebServiceStructure ds )
		{
        	// For a source the call's output feeds the transformation function; for a target the
        	// function feeds the call, so the link pair order is reversed.
        	if ( isSource )
        	{
        		final String[] linkValues = TransformationChainLink.getPropertyValues(
        			null, ds.getFunctionCallId(), tran.getFunctionID() );
        		m_updatedTranChainLinks.add( getInterchangeDataRow( linkValues ) );
        	}
        	else
        	{
        		final String[] linkValues = TransformationChainLink.getPropertyValues(
        			null, tran.getFunctionID(), ds.getFunctionCallId() );
        		m_updatedTranChainLinks.add( getInterchangeDataRow( linkValues ) );
        	}
		}
		
		private void visit( XsdBasedStructure ds )
		{
			// Same link direction rule as for web service structures, with no operation in the
			// link.
			final String[] linkValues = isSource
				? TransformationChainLink.getPropertyValues( null, ds.getFunctionCallId(), tran.getFunctionID() )
				: TransformationChainLink.getPropertyValues( null, tran.getFunctionID(), ds.getFunctionCallId() );
            
			m_updatedTranChainLinks.add( getInterchangeDataRow( linkValues ) );
		}
		
		private void visit( XmlStructure ds )
		{
			try
			{
				// Registers the XML file as a required file; a failure becomes the stored error
				// with the structure name.
				addPathForXmlStructure( ds );
			}
			catch ( final DeployException e )
			{
				error = "Failed to get the XML schema/dtd file for XML structure " + ds.getName()  + " from the file store. " + e.getMessage();
			}
		}
		
        private void visit( JsonStructure ds )
        {
            try
            {
                // Same as the XML case, for the JSON structure's file name.
                addPathForJsonStructure( ds );
            }
            catch ( final DeployException e )
            {
                error = "Failed to get the JSON structure file " + ds.getFileName() + " from the file store. " + e.getMessage();
            }
        }
        
		/**
		 * Throws with the message built during handle; an empty message is treated as no error.
		 */
		private void throwOnError() throws DeployException
		{
			if ( error != null && !error.isEmpty() )
				throw new DeployException( error );
		}
	}
    
	/**
	 * Applies client-server encoding to the non-empty values in the given column
	 * of each row in m_updatedRows.
	 */
    private void serverEncodeColumn( int column )
    {
        // Changes the rows in place and does nothing when the current type has no rows;
        // populateMainEntities uses it on column 2 of script rows before building their table.
        if ( m_updatedRows == null || m_updatedRows.isEmpty() )
            return;
            
        for ( final InterchangeDataRow row : m_updatedRows )
        {
            final String[] fields = row.getFields();
            final String cell = fields[ column ];
            // Null and empty cells are left as they are, so only real values are encoded.
            if ( cell == null || cell.isEmpty() )
                continue;
            
            fields[ column ] = ClientServerCommunicationUtils.encodeString( cell );
            row.setFields( fields );
        }
    }

	private void updateConnectorCall( ConnectorCall cc ) throws DeployException
	{
		// Both schemas are read before the check, so a connector call must have both structures
		// even when no request schema file is needed.
		final CallStructureSchema inputSchema = cc.getInputStructure().getSchema();
		final CallStructureSchema outputSchema = cc.getOutputStructure().getSchema();
		
		// The input schema file is required only when the call has a request transformation; the
		// output schema file is always required.
		if ( cc.hasRequestTransformation() )
		    addRequiredFile( inputSchema.getSchemaName(), schemaFileType );
		
		addRequiredFile( outputSchema.getSchemaName(), schemaFileType );
	}
	
    private void updateTransformation( Transformation transformation ) throws DeployException
    {
    	// One visitor handles both sides; see DeployDataStructureVisitor for why the order of
    	// handle, throwOnError and setIsTarget matters.
    	final DeployDataStructureVisitor v = new DeployDataStructureVisitor( transformation, true );
    	final DataStructure isource = transformation.getInputStructure();
    	if ( isource != null )
    	{
    		v.handle( isource );
    		// A source error is thrown before the target is looked at, so the target adds no rows
    		// in that case.
    		v.throwOnError();
    	}
    	final DataStructure itarget = transformation.getOutputStructure();
    	if ( itarget != null )
    	{
    		v.setIsTarget();
    		v.handle( itarget );
    		v.throwOnError();
    	}

        // Mapping rows are changed in place before being wrapped, so the arrays from
        // getMapListValues hold encoded values afterwards.
        for ( final String[] mapping : transformation.getMapListValues() )
        {
            //----------------------------------------------------------------------------------------------------
            // The map list value is in the third index of the mapping array; encode it for the server.
            //----------------------------------------------------------------------------------------------------
            mapping[ 2 ] = ClientServerCommunicationUtils.encodeString( mapping[ 2 ] );
            m_updatedTranDef.add( getInterchangeDataRow( mapping ) );
        }
        // Runs after the structures are handled and the mappings are added; a DataCacheException
        // here ends the deploy with a DeployException.
        addJtrFiles( transformation, isource, itarget );
    }
    
    private void updateLdapStructureEntries( Transformation tran, LdapStructure ds, boolean isSource )
    {
    	final LdapStructureEntry[] objectClassEntries = ds.getClassEntries();
		// A structure without class entries adds no rows.
		if ( objectClassEntries != null && objectClassEntries.length > 0 )
		{
			// Transformation Id, source ("0") or target ("1"), OID, Selected Attribute Names, Selected Auxiliary Class OIDs
			final String tranDefId = tran.getID().toString();
			for ( final LdapStructureEntry e : objectClassEntries )
			{
				// Null entries in the array are skipped rather than treated as errors.
				if ( e != null )
				{
					final String[] row = new String[]{
						tranDefId, isSource ? "0" : "1", e.getOid().toString(), e.getAttributesAsString(), //$NON-NLS-1$ //$NON-NLS-2$
						e.getAuxiliaryClassesAsString()  };
					m_updatedLdapStructureEntry.add( new InterchangeDataRow( row ) );
				}
			}
		}
    }
    
    private void updateLdapSourceSearchParameters( Transformation tran, LdapStructure ds )
    {
    	final NumericOid[] structuralClassOids = ds.getStructuralObjectClassOids();
    	// Null or empty OID lists add nothing.
    	if ( structuralClassOids == null || structuralClassOids.length == 0 )
    		return;
    	
    	final String tranDefId = tran.getID().toString();
    	for ( final NumericOid sparam_oid : structuralClassOids )
    	{
    		final LdapSearchParameters s = ds.getSearchParameters( sparam_oid );
    		if ( s != null )
    		{
    			final String className = s.getClassName();
    			// Classes without a name and parameters with a null base DN add no row, so only
    			// complete searches are sent.
    			if ( className == null || className.isEmpty() )
    				continue;
    			
    			final String baseDN = s.getBaseDN();
    			if ( baseDN != null )
    			{
    				final String objectClassOID = sparam_oid.toString();
    				final String filter = s.getFilter();
    				// The scope is sent as its API code in text form; a null filter becomes an
    				// empty string.
    				final int scope = s.getScope().getApiCode();
    				// Transformation Id, Class name, Base DN, Filter, Search scope, OID
	    			final String[] row = new String[]{ tranDefId, className, baseDN, filter != null ? filter : "", //$NON-NLS-1$
	    				Integer.toString( scope ), objectClassOID };
            		m_updatedLdapSearchParameters.add( new InterchangeDataRow( row ) );
    			}
    		}
    	}
    }
    
    /**
     * Adds the JTR data of a transformation's input and output structures to the m_transformationJtrs
     * collection.
     * @param transformation The transformation from which the input and (possibly) output data structures were gathered.
     * @param isource The input structure for the transformation.  It can be null.
     * @param itarget The output data structure.  It can be null.
     * @throws DeployException If the JTR data cannot be retrieved from the data cache.
     */
    private void addJtrFiles( Transformation transformation, DataStructure isource, DataStructure itarget )
    throws DeployException
    {
        // Both flags come from shouldJtrBeSentToServer, which returns true for any input, so every
        // transformation reaching here gets one CJtrFile with both sides read from the data cache.
        try
        {
            final boolean sourceNeedsBackup = shouldJtrBeSentToServer( isource );
            final boolean targetNeedsBackup = shouldJtrBeSentToServer( itarget );
            if ( !sourceNeedsBackup && !targetNeedsBackup )
                return;

            final CJtrFile javaFile = new CJtrFile();

            javaFile.setTransformationGuid( transformation.getID().toString() );
            // Both sides start null so a side that is not needed is sent as null rather than left
            // unset.
            javaFile.setSourceJtrZippedBase64( null );
            javaFile.setTargetJtrZippedBase64( null );

            if ( sourceNeedsBackup )
                javaFile.setSourceJtrZippedBase64( m_deployData.getInputMappingStructure( transformation.getID() ) );

            if ( targetNeedsBackup )
                javaFile.setTargetJtrZippedBase64( m_deployData.getOutputMappingStructure( transformation.getID() ) );

            // Collected for the separate uploadJtrFiles call that Executor.run makes after the
            // main data is sent.
            m_transformationJtrs.add( javaFile );
        }
        catch ( final DataCacheException e )
        {
            throw new DeployException( "Failed to get the jtr files for the \"" + transformation.getName() + "\" transformation. Reason: " + e.getMessage(), e ); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }
    
    private static boolean shouldJtrBeSentToServer( DataStructure integrationEntityDataStructure )
    {
        // Returns true for any structure, including null, so the null checks upstream do not stop
        // JTR data being sent.
        return true;
    }

    private void addTranRelations( DatabaseStructure ds, final String id )
	{
		// Each row the builder returns for this structure and transformation id becomes one
		// relation row.
		final TableRelationshipDeployFieldBuilder b = new TableRelationshipDeployFieldBuilder();
		for ( final String[] row : b.build( ds, id ) )
		{
			m_updatedDbTranRelations.add( getInterchangeDataRow( row ) );
		}
	}
	
	private void addDbTables( DatabaseStructure ds, final String id, boolean isSource )
	{
		// One table row per database structure, with the side passed through to the column values.
		final String[] row = ds.getDbTables().getColumnValues( id, isSource );
		m_updatedDbTables.add( getInterchangeDataRow( row ) );
	}
	
	private void addDbFields( DatabaseStructure dbStruct, final String id )
	{
		// One row per field entry of the structure.
		final DbFields.Entry[] entries = dbStruct.getDbFields().getAllEntries();
		for ( final DbFields.Entry dbFields : entries )
		{
			final String[] row = dbFields.getColumnValues( id );
			m_updatedDbFields.add( getInterchangeDataRow( row ) );
		}
	}
	
	private void addSqlScript( DatabaseStructure dbStruct, final String id )
	{
		final SqlScript sqlScript = dbStruct.getSqlScript();
		// One row per script entry; only sources reach this method.
		for ( final SqlScript.Entry e : sqlScript.getAllEntries() )
		{
			final String[] row = e.getColumnValues( id );
			m_updatedSqlScript.add( getInterchangeDataRow( row ) );
		}
	}
	
	private void addTranFilters( DatabaseStructure ds, final String id )
	{
		// Heirarchical filters
		final DbTranFilters hierarchicalFilters = ds.getHierarchicalFilters();
		final List<org.alrania.integration.data.structure.database.DbTranFilters.Entry> entries = hierarchicalFilters.getAllEntries();
		for ( final org.alrania.integration.data.structure.database.DbTranFilters.Entry filter : entries )
		{
			final String[] row = filter.getColumnValues( id, hierarchicalFilters );
			m_updatedTranFilters.add( getInterchangeDataRow( row ) );
		}
	}

	/**
	 * Folder column state is worked out once by addFolderProperties and never reset, so it is
	 * shared by every folder type in a deploy and by later deploys on the same wrapper.
	 */
	private String[] m_clientColumnNamesFolders = null;
	private String[] m_serverColumnNamesFolders = null;
	private String[] m_serverColumnNamesExtendedFolders = null;
	private final List<InterchangeDataRow> m_updatedFolders = Lists.newArrayList();
	private final List<InterchangeDataRow> m_updatedFolderItems = Lists.newArrayList();
	/**
	 * Entity column state for the current type; initNewEntityType nulls only m_serverColumnNames,
	 * and updateEntity resets the extended array when it recomputes.
	 */
	private String[] m_clientColumnNames = null;
	/**
	 * Also the header for the next table getInterchangeDataTable builds, so it is reassigned
	 * before each auxiliary table.
	 */
	private String[] m_serverColumnNames = null;
	private String[] m_serverColumnNamesExtended = null;
	/**
	 * Null until the first initNewEntityType call, which must come before any folder walk or
	 * updateEntity call.
	 */
	private List<InterchangeDataRow> m_updatedRows = null;
	/**
	 * Same lifetime as m_updatedRows: replaced with a new list for each entity type.
	 */
	private List<String> m_deletedIds = null;
	/**
	 * Shared by every entity type and by folders, and sent once as the entity properties table.
	 */
	private final List<InterchangeDataRow> m_extendedEntityProperties = Lists.newArrayList();
	/**
	 * The last four fields are set by deployInterchangeModel before the Executor runs and are read
	 * by the walk methods.
	 */
	private DeployData m_deployData;
	/**
	 * Absent by default, which lets local-file sources and targets deploy to any server.
	 */
	private Optional<Predicate<ServerInfo>> localHostDetector = Optional.absent();
	private PermissionsManager m_permissionsManager;
	private FileStore m_fileStore;
	private AppliedPipelinePluginStore m_pipelinePluginStore;
	
	/**
	 * Appends to the list created by the last initNewEntityType, so several types can share one id
	 * list when it is not reset in between.
	 */
	private void deleteItems( final Collection<IntegrationId> ids )
	{
		for ( final IntegrationId id : ids )
			m_deletedIds.add( id.toString() );
	}
	
	/**
	 * Starts a new entity type: new row and id lists, and a null header so the next mapped entity
	 * works the columns out again.
	 */
	private void initNewEntityType()
	{
		m_serverColumnNames = null;
		m_updatedRows = Lists.newArrayList();
		m_deletedIds = Lists.newArrayList();
	}
	
	/**
	 * Helper that wraps a value array in a new row with setFields.
	 */
	private static InterchangeDataRow getInterchangeDataRow( final String[] fields )
	{
		final InterchangeDataRow newRow = new InterchangeDataRow();
		newRow.setFields( fields );
		return newRow;
	}
	
	/**
	 * The header is whatever m_serverColumnNames holds at call time, so callers set it first; for
	 * example the DB fields table is built right after m_serverColumnNames is set to
	 * DbFields.Entry.getColumnNames().
	 */
	private InterchangeDataTable getInterchangeDataTable( final List<InterchangeDataRow> rows )
	{
		// A null header throws IllegalStateException, which happens when rows exist but no header
		// was set.
		if ( m_serverColumnNames == null )
			throw new IllegalStateException( "The column names have not been set (m_serverColumnNames). This is a bug." ); //$NON-NLS-1$
		
		final InterchangeDataTable dataTable = new InterchangeDataTable();
		dataTable.setColumnNames( m_serverColumnNames );
		dataTable.setRows( rows.toArray( new InterchangeDataRow[ rows.size() ] ) );
		return dataTable;
	}

	/**
	 * Holds one deploy's inputs and runs its steps in order; it is run on the caller's thread, not
	 * a separate one.
	 */
	private final class Executor implements Runnable
	{
	    private final DeployInterchangeData deployer;
		private final DeployData deployData;
		private final IntegrationProject project;
		private final DeployCallback callback;
		private final ServerInfo serverInfo;
		private final String user;
		
		public Executor( final DeployInterchangeData deployer, final DeployData deployData, final DeployCallback callback, final ServerInfo serverInfo, final String user )
		{
            this.deployer = deployer;
			this.deployData = deployData;
			project = deployData.getProject();
			this.callback = callback;
			this.serverInfo = serverInfo;
			this.user = user;
		}

		/**
		 * Checks the thread's interrupt flag between the steps and calls callback.cancelled when
		 * it is set; a cancel after deployInterchangeData means the server already received the
		 * data.
		 */
		public void run()
		{
		    //----------------------------------------------------------------------------------------------------
		    // Do not allow local files if the current deploy connection is not a local server.
		    //----------------------------------------------------------------------------------------------------
		    try
            {
                // Done first so a project with local files is rejected before any rows are built
                // or anything is sent.
                checkLocalFiles();
            }
            catch ( DeployException e )
            {
                callback.caught( e );
                return;
            }

			//----------------------------------------------------------------------------------------------------
		   	// Create the interchange data structure and write all of the project's contents to it.
		   	//----------------------------------------------------------------------------------------------------
			final InterchangeDataHolder interchangeDataHolder = new InterchangeDataHolder();
			final InterchangeIdHolder interchangeIdHolder = new InterchangeIdHolder();
			
			try
			{
			    // A DeployException from any walk stops the deploy before anything is sent.
			    populateMainEntities( interchangeDataHolder, interchangeIdHolder );
			}
			catch ( final DeployException e )
			{
			    callback.caught( e );
			    return;
			}
			
			if ( Thread.currentThread().isInterrupted() )
			{
				callback.cancelled();
				return;
			}
			
			// Adds project, folder, permission and extended-property tables; it throws no checked
			// exceptions.
			populateAuxiliaryProperties( interchangeDataHolder, interchangeIdHolder );
			if ( Thread.currentThread().isInterrupted() )
			{
				callback.cancelled();
				return;
			}

			// Builds success or failure results tagged with the project, server and user for the
			// callback.
			final DeployResultFactory results = new DeployResultFactory( project, serverInfo, user );
		    
		    try
		    {
		        final String username = wsConfiguration.getUserName();
		    	final String passwordHash = wsConfiguration.getPasswordHash();
		    	
		    	// Handle any required files for this deployment (e.g., WSDL files if we have any web service calls).
		    	final CRequiredFiles requiredFiles = getRequiredFilesWsInput();
		    	// May throw DeployException when the parent and child lists end up different
		    	// lengths; that is reported as a failed deploy.
		    	final CFileDependencies fileDeps = getFileDependencies();
		    	
		    	// Null means no required files were gathered, so the file check round trips are
		    	// skipped.
		    	if ( requiredFiles != null )
		    	{
			    	// The first check sends paths, MD5 sums and dependencies without contents, so
			    	// the server can report which files it already has.
			    	final CFileCheckResult fileCheckResult = deployer.checkRequiredFiles(
			    		username, passwordHash, fileDeps, requiredFiles );
			    	
			    	if ( Thread.currentThread().isInterrupted() )
			    	{
			    		callback.cancelled();
			    		return;
			    	}
			    	
			    	// A non-zero status means the server lacks some files; contents are then
			    	// attached and the same request is sent again.
			    	if ( fileCheckResult.getFileCheckStatus() != 0 )
			    	{
		    	        // Attach the contents of the files the server doesn't have, then check again.
				    	AddRequiredFilesWithContent( fileCheckResult.getAvailableRequiredFiles() );
	
				    	// The same requiredFiles object is sent again; its array holds the same
				    	// CRequiredFile objects that AddRequiredFilesWithContent just filled.
				    	final CFileCheckResult fileCheckResult2 = deployer.checkRequiredFiles(
				    	    username, passwordHash, fileDeps, requiredFiles );
				    	
				    	if ( Thread.currentThread().isInterrupted() )
				    	{
				    		callback.cancelled();
				    		return;
				    	}
				    	
				    	// A second non-zero status is reported as a DeployException through
				    	// caught, not as a failed result.
				    	if ( fileCheckResult2.getFileCheckStatus() != 0 )
				    	{
						    callback.caught( new DeployException( "Failed to upload all required files. The server says that some files are missing but we don't have them to send. This is most likely a bug, please report it" ) ); //$NON-NLS-1$
						    return;
				    	}
			    	}
		    	}
		    	
                // Set here rather than during population because the plugin rows are collected in
                // a list the Executor does not reset.
                interchangeDataHolder.setPipelinePluginEntityAssociations( EntityPipelinePlugin.getInterchangeDataTable( m_entityPipelinePlugins ) );
		    	DeployLog.LOG.info( "Now sending the project data to the server" ); //$NON-NLS-1$
		    	// The main upload: deleted ids and data tables in one call; a RemoteException is
		    	// reported as a failed deploy.
		    	final CDeployResults results2 = deployer.deployInterchangeData( username, passwordHash, interchangeIdHolder, interchangeDataHolder );
		    	DeployLog.LOG.info( "The server has acknowledged that it receieved the data" ); //$NON-NLS-1$
		    	
		    	if ( Thread.currentThread().isInterrupted() )
		    	{
		    		callback.cancelled();
		    		return;
		    	}
		    	
		    	CDeployResults jtrResult = null;
                // JTR data goes in a second call, only when at least one transformation was dirty.
                if ( m_transformationJtrs.size() > 0 )
                {
                    final CJtrFiles cjtrFiles = new CJtrFiles();
                    cjtrFiles.setJtrFiles( m_transformationJtrs.toArray( new CJtrFile[ m_transformationJtrs.size() ] ) );
                    DeployLog.LOG.info( "Now sending JTR files to the server" ); //$NON-NLS-1$
                    jtrResult = deployer.uploadJtrFiles( username, passwordHash, cjtrFiles );
                    DeployLog.LOG.info( "The server has acknowledged that it receieved the JTR files" ); //$NON-NLS-1$
                    
                    if ( Thread.currentThread().isInterrupted() )
                    {
                        callback.cancelled();
                        return;
                    }
                }

		    	final CDeployWarning[] warnings = results2.getWarnings();
	            // A LinkedHashSet drops duplicate entity warnings while keeping the order the
	            // server sent them.
	            final LinkedHashSet<EntityWarning> conversionResultWarnings = new LinkedHashSet<EntityWarning>();
	            final List<String> genericMessages = Lists.newArrayList();
	            
	            if ( warnings != null )
                {
                for ( final CDeployWarning warning : warnings )
	        		fillDeployWarning( warning, conversionResultWarnings, genericMessages );
                }
                
	            // JTR warnings are merged into the same collections as the main deploy warnings.
	            if ( jtrResult != null )
	            {
	                final CDeployWarning[] jtrWarnings = jtrResult.getWarnings();
                    if ( jtrWarnings != null )
                    {
                    for ( final CDeployWarning warning : jtrWarnings )
                        fillDeployWarning( warning, conversionResultWarnings, genericMessages );
                    }
	            }
		    	
		    	// Success is reported even when the server returned warnings; they travel inside
		    	// the result.
		    	callback.deployComplete( deployData, results.success( genericMessages, Lists.newArrayList( conversionResultWarnings ) ) );
		    }
		    catch ( final DeployException e )
		    {
		    	// Only DeployException and RemoteException become failed results; any other
		    	// exception leaves run without a callback.
		    	callback.deployComplete( deployData, results.failure( e ) );
		    	return;
		    }
            catch ( RemoteException e )
            {
                callback.deployComplete( deployData, results.failure( e ) );
                return;
            }
		}
		
	    private void checkLocalFiles() throws DeployException
        {
            // With no detector the check is off; with one that returns true the server is local
            // and anything may deploy.
            if ( !localHostDetector.isPresent() )
                return;
            
            if ( localHostDetector.get().apply( serverInfo ) )
                return;
            
            final IntegrationProject project = deployData.getProject();
            // Throws when any source or target has a LocalFile location while the server is not
            // local.
            if ( !anyLocalFile( project.getAllEntitiesOfClass( Source.class ) )
                    && !anyLocalFile( project.getAllEntitiesOfClass( Target.class ) ) )
                return;
            
            throw new DeployException(
                "Local File Sources and Targets can only be deployed to a server running on the local machine." ); //$NON-NLS-1$
        }
        
        private boolean anyLocalFile( final Iterable<? extends Locatable> locatables )
        {
            for ( final Locatable locatable : locatables )
            {
                // Only the location type is checked.
                if ( locatable.getLocation().getDataLocationType() == DataLocationType.LocalFile )
                    return true;
            }
            
            return false;
        }
		
		private CFileDependencies getFileDependencies() throws DeployException
		{
			// Returns null when no dependencies were recorded; the service then receives no
			// dependency data.
			if ( m_fileDependencies.size() < 1 )
				return null;
			
			// Flattens the map into two parallel lists. Example: {a.xsd: [b.xsd, c.xsd]} gives
			// parents [a.xsd, a.xsd] and children [b.xsd, c.xsd].
			final List<String> parentFilePaths = Lists.newArrayList();
			final List<String> childFilePaths = Lists.newArrayList();
			final Set<String> keySet = m_fileDependencies.keySet();
            for ( final String parentPath : keySet )
            {
        		final List<String> childPaths = m_fileDependencies.get( parentPath );
        		for ( final String childPath : childPaths )
        		{
        			// Pairs where either path is empty are left out.
        			if ( parentPath.length() > 0 && childPath.length() > 0 )
        			{
            			parentFilePaths.add( parentPath );
            			childFilePaths.add( childPath );
        			}
        		}
            }
            
            final int nDeps = parentFilePaths.size();
            // Parents and children are always added together, so the lengths match; the check
            // throws DeployException if they ever differ.
            if ( nDeps != childFilePaths.size() )
				throw new DeployException( "Internal Client Error: nDeps != childPaths.size(). Please report this bug." ); //$NON-NLS-1$

			final CFileDependencies fileDeps = new CFileDependencies();
			
			fileDeps.setParentFilePath( parentFilePaths.toArray( new String[ nDeps ] ) );
			fileDeps.setChildFilePath( childFilePaths.toArray( new String[ nDeps ] ) );
			
			return fileDeps;
		}
		
		/**
		 * Linear search by exact path; returns null when the server list is null or lacks the
		 * path.
		 */
		private CRequiredFile FindRequiredFile( final String path, final CRequiredFile[] availableRequiredFiles )
		{
			if ( availableRequiredFiles == null )
				return null;
			
			for ( final CRequiredFile rf : availableRequiredFiles )
			{
				if ( rf.getPath().equals( path ) )
					return rf;
			}
		
			return null;
		}
		
		// This method fills in the zipped base-64 data for each of the CRequiredFile objects in this.m_requiredFiles
		// if (a) the file has a different MD5 than the one passed in via the "availableRequiredFiles" parameter
		// or (b) the file wasn't provided by the availableRequiredFiles parameter.  URLs are skipped.
		private void AddRequiredFilesWithContent( final CRequiredFile[] availableRequiredFiles ) throws DeployException
		{
		    for ( final CRequiredFile rf : m_requiredFiles )
		    {
		    	final CRequiredFile availableRequiredFile = FindRequiredFile( rf.getPath(), availableRequiredFiles );
		    	// MD5 sums are compared ignoring case, so "AB12" and "ab12" count as the same
		    	// file.
		    	if ( availableRequiredFile == null || !availableRequiredFile.getMD5().equalsIgnoreCase( rf.getMD5() ) )
		    	{
			    	final String path = rf.getPath();
			    	// URLs have no local contents, so they are left for the server to fetch.
			    	if ( isUrl( path ) )
			    		continue;
			    	
			    	try
			    	{
				    	final FileStore fileStore = m_fileStore;
				    	final FileStoreFile fileStoreFile = fileStore.getFile( path );
				    	final File f = fileStoreFile.getPhysicalRepresentation();
				    	
			        	// Reads the stored file, deflates it and Base64-encodes it; the
			        	// modification time is refreshed from the same file.
			        	rf.setZippedBase64Contents( ZipUtils.deflateAndBase64EncodeFileContents( f.getAbsolutePath() ) );
			        	rf.setModifiedTime( f.lastModified() );
			    	}
			    	catch ( final IOException e )
			    	{
			            throw new DeployException( e );
			    	}
		    	}
		    }
		}
		
		private CRequiredFiles getRequiredFilesWsInput()
		{
			// Null when nothing is required, which tells run to skip the file check.
			if ( m_requiredFiles.size() < 1 ) return null;
			
			final CRequiredFiles inp = new CRequiredFiles();
			
			inp.setRequiredFiles( m_requiredFiles.toArray( new CRequiredFile[ m_requiredFiles.size() ] ) );
			
			return inp;
		}

		private void fillDeployWarning(CDeployWarning warning,
				final Set<EntityWarning> entityWarnings,
				final List<String> genericWarnings)
		{
			final CIntegrationEntity e = warning.getEntity();
			// Warnings without an entity go to the generic list; others are keyed by the entity
			// the server named.
			if ( isGlobalWarning( e ) )
				genericWarnings.add( warning.getWarning() );
			else
				entityWarnings.add( new EntityWarningImpl( getIntegrationEntityId( e ), warning.getWarning() ) );
		}
		
		private boolean isGlobalWarning( CIntegrationEntity e )
		{
			// Any entity type id below 1, such as 0, marks a warning that is not about a specific
			// entity.
			return e.getEntityTypeId() < 1;
		}
		
		/**
		 * Each block repeats the same steps for one entity type: reset with initNewEntityType,
		 * collect deleted ids, walk the type's root folder, then set the id list and table only
		 * when non-empty. Auxiliary tables follow their owning type with their own headers.
		 */
		private void populateMainEntities( final InterchangeDataHolder idh, final InterchangeIdHolder iids )
                throws DeployException
		{
			//----------------------------------------------------------------------------------------------------
		   	// Get and add documents.
		   	//----------------------------------------------------------------------------------------------------
			initNewEntityType();
			deleteItems( deployData.getDeletedItemsOfType( EntityType.Document ) );
			updateFolder( project.getRootFolder( EntityType.Document ) );
			if ( m_deletedIds.size() > 0 )
			    iids.setDocumentsTab_ids( toArray( m_deletedIds ) );
			if ( m_updatedRows.size() > 0 )
				idh.setDocumentsTab( getInterchangeDataTable( m_updatedRows ) );
			if ( !m_updatedDocumentDefinitions.isEmpty() )
			{
				// The header is swapped to the definitions columns; the field validations table is
				// only built when definitions exist as well.
				m_serverColumnNames = TextDocument.getDocumentDefinitionsColumnNames();
				idh.setDocument_DefinitionsTab( getInterchangeDataTable( m_updatedDocumentDefinitions ) );
				if  ( !m_updatedDocumentFieldValidations.isEmpty() )
				{
					m_serverColumnNames = TextDocument.getDocumentFieldValidationColumnNames();
					idh.setDocumentFieldValidationTab( getInterchangeDataTable( m_updatedDocumentFieldValidations ) );
				}
			}
			
			//----------------------------------------------------------------------------------------------------
		   	// Get and add sources.
		   	//----------------------------------------------------------------------------------------------------
			initNewEntityType();
			deleteItems( deployData.getDeletedItemsOfType( EntityType.Source ) );
			updateFolder( project.getRootFolder( EntityType.Source ) );
			if ( m_deletedIds.size() > 0 )
			    iids.setSourcesTab_ids( toArray( m_deletedIds ) );
			if ( m_updatedRows.size() > 0 )
				idh.setSourcesTab( getInterchangeDataTable( m_updatedRows ) );
			
			//----------------------------------------------------------------------------------------------------
		   	// Get and add targets.
		   	//----------------------------------------------------------------------------------------------------
			initNewEntityType();
			deleteItems( deployData.getDeletedItemsOfType( EntityType.Target ) );
			updateFolder( project.getRootFolder( EntityType.Target ) );
			if ( m_deletedIds.size() > 0 )
			    iids.setTargetsTab_ids( toArray( m_deletedIds ) );
			if ( m_updatedRows.size() > 0 )
			{
				idh.setTargetsTab( getInterchangeDataTable( m_updatedRows ) );
			}
			if ( m_updatedJmsLocationProperties.size() > 0 )
			{
			}
			
			//----------------------------------------------------------------------------------------------------
		   	// Get and add jms messages.
		   	//----------------------------------------------------------------------------------------------------
			initNewEntityType();
			deleteItems( deployData.getDeletedItemsOfType( EntityType.JmsMessage ) );
			updateFolder( project.getRootFolder( EntityType.JmsMessage ) );
			if ( m_deletedIds.size() > 0 )
			    iids.setJmsMessagesTab_ids( toArray( m_deletedIds ) );
			if ( m_updatedRows.size() > 0 )
				idh.setJmsMessagesTab( getInterchangeDataTable( m_updatedRows ) );
			
			//----------------------------------------------------------------------------------------------------
		   	// Get and add data elements.  This requires the server keys names for the specific row type.
		   	//----------------------------------------------------------------------------------------------------
			if ( m_updatedDataElements.size() > 0 )
			{
				m_serverColumnNames = getDataElementsKeyNames();
				idh.setDataElementsTab( getInterchangeDataTable( m_updatedDataElements ) );
			}
			
			//----------------------------------------------------------------------------------------------------
		   	// Get and add schedule entities.
		   	//----------------------------------------------------------------------------------------------------
			initNewEntityType();
			deleteItems( deployData.getDeletedItemsOfType( EntityType.Schedule ) );
			updateFolder( project.getRootFolder( EntityType.Schedule ) );
			if ( m_deletedIds.size() > 0 )
			    iids.setSchedulesTab_ids( toArray( m_deletedIds ) );
			if ( m_updatedRows.size() > 0 )
				idh.setSchedulesTab( getInterchangeDataTable( m_updatedRows ) );
			
			//----------------------------------------------------------------------------------------------------
		   	// Get and add message entities.
		   	//----------------------------------------------------------------------------------------------------
			initNewEntityType();
			deleteItems( deployData.getDeletedItemsOfType( EntityType.EmailMessage ) );
			updateFolder( project.getRootFolder( EntityType.EmailMessage ) );
			if ( m_deletedIds.size() > 0 )
			    iids.setMessagesTab_ids( toArray( m_deletedIds ) );
			if ( m_updatedRows.size() > 0 )
				idh.setMessagesTab( getInterchangeDataTable( m_updatedRows ) );
			
			//----------------------------------------------------------------------------------------------------
		   	// Get and add web service entities.
		   	//----------------------------------------------------------------------------------------------------
			initNewEntityType();
			deleteItems( deployData.getDeletedItemsOfType( EntityType.WebServiceCall ) );
			updateFolder( project.getRootFolder( EntityType.WebServiceCall ) );
			if ( m_deletedIds.size() > 0 )
			    iids.setWebServicesTab_ids( toArray( m_deletedIds ) );
			if ( m_updatedRows.size() > 0 ) {
				idh.setWebServicesTab( getInterchangeDataTable( m_updatedRows ) );
			}
			// Set after the web service table is built, so it does not change that table's header.
			m_serverColumnNames = CallRestrictions.getPropertyKeys();
			if ( m_updatedCallRestrictions.size() > 0 )
				idh.setCallRestrictionsTab( getInterchangeDataTable( m_updatedCallRestrictions ) );
			
			//----------------------------------------------------------------------------------------------------
		   	// Get and add script entities.
		   	//----------------------------------------------------------------------------------------------------
			initNewEntityType();
			deleteItems( deployData.getDeletedItemsOfType( EntityType.Script ) );
			updateFolder( project.getRootFolder( EntityType.Script ) );
			if ( m_deletedIds.size() > 0 )
			    iids.setScriptsTab_ids( toArray( m_deletedIds ) );
			// Script column 2 is encoded before the table is built, so the encoded values are what
			// the server receives.
			serverEncodeColumn( 2 );
			if ( m_updatedRows.size() > 0 )
				idh.setScriptsTab( getInterchangeDataTable( m_updatedRows ) );
			
			//----------------------------------------------------------------------------------------------------
		   	// Add transformation information.
		   	//----------------------------------------------------------------------------------------------------
			initNewEntityType();
			deleteItems( deployData.getDeletedItemsOfType( EntityType.Transformation ) );
			updateFolder( project.getRootFolder( EntityType.Transformation ) );
			if ( m_deletedIds.size() > 0 )
			    iids.setTransformationsTab_New_ids( toArray( m_deletedIds ) );
			if ( m_updatedRows.size() > 0 )
				idh.setTransformationsTab_New( getInterchangeDataTable( m_updatedRows ) );
			// Each auxiliary transformation table gets its own header just before it is built;
			// order matters because getInterchangeDataTable reads the shared field.
			m_serverColumnNames = DbFields.Entry.getColumnNames();
			if ( m_updatedDbFields.size() > 0 )
				idh.setDBFieldsTab( getInterchangeDataTable( m_updatedDbFields ) );
			m_serverColumnNames = DbTables.getColumnNames();
			if ( m_updatedDbTables.size() > 0 )
				idh.setDBTablesTab( getInterchangeDataTable( m_updatedDbTables ) );
			m_serverColumnNames = SqlScript.Entry.getColumnNames();
			if ( m_updatedSqlScript.size() > 0 )
				idh.setSqlScriptTab( getInterchangeDataTable( m_updatedSqlScript ) );
			m_serverColumnNames = DbTranFilters.Entry.getColumnNames();
			if ( m_updatedTranFilters.size() > 0 )
				idh.setTrans_FilterTab( getInterchangeDataTable( m_updatedTranFilters ) );
			m_serverColumnNames = DbTranRelations.Relation.getColumnNames();
			if ( m_updatedDbTranRelations.size() > 0 )
				idh.setTran_RelationsTab( getInterchangeDataTable( m_updatedDbTranRelations ) );
			m_serverColumnNames = Transformation.getMapListColumnNames();
			if ( m_updatedTranDef.size() > 0 )
				idh.setTransformation_DefinitionsTab( getInterchangeDataTable( m_updatedTranDef ) );
            m_serverColumnNames = LdapSearchParameters.getLdapSearchParametersColumnNames();
            if ( m_updatedLdapSearchParameters.size() > 0 )
            	idh.setLdapFiltersTab( getInterchangeDataTable( m_updatedLdapSearchParameters ) );
            m_serverColumnNames = LdapStructureEntry.getLdapStructureEntriesColumnNames();
            if ( m_updatedLdapStructureEntry.size() > 0 )
            	idh.setLdapStructureEntriesTab( getInterchangeDataTable( m_updatedLdapStructureEntry ) );
            
			//----------------------------------------------------------------------------------------------------
		   	// Get and add operation entities.
		   	//----------------------------------------------------------------------------------------------------
			initNewEntityType();
			deleteItems( deployData.getDeletedItemsOfType( EntityType.Operation ) );
			updateFolder( project.getRootFolder( EntityType.Operation ) );
			if ( !m_deletedIds.isEmpty() )
			    iids.setOperationsTab_ids( toArray( m_deletedIds ) );
			if ( !m_updatedRows.isEmpty() )
				idh.setOperationsTab( getInterchangeDataTable( m_updatedRows ) );
			
            initNewEntityType();
            // The reset before each of these tables clears rows and ids too, though these tables
            // use their own lists.
            m_serverColumnNames = getOperationPipelineKeys();
            if ( !m_operationPipelines.isEmpty() )
                idh.setOperationPipelines( getInterchangeDataTable( m_operationPipelines ) );
            initNewEntityType();
            m_serverColumnNames = getOperationGraphLayoutKeys();
            if ( !m_operationGraphLayout.isEmpty() )
                idh.setOperationGraphLayoutTab( getInterchangeDataTable( m_operationGraphLayout ) );
			
			initNewEntityType();
            m_serverColumnNames = TransformationChainLink.getPropertyKeys();
			if ( !m_updatedTranChainLinks.isEmpty() )
				idh.setTransformationChainLinksTab( getInterchangeDataTable( m_updatedTranChainLinks ) );
            
            //----------------------------------------------------------------------------------------------------
            // Get and add http endpoints entities.
            //----------------------------------------------------------------------------------------------------
            initNewEntityType();
            deleteItems( deployData.getDeletedItemsOfType( EntityType.HttpEndpoint ) );
            updateFolder( project.getRootFolder( EntityType.HttpEndpoint ) );
            if ( !m_deletedIds.isEmpty() )
                iids.setHttpEndpointsTab_ids( toArray( m_deletedIds ) );
            if ( !m_updatedRows.isEmpty() )
                idh.setHttpEndpointsTab( getInterchangeDataTable( m_updatedRows ) );

            initNewEntityType();
            // Endpoint operation rows use the header from TriggeredOperationsProperties, whose
            // columns must match the six values built in addTriggeredOperations.
            m_serverColumnNames = TriggeredOperationsProperties.getPropertyKeys();
            if ( !m_updatedHttpEndpointOperations.isEmpty() )
                idh.setHttpEndpointOperationsTab( getInterchangeDataTable( m_updatedHttpEndpointOperations ) );
            
            //----------------------------------------------------------------------------------------------------
            // Get the connector items.
            //----------------------------------------------------------------------------------------------------
            
            // Salesforce connector.
            initNewEntityType();
            deleteItems( deployData.getDeletedItemsOfType( EntityType.SalesforceConnector ) );
            updateFolder( project.getRootFolder( EntityType.SalesforceConnector ) );
            if ( !m_deletedIds.isEmpty() )
                iids.setSalesforceConnectorsTab_ids( toArray( m_deletedIds ) );
            if ( !m_updatedRows.isEmpty() )
                idh.setSalesforceConnectorsTab( getInterchangeDataTable( m_updatedRows ) );
            
            // Salesforce query.
            initNewEntityType();
            deleteItems( deployData.getDeletedItemsOfType( EntityType.SalesforceQuery ) );
            updateFolder( project.getRootFolder( EntityType.SalesforceQuery ) );
            if ( !m_deletedIds.isEmpty() )
                iids.setSalesforceQueriesTab_ids( toArray( m_deletedIds ) );
            if ( !m_updatedRows.isEmpty() )
                idh.setSalesforceQueriesTab( getInterchangeDataTable( m_updatedRows ) );
            
            // Salesforce upsert.
            initNewEntityType();
            deleteItems( deployData.getDeletedItemsOfType( EntityType.SalesforceUpsert ) );
            updateFolder( project.getRootFolder( EntityType.SalesforceUpsert ) );
            if ( !m_deletedIds.isEmpty() )
                iids.setSalesforceUpsertsTab_ids( toArray( m_deletedIds ) );
            if ( !m_updatedRows.isEmpty() )
                idh.setSalesforceUpsertsTab( getInterchangeDataTable( m_updatedRows ) );

            // Salesforce create.
            initNewEntityType();
            deleteItems( deployData.getDeletedItemsOfType( EntityType.SalesforceCreate ) );
            updateFolder( project.getRootFolder( EntityType.SalesforceCreate ) );
            if ( !m_deletedIds.isEmpty() )
                iids.setSalesforceCreatesTab_ids( toArray( m_deletedIds ) );
            if ( !m_updatedRows.isEmpty() )
                idh.setSalesforceCreatesTab( getInterchangeDataTable( m_updatedRows ) );

            // Salesforce update.
            initNewEntityType();
            deleteItems( deployData.getDeletedItemsOfType( EntityType.SalesforceUpdate ) );
            updateFolder( project.getRootFolder( EntityType.SalesforceUpdate ) );
            if ( !m_deletedIds.isEmpty() )
                iids.setSalesforceUpdatesTab_ids( toArray( m_deletedIds ) );
            if ( !m_updatedRows.isEmpty() )
                idh.setSalesforceUpdatesTab( getInterchangeDataTable( m_updatedRows ) );

            // Salesforce delete.
            initNewEntityType();
            deleteItems( deployData.getDeletedItemsOfType( EntityType.SalesforceDelete ) );
            updateFolder( project.getRootFolder( EntityType.SalesforceDelete ) );
            if ( !m_deletedIds.isEmpty() )
                iids.setSalesforceDeletesTab_ids( toArray( m_deletedIds ) );
            if ( !m_updatedRows.isEmpty() )
                idh.setSalesforceDeletesTab( getInterchangeDataTable( m_updatedRows ) );

            // Salesforce Bulk Load.
            initNewEntityType();
            deleteItems( deployData.getDeletedItemsOfType( EntityType.SalesforceBulkLoad ) );
            updateFolder( project.getRootFolder( EntityType.SalesforceBulkLoad ) );
            if ( !m_deletedIds.isEmpty() )
                iids.setSalesforceBulkLoadsTab_ids( toArray( m_deletedIds ) );
            if ( !m_updatedRows.isEmpty() )
                idh.setSalesforceBulkLoadsTab( getInterchangeDataTable( m_updatedRows ) );

            // SAP endpoint.
            initNewEntityType();
            deleteItems( deployData.getDeletedItemsOfType( EntityType.SapEndpoint ) );
            updateFolder( project.getRootFolder( EntityType.SapEndpoint ) );
            if ( !m_deletedIds.isEmpty() )
                iids.setSapEndpointsTab_ids( toArray( m_deletedIds ) );
            if ( !m_updatedRows.isEmpty() )
                idh.setSapEndpointsTab( getInterchangeDataTable( m_updatedRows ) );

            // SAP function.
            initNewEntityType();
            deleteItems( deployData.getDeletedItemsOfType( EntityType.SapFunction ) );
            updateFolder( project.getRootFolder( EntityType.SapFunction ) );
            if ( !m_deletedIds.isEmpty() )
                iids.setSapFunctionsTab_ids( toArray( m_deletedIds ) );
            if ( !m_updatedRows.isEmpty() )
                idh.setSapFunctionsTab( getInterchangeDataTable( m_updatedRows ) );

            // MSAX endpoint.
            initNewEntityType();
            deleteItems( deployData.getDeletedItemsOfType( EntityType.MSAXEndpoint ) );
            updateFolder( project.getRootFolder( EntityType.MSAXEndpoint ) );
            if ( !m_deletedIds.isEmpty() )
                iids.setMSAXEndpointsTab_ids( toArray( m_deletedIds ) );
            if ( !m_updatedRows.isEmpty() )
                idh.setMSAXEndpointsTab( getInterchangeDataTable( m_updatedRows ) );

            // MSAX function.
            initNewEntityType();
            deleteItems( deployData.getDeletedItemsOfType( EntityType.MSAXFunction ) );
            updateFolder( project.getRootFolder( EntityType.MSAXFunction ) );
            if ( !m_deletedIds.isEmpty() )
                iids.setMSAXFunctionsTab_ids( toArray( m_deletedIds ) );
            if ( !m_updatedRows.isEmpty() )
                idh.setMSAXFunctionsTab( getInterchangeDataTable( m_updatedRows ) );

            // EBS endpoint.
            initNewEntityType();
            deleteItems( deployData.getDeletedItemsOfType( EntityType.EBSEndpoint ) );
            updateFolder( project.getRootFolder( EntityType.EBSEndpoint ) );
            if ( !m_deletedIds.isEmpty() )
                iids.setEbsEndpointsTab_ids( toArray( m_deletedIds ) );
            if ( !m_updatedRows.isEmpty() )
                idh.setEbsEndpointsTab( getInterchangeDataTable( m_updatedRows ) );

            // EBS function.
            initNewEntityType();
            deleteItems( deployData.getDeletedItemsOfType( EntityType.EBSFunction ) );
            updateFolder( project.getRootFolder( EntityType.EBSFunction ) );
            if ( !m_deletedIds.isEmpty() )
                iids.setEbsFunctionsTab_ids( toArray( m_deletedIds ) );
            if ( !m_updatedRows.isEmpty() )
                idh.setEbsFunctionsTab( getInterchangeDataTable( m_updatedRows ) );

            // MS CRM endpoint.
            initNewEntityType();
            deleteItems( deployData.getDeletedItemsOfType( EntityType.MSCrmEndpoint ) );
            updateFolder( project.getRootFolder( EntityType.MSCrmEndpoint ) );
            if ( !m_deletedIds.isEmpty() )
                iids.setMSCrmEndpointsTab_ids( toArray( m_deletedIds ) );
            if ( !m_updatedRows.isEmpty() )
                idh.setMSCrmEndpointsTab( getInterchangeDataTable( m_updatedRows ) );
            
            // MS CRM function.
            initNewEntityType();
            deleteItems( deployData.getDeletedItemsOfType( EntityType.MSCrmDelete ) );
            // From here the five function types of this group share one row list and one
            // deleted-id list, since initNewEntityType is not called between them.
            updateFolder( project.getRootFolder( EntityType.MSCrmDelete ) );
            
            // The function types share one table; reset the column names before each type so that they are
            // worked out again, and keep the last ones found.
            final String[] serverColumnNames1 = m_serverColumnNames;
            m_serverColumnNames = null;
            deleteItems( deployData.getDeletedItemsOfType( EntityType.MSCrmCreate ) );
            updateFolder( project.getRootFolder( EntityType.MSCrmCreate ) );
            final String[] serverColumnNames2 = ( m_serverColumnNames != null ? m_serverColumnNames : serverColumnNames1 );
            m_serverColumnNames = null;
            deleteItems( deployData.getDeletedItemsOfType( EntityType.MSCrmUpdate ) );
            updateFolder( project.getRootFolder( EntityType.MSCrmUpdate ) );
            final String[] serverColumnNames3 = ( m_serverColumnNames != null ? m_serverColumnNames : serverColumnNames2 );
            m_serverColumnNames = null;
            deleteItems( deployData.getDeletedItemsOfType( EntityType.MSCrmUpsert ) );
            updateFolder( project.getRootFolder( EntityType.MSCrmUpsert ) );
            final String[] serverColumnNames4 = ( m_serverColumnNames != null ? m_serverColumnNames : serverColumnNames3 );
            m_serverColumnNames = null;
            deleteItems( deployData.getDeletedItemsOfType( EntityType.MSCrmQuery ) );
            updateFolder( project.getRootFolder( EntityType.MSCrmQuery ) );
            final String[] serverColumnNames5 = ( m_serverColumnNames != null ? m_serverColumnNames : serverColumnNames4 );
            // Example: if only the update and query types had dirty mapped entities, the query
            // columns win; if none did, the header stays as after the first walk, which may be
            // null and then throws only when rows exist.
            m_serverColumnNames = ( serverColumnNames5 != null ? serverColumnNames5 : serverColumnNames1 );
            if ( !m_deletedIds.isEmpty() )
                iids.setMSCrmFunctionsTab_ids( toArray( m_deletedIds ) );
            if ( !m_updatedRows.isEmpty() )
                idh.setMSCrmFunctionsTab( getInterchangeDataTable( m_updatedRows ) );
            
            // MS GP endpoint.
            initNewEntityType();
            deleteItems( deployData.getDeletedItemsOfType( EntityType.MSGPEndpoint ) );
            updateFolder( project.getRootFolder( EntityType.MSGPEndpoint ) );
            if ( !m_deletedIds.isEmpty() )
                iids.setMSGPEndpointsTab_ids( toArray( m_deletedIds ) );
            if ( !m_updatedRows.isEmpty() )
                idh.setMSGPEndpointsTab( getInterchangeDataTable( m_updatedRows ) );
            
            // MS GP function.
            initNewEntityType();
            deleteItems( deployData.getDeletedItemsOfType( EntityType.MSGPDelete ) );
            // Same shared-table pattern as the previous group, over three function types.
            updateFolder( project.getRootFolder( EntityType.MSGPDelete ) );
            
            // The function types share one table; reset the column names before each type so that they are
            // worked out again, and keep the last ones found.
            final String[] gpServerColumnNames1 = m_serverColumnNames;
            m_serverColumnNames = null;
            deleteItems( deployData.getDeletedItemsOfType( EntityType.MSGPCreate ) );
            updateFolder( project.getRootFolder( EntityType.MSGPCreate ) );
            final String[] gpServerColumnNames2 = ( m_serverColumnNames != null ? m_serverColumnNames : gpServerColumnNames1 );
            m_serverColumnNames = null;
            deleteItems( deployData.getDeletedItemsOfType( EntityType.MSGPUpdate ) );
            updateFolder( project.getRootFolder( EntityType.MSGPUpdate ) );
            final String[] gpServerColumnNames3 = ( m_serverColumnNames != null ? m_serverColumnNames : gpServerColumnNames2 );
            // The last non-null header found wins, falling back to the one left by the first walk.
            m_serverColumnNames = ( gpServerColumnNames3 != null ? gpServerColumnNames3 : gpServerColumnNames1 );
            if ( !m_deletedIds.isEmpty() )
                iids.setMSGPFunctionsTab_ids( toArray( m_deletedIds ) );
            if ( !m_updatedRows.isEmpty() )
                idh.setMSGPFunctionsTab( getInterchangeDataTable( m_updatedRows ) );
            
            
            // Auto Desk endpoint.
            initNewEntityType();
            deleteItems( deployData.getDeletedItemsOfType( EntityType.AutoDeskEndpoint ) );
            updateFolder( project.getRootFolder( EntityType.AutoDeskEndpoint ) );
            if ( !m_deletedIds.isEmpty() )
                iids.setAutoDeskEndpointsTab_ids( toArray( m_deletedIds ) );
            if ( !m_updatedRows.isEmpty() )
                idh.setAutoDeskEndpointsTab( getInterchangeDataTable( m_updatedRows ) );
            
            // Auto Desk function.
            initNewEntityType();
            deleteItems( deployData.getDeletedItemsOfType( EntityType.AutoDeskDelete ) );
            // Same pattern as the previous groups, over five function types.
            updateFolder( project.getRootFolder( EntityType.AutoDeskDelete ) );
            
            // The function types share one table; reset the column names before each type so that they are
            // worked out again, and keep the last ones found.
            final String[] adServerColumnNames1 = m_serverColumnNames;
            m_serverColumnNames = null;
            deleteItems( deployData.getDeletedItemsOfType( EntityType.AutoDeskCreate ) );
            updateFolder( project.getRootFolder( EntityType.AutoDeskCreate ) );
            final String[] adServerColumnNames2 = ( m_serverColumnNames != null ? m_serverColumnNames : adServerColumnNames1 );
            m_serverColumnNames = null;
            deleteItems( deployData.getDeletedItemsOfType( EntityType.AutoDeskUpdate ) );
            updateFolder( project.getRootFolder( EntityType.AutoDeskUpdate ) );
            final String[] adServerColumnNames3 = ( m_serverColumnNames != null ? m_serverColumnNames : adServerColumnNames2 );
            m_serverColumnNames = null;
            deleteItems( deployData.getDeletedItemsOfType( EntityType.AutoDeskUpsert ) );
            updateFolder( project.getRootFolder( EntityType.AutoDeskUpsert ) );
            final String[] adServerColumnNames4 = ( m_serverColumnNames != null ? m_serverColumnNames : adServerColumnNames3 );
            m_serverColumnNames = null;
            deleteItems( deployData.getDeletedItemsOfType( EntityType.AutoDeskGet ) );
            updateFolder( project.getRootFolder( EntityType.AutoDeskGet ) );
            final String[] adServerColumnNames5 = ( m_serverColumnNames != null ? m_serverColumnNames : adServerColumnNames4 );
            // Again the last non-null header found is used, or the one from the first walk.
            m_serverColumnNames = ( adServerColumnNames5 != null ? adServerColumnNames5 : adServerColumnNames1 );
            if ( !m_deletedIds.isEmpty() )
                iids.setAutoDeskFunctionsTab_ids( toArray( m_deletedIds ) );
            if ( !m_updatedRows.isEmpty() )
                idh.setAutoDeskFunctionsTab( getInterchangeDataTable( m_updatedRows ) );
            
            
            // NetSuite endpoint.
            initNewEntityType();
            deleteItems( deployData.getDeletedItemsOfType( EntityType.NetSuiteEndpoint ) );
            updateFolder( project.getRootFolder( EntityType.NetSuiteEndpoint ) );
            if ( !m_deletedIds.isEmpty() )
                iids.setNetSuiteEndpointsTab_ids( toArray( m_deletedIds ) );
            if ( !m_updatedRows.isEmpty() )
                idh.setNetSuiteEndpointsTab( getInterchangeDataTable( m_updatedRows ) );
            
            // NetSuite function.
            initNewEntityType();
            deleteItems( deployData.getDeletedItemsOfType( EntityType.NetSuiteDelete ) );
            // Same shared-table pattern, over five function types.
            updateFolder( project.getRootFolder( EntityType.NetSuiteDelete ) );
            
            // The function types share one table; reset the column names before each type so that they are
            // worked out again, and keep the last ones found.
            final String[] nsServerColumnNames1 = m_serverColumnNames;
            m_serverColumnNames = null;
            deleteItems( deployData.getDeletedItemsOfType( EntityType.NetSuiteCreate ) );
            updateFolder( project.getRootFolder( EntityType.NetSuiteCreate ) );
            final String[] nsServerColumnNames2 = ( m_serverColumnNames != null ? m_serverColumnNames : nsServerColumnNames1 );
            m_serverColumnNames = null;
            deleteItems( deployData.getDeletedItemsOfType( EntityType.NetSuiteUpdate ) );
            updateFolder( project.getRootFolder( EntityType.NetSuiteUpdate ) );
            final String[] nsServerColumnNames3 = ( m_serverColumnNames != null ? m_serverColumnNames : nsServerColumnNames2 );
            m_serverColumnNames = null;
            deleteItems( deployData.getDeletedItemsOfType( EntityType.NetSuiteUpsert ) );
            updateFolder( project.getRootFolder( EntityType.NetSuiteUpsert ) );
            final String[] nsServerColumnNames4 = ( m_serverColumnNames != null ? m_serverColumnNames : nsServerColumnNames3 );
            m_serverColumnNames = null;
            deleteItems( deployData.getDeletedItemsOfType( EntityType.NetSuiteQuery ) );
            updateFolder( project.getRootFolder( EntityType.NetSuiteQuery ) );
            final String[] nsServerColumnNames5 = ( m_serverColumnNames != null ? m_serverColumnNames : nsServerColumnNames4 );
            // The last non-null header found is used, or the one left by the first walk.
            m_serverColumnNames = ( nsServerColumnNames5 != null ? nsServerColumnNames5 : nsServerColumnNames1 );
            if ( !m_deletedIds.isEmpty() )
                iids.setNetSuiteFunctionsTab_ids( toArray( m_deletedIds ) );
            if ( !m_updatedRows.isEmpty() )
                idh.setNetSuiteFunctionsTab( getInterchangeDataTable( m_updatedRows ) );
		}
		
        /**
         * Copies the ids into a new array sized exactly to the list.
         */
        private String[] toArray( final List<String> ids )
        {
            return ids.toArray( new String[ ids.size() ] );
        }

        /**
		 * Adds the project properties, the extended entity properties, the common source operations,
		 * the folders, the folder items and the permissions to the given holders.
		 * @param idh
		 * @param iih
		 */
        private void populateAuxiliaryProperties( final InterchangeDataHolder idh, final InterchangeIdHolder iih )
		{
			//----------------------------------------------------------------------------------------------------
			// Add the project's own properties.
			//----------------------------------------------------------------------------------------------------
		    initNewEntityType();

			// The project row is sent on every deploy, with no dirty check.
			m_serverColumnNames = project.getPropertyKeys();
			final String[] values = project.getPropertyValuesForDeploy();
			m_updatedRows.add( getInterchangeDataRow( values ) );
			idh.setInterchangeProjectsTab( getInterchangeDataTable( m_updatedRows ) );
			
			//----------------------------------------------------------------------------------------------------
			// Add the extended entity properties.
			//----------------------------------------------------------------------------------------------------
			if ( m_extendedEntityProperties.size() > 0 )
			{
			    initNewEntityType();

				// Extended rows are sent under the ServerPropertyKey header, matching the four
				// fields built in updateEntityDetails.
				m_serverColumnNames = ServerPropertyKey.getPropertyKeys();
				idh.setEntityProperties( getInterchangeDataTable( m_extendedEntityProperties ) );
			}
			
			//----------------------------------------------------------------------------------------------------
			// Add the permissions for the project itself.
			//----------------------------------------------------------------------------------------------------
			updatePermissions( project, false );
            if ( !m_commonSourceOperations.isEmpty() )
            {
                // A fixed two-column header: operation id and sibling operation id.
                m_serverColumnNames = new String[ 2 ];
                m_serverColumnNames[ 0 ] = "operation_id";
                m_serverColumnNames[ 1 ] = SIBLING_OPERATION_ID;
                idh.setCommonSourceOperationsTab( getInterchangeDataTable( m_commonSourceOperations ) );
                if ( Thread.currentThread().isInterrupted() )
                {
                    // Returning here skips folders and permissions; run checks the interrupt flag
                    // again right after this method returns.
                    callback.cancelled();
                    return;
                }
            }

            //----------------------------------------------------------------------------------------------------
            // Add folders.
            //----------------------------------------------------------------------------------------------------
            initNewEntityType();
            deleteItems( deployData.getDeletedItemsOfType( EntityType.Folder ) );
            // The folder header was worked out during the entity walks; rows exist only if a
            // folder was dirty or moved, which sets the header first.
            m_serverColumnNames = m_serverColumnNamesFolders;
            if ( m_deletedIds.size() > 0 )
                iih.setFoldersTab_ids( toArray( m_deletedIds ) );
            if ( m_updatedFolders.size() > 0 )
                idh.setFoldersTab( getInterchangeDataTable( m_updatedFolders ) );

            // Folder items use a static header, unlike folders.
            m_serverColumnNames = FolderItem.getPropertyKeysStatic();
            if ( m_updatedFolderItems.size() > 0 )
                idh.setFolderItemTab( getInterchangeDataTable( m_updatedFolderItems ) );

            if ( Thread.currentThread().isInterrupted() )
            {
                callback.cancelled();
                return;
            }

            // One entry per role in the map, in the map's iteration order.
            final CUserPermissions[] permissions = new CUserPermissions[ m_userPermissions.size() ];
            int count = 0;
            
            for ( final Map.Entry<RoleId, List<CPermission>> entry : m_userPermissions.entrySet() )
            {
                final RoleId id = entry.getKey();
                // Each role's id becomes a string next to its collected permissions.
                permissions[ count++ ] = new CUserPermissions( id.toString(), getPermissions( entry.getValue() ) );
            }
            
            final PermissionsHolder permissionsHolder = new PermissionsHolder();
            permissionsHolder.setUserPermissions( permissions );
            idh.setPermissions( permissionsHolder );
		}
	}
	
    /**
     * Filled during the folder walks and turned into a table by EntityPipelinePlugin just before
     * sending.
     */
    private final ArrayList<EntityPipelinePlugin> m_entityPipelinePlugins = Lists.newArrayList();
	
    /**
     * One entry per dirty transformation; uploaded in a second call when not empty.
     */
    private final List<CJtrFile> m_transformationJtrs = Lists.newArrayList();
	
	private final WebServiceConfiguration wsConfiguration;
	
	/** The name of the deploy web service. */
    private static final String SERVICE_NAME =
        "konga_deploy_interchange_data";
    /**
     * Column name for the sibling operation, used as the second header entry of the common source
     * operations table.
     */
    private static final String SIBLING_OPERATION_ID = "siblingoperation_id";
    /**
     * Set by getDeployer on each call and read by deleteIntegrationProjects.
     */
    private ServerInfo serverInfo;
    private final ServerConnectionService connectionService;
	
	/**
	 * Upload a Jitterpak backup to the server
	 * @param backup The Jitterpak backup
	 * @param callback The callback to use when the upload is complete
	 */
	public void uploadJitterpakBackup(
		final JitterPackServerBackup backup, final UploadJitterPackCallback callback )
	{
        // When no deployer can be built the method returns without calling the callback.
        DeployInterchangeData deployer = null;
        try
        {
            deployer = getDeployer( callback );
            if ( deployer == null )
                return;
        }
        catch ( final IntegrationServerException e )
        {
            callback.caught( e );
            return;
        }

		try
		{
			final CUploadedJitterpak uploadedJitterpak = new CUploadedJitterpak();
			// The backup is sent as its project id, Base64 data and tag in one call.
			uploadedJitterpak.setProjectGuid( backup.getProjectId().toString() );
			uploadedJitterpak.setBase64EncodedJitterpak( backup.getBase64EncodedData() );
			uploadedJitterpak.setTag( backup.getTag() );
			
			deployer.uploadJitterpak(
				wsConfiguration.getUserName(), wsConfiguration.getPasswordHash(), uploadedJitterpak );
			
			callback.uploadComplete();
		}

        catch ( final RemoteException e )
		{
			// Remote failures go through the configuration's conversion; other IOExceptions reach
			// the callback unchanged.
			callback.caught( wsConfiguration.convertToIntegrationServerException( e ) );
		}
		catch ( final IOException e )
		{
			callback.caught( e );
		}
	}
	
	/**
	 * Deletes the given integration projects from the server.
	 * 
	 * @param projectIds  The integration projects to delete.  Must not be empty.
	 * @param callback A callback that will be triggered when the delete operation is complete.
	 */
	public void deleteIntegrationProjects(
		final List<IntegrationProjectId> projectIds,
		final DeleteProjectsCallback callback )
	{
		// An empty list throws IllegalArgumentException before any server contact; null would
		// throw from the size call.
		if ( projectIds.size() == 0 )
		{
			throw new IllegalArgumentException( "projectIds cannot be empty!" );
		}
		
        DeployInterchangeData deployer = null;
        try
        {
            deployer = getDeployer( callback );
            if ( deployer == null )
                return;
        }
        catch ( final IntegrationServerException e )
        {
            callback.caught( e );
            return;
        }

        // Ids are sent as strings in the list's order.
        final String[] ids = new String[ projectIds.size() ];
        for ( int i = 0; i < projectIds.size(); ++i )
        {
            ids[ i ] = projectIds.get( i ).toString();
        }
		try
		{
	    	// One call deletes every project; its warnings are shared, and the factory builds one
	    	// result per project from them.
	    	final CDeployWarning[] cdps =
	    	    deployer.deleteInterchangeProjects(
	    	        wsConfiguration.getUserName(), wsConfiguration.getPasswordHash(), ids ).getWarnings();
			
			final List<DeleteIntegrationProjectResult> results = new ArrayList<DeleteIntegrationProjectResult>();
			
			final DeleteIntegrationProjectResultFactory factory = new DeleteIntegrationProjectResultFactory();
			for ( final IntegrationProjectId projectId : projectIds )
			{
				results.add( factory.create( projectId, cdps ) );
			}
			
			// Passes the server info cached by getDeployer during this call.
			callback.projectsDeleted(
				results, serverInfo );
		}
        catch ( final RemoteException e )
		{
			callback.caught( wsConfiguration.convertToIntegrationServerException( e ) );
		}
	}
	
	/**
	 * Deploy the given integration model to the integration server
	 * @param deployData The deploy data object describing the project to deploy
	 * @param callback The callback to use when the deploy is completed
	 */
	public void deployInterchangeModel(
		final DeployData deployData,
		final DeployCallback callback )
	{
	    // A null deployer means the web service could not be configured, and the method returns
	    // with no callback.
	    DeployInterchangeData deployer = null;
        try
        {
            deployer = getDeployer( callback );
            if ( deployer == null )
                return;
        }
        catch ( final IntegrationServerException e )
        {
            callback.caught( e );
            return;
        }
        // Taken from the connection service here, while getDeployer also caches server info in a
        // field.
        final ServerInfo serverInfo = connectionService.getCurrentServerInfo();
        final String user = wsConfiguration.getUserName();
		
		if ( Thread.currentThread().isInterrupted() )
		{
			callback.cancelled();
			return;
		}
		
		// These fields must be set before the Executor runs, because the walk and file methods
		// read them rather than the Executor's own copies.
		m_deployData = deployData;
		m_permissionsManager = deployData.getPermissions();
		m_fileStore = deployData.getFileStore();
		m_pipelinePluginStore = deployData.getPluginFilters();
		
		// Runs the whole deploy on the calling thread; this method returns only after the callback
		// has been called or the deploy has ended.
		new Executor( deployer, deployData, callback, serverInfo, user ).run();
	}
	
	private IntegrationEntityId getIntegrationEntityId( CIntegrationEntity entity )
	{
		// Turns the server's type id and entity id back into a client entity id through the
		// matching EntityType.
		return EntityType.fromId( entity.getEntityTypeId() ).getIntegrationId( entity.getId() );
	}
	
    /**
     * Converts a list of CPermission objects to an array.
     * @param item_permissions The permissions to use in the conversion.
     * @return An array of CPermission objects built from item_permissions.
     */
    private CPermission[] getPermissions( final List<CPermission> item_permissions )
    {
        // Copies the list into an array in list order.
        final CPermission[] userPermissions = new CPermission[ item_permissions.size() ];
        int i = 0;
        for ( final CPermission permission : item_permissions )
        {
            userPermissions[ i++ ] = permission;
        }
        
        return userPermissions;
    }

}
