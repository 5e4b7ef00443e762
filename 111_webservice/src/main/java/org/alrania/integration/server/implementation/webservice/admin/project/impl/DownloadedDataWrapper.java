/*
 * Rebuilds a client-side integration project from the flat property rows returned by a server
 * download. The constructor groups each entity type's rows by type and GUID, rebuilds folders and
 * registers the built-in system objects; getIntegrationProject and getIntegrationEntities then
 * turn those rows into entities, one entity type per call, and add each result to a shared map
 * from ID string to entity. Dependent rows (document fields, database fields and tables, pipeline
 * activities, chain links, LDAP data and more) are grouped by owner GUID on first use, cached in
 * fields, and attached to each new entity by the nested ConstructionCompleter. Because those
 * lookups read the shared map, entities that others refer to must be recreated before the entities
 * that use them. The permission, plugin, JTR and resource methods also read the map, so they must
 * run after all entities exist.
 */
package org.alrania.integration.server.implementation.webservice.admin.project.impl;

import com.google.common.base.Objects;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.SetMultimap;
import com.alrania.integration.data.download.entity.EntityFactory;
import com.alrania.integration.data.download.structure.DatabaseStructureFactory;
import com.alrania.integration.data.download.structure.TextStructureFactory;

import java.io.IOException;
import java.io.Writer;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;
import java.util.zip.DataFormatException;

import org.alrania.application.cache.DataCacheException;
import org.alrania.collections.StringKeyValuePairs;
import org.alrania.integration.client.entity.settings.EntityResources;
import org.alrania.integration.client.entity.settings.FileResource;
import org.alrania.integration.client.plugin.pipeline.AppliedPipelinePlugin;
import org.alrania.integration.client.plugin.pipeline.MutableAppliedPipelinePluginStore;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.project.SystemObjects;
import org.alrania.integration.client.project.permission.PermissionsManager;
import org.alrania.integration.client.structure.cache.InputAndOutputMappingTreeStructureCache;
import org.alrania.integration.common.server.ClientServerCommunicationUtils;
import org.alrania.integration.data.CallRestrictions;
import org.alrania.integration.data.Locatable;
import org.alrania.integration.data.access.Permissions;
import org.alrania.integration.data.connector.ConnectorCall;
import org.alrania.integration.data.entity.BuiltInIntegrationEntity;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.HttpEndpoint;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Script;
import org.alrania.integration.data.entity.TextDocument;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.WebServiceCall;
import org.alrania.integration.data.entity.httpendpoint.OperationRunMode;
import org.alrania.integration.data.entity.httpendpoint.TriggeredOperation;
import org.alrania.integration.data.entity.httpendpoint.TriggeredOperations;
import org.alrania.integration.data.entity.id.HttpEndpointId;
import org.alrania.integration.data.entity.id.IntegrationProjectId;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.data.entity.id.TextDocumentId;
import org.alrania.integration.data.entity.id.TransformationId;
import org.alrania.integration.data.entity.operation.HostedWebServiceOperationType;
import org.alrania.integration.data.entity.operation.OperationType;
import org.alrania.integration.data.entity.operation.WebServiceOperationType;
import org.alrania.integration.data.entity.operation.pipeline.EntityActivity;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivityType;
import org.alrania.integration.data.entity.operation.pipeline.RemoveActivityVetoException;
import org.alrania.integration.data.entity.operation.pipeline.ScriptActivity;
import org.alrania.integration.data.entity.operation.pipeline.TransformationActivity;
import org.alrania.integration.data.entity.webservicecall.WsdlFile;
import org.alrania.integration.data.function.Function;
import org.alrania.integration.data.location.DatabaseLocation;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.data.structure.DataStructureType;
import org.alrania.integration.data.structure.DatabaseStructure;
import org.alrania.integration.data.structure.JsonStructure;
import org.alrania.integration.data.structure.LdapStructure;
import org.alrania.integration.data.structure.NoStructure;
import org.alrania.integration.data.structure.XmlStructure;
import org.alrania.integration.data.structure.database.DbFields;
import org.alrania.integration.data.structure.database.DbTables;
import org.alrania.integration.data.structure.database.SqlScript;
import org.alrania.integration.data.structure.ldap.LdapSearchParameters;
import org.alrania.integration.data.structure.ldap.LdapSearchScope;
import org.alrania.integration.http.HttpVerb;
import org.alrania.integration.ldap.structure.LdapStructureEntry;
import org.alrania.integration.ldap.structure.NumericOid;
import org.alrania.integration.plugin.PluginIdentifier;
import org.alrania.integration.plugin.pipeline.PipelinePosition;
import org.alrania.integration.plugin.pipeline.RelativePosition;
import org.alrania.integration.server.implementation.webservice.WsKeyValue;
import org.alrania.integration.server.implementation.webservice.impl.common.property_keys.ClientServerDeployKeyMappings;
import org.alrania.integration.server.implementation.webservice.impl.common.property_keys.DeployKeyMappings;
import org.alrania.integration.server.implementation.webservice.impl.common.property_keys.ServerPropertyKey;
import org.alrania.integration.server.implementation.webservice.interchange.checkout.client.DownloadDataHolder;
import org.alrania.integration.server.implementation.webservice.interchange.checkout.client.DownloadedItemProperties;
import org.alrania.integration.server.implementation.webservice.interchange.checkout.client.DownloadedItems;
import org.alrania.integration.user.Group;
import org.alrania.integration.user.GroupId;
import org.alrania.integration.user.User;
import org.alrania.integration.user.UserId;
import org.alrania.lang.exception.NotImplementedYetException;
import org.alrania.system.EnumWithIdLookup;
import org.alrania.util.version.BuildVersion;
import org.alrania.util.version.IllegalVersionException;
import org.alrania.util.version.Version;
import org.alrania.util.zip.ZipUtils;

//TODO: rename this
final class DownloadedDataWrapper
{
	/**
	 * Composite key of entity type and GUID. Equality and hash use both parts, so the same GUID
	 * under two entity types gives two distinct keys.
	 */
	private static class EntityMapKey
	{
		final String guid; // TODO: why don't we reuse IntegrationEntityId here?
		final EntityType entityType;

		EntityMapKey(final EntityType entityType, final String guid)
		{
			this.guid = guid;
			this.entityType = entityType;
		}

		@Override
		public int hashCode()
		{
			return Objects.hashCode(guid, entityType);
		}

		@Override
		public boolean equals(final Object obj)
		{
			if (this == obj) return true;
			if (!(obj instanceof EntityMapKey)) return false;

			final EntityMapKey other = (EntityMapKey)obj;
			return guid.equals(other.guid) && entityType == other.entityType;
		}
	}

	/**
	 * Holds the converted property rows of every downloaded entity, keyed by entity type and GUID.
	 * Putting a second row for the same type and GUID replaces the first.
	 */
	private static class PropertyMap
	{
		/**
		 * Returns the rows of one entity type by scanning every entry, so the cost grows with all
		 * stored rows, not just that type. The order follows the backing HashMap and is
		 * unspecified. A type with no rows gives a new empty list, never null.
		 */
		Collection<StringKeyValuePairs> get(final EntityType type)
		{
			final Collection<StringKeyValuePairs> list = Lists.newArrayList();

			final Set<Map.Entry<EntityMapKey, StringKeyValuePairs>> entrySet = propertyMap.entrySet();
			if (entrySet == null) return list;

			for (final Map.Entry<EntityMapKey, StringKeyValuePairs> entry : entrySet)
			{
				if (entry.getKey().entityType == type)
					list.add(entry.getValue());
			}
			return list;
		}

		void put(final EntityType type, final String guid, final StringKeyValuePairs properties)
		{
			propertyMap.put(new EntityMapKey(type, guid), properties);
		}

        private final Map<EntityMapKey, StringKeyValuePairs> propertyMap = Maps.newHashMap();
	}

    /**
     * Filled only by addEntity, in the constructor; getIntegrationEntities and addFolders read it
     * by entity type.
     */
    private final PropertyMap guidPropertiesMap = new PropertyMap();
	/**
	 * Shared lookup from an entity ID string to the entity. It receives folders, system objects,
	 * the project and every recreated entity. Pipeline content, function links, text and database
	 * structures, permissions and plugins are all resolved through it. The key is the ID alone, so
	 * a later entity whose ID string matches an earlier one replaces it.
	 */
	private final Map<String, IntegrationEntity> idEntityMap = Maps.newHashMap();

	private void addEntityToMap(final IntegrationEntity e)
	{
		idEntityMap.put(e.getID().toString(), e);
	}

	/**
	 * Collects every recreated transformation except built-in system ones. addJtrFiles uses it so
	 * that structure caches are written only for the project's own transformations.
	 */
	private Collection<Transformation> getTransformations()
	{
		final List<Transformation> ret = Lists.newArrayList();
		for (final IntegrationEntity ent: idEntityMap.values())
		{
			if (ent.getEntityType() == EntityType.Transformation)
			{
				final Transformation tran = (Transformation)ent;
				if (tran instanceof BuiltInIntegrationEntity) continue;
				ret.add(tran);
			}
		}
		return ret;
	}

	/**
	 * Returns every operation in the shared map; addEntityResources uses it to find graph layouts.
	 * Unlike getTransformations, it does not filter out built-in entities.
	 */
	private Collection<Operation> getOperations()
	{
		final List<Operation> ret = Lists.newArrayList();
		for (final IntegrationEntity ent: idEntityMap.values())
		{
			if (ent.getEntityType() == EntityType.Operation)
				ret.add((Operation)ent);
		}
		return ret;
	}

	/**
	 * Download result that every lazy lookup below reads from. fillJtrCache clears its JTR rows
	 * once they have been read.
	 */
	private final DownloadDataHolder rawData;
	private final Iterable<EntityType> supportedEntityTypes;
	private final EntityFactories entityFactories = new EntityFactories();
    private final Logger logger;


	/**
	 * Only registers the raw rows here; no entity other than folders and system objects is built
	 * yet. The rows of each type go through that type's server-to-client key mapping inside
	 * addEntity.
	 */
	DownloadedDataWrapper(
			final DownloadDataHolder rawData,
			final Iterable<EntityType> supportedEntityTypes,
            final Logger logger )
	{
		this.rawData = rawData;
		this.supportedEntityTypes = supportedEntityTypes;
        this.logger = logger;

		addEntity(this.rawData.getSources(), EntityType.Source);
		addEntity(this.rawData.getTargets(), EntityType.Target);
		addEntity(this.rawData.getSchedules(), EntityType.Schedule);
		addEntity(this.rawData.getEmailMessages(), EntityType.EmailMessage);
		addEntity(this.rawData.getScripts(), EntityType.Script);
		addEntity(this.rawData.getTextStructures(), EntityType.Document);

		addEntity(this.rawData.getWebServiceMethods(), EntityType.WebServiceCall);

		addEntity(this.rawData.getTransformations(), EntityType.Transformation);
		addEntity(this.rawData.getOperations(), EntityType.Operation);
		addEntity(this.rawData.getFolders(), EntityType.Folder);
		addEntity(this.rawData.getHttpEndpoints(), EntityType.HttpEndpoint);

        addEntity(this.rawData.getSalesforceConnectors(), EntityType.SalesforceConnector);
        addEntity(this.rawData.getSalesforceQueries(),    EntityType.SalesforceQuery);
        addEntity(this.rawData.getSalesforceUpserts(),    EntityType.SalesforceUpsert);
        addEntity(this.rawData.getSalesforceCreates(),    EntityType.SalesforceCreate);
        addEntity(this.rawData.getSalesforceUpdates(),    EntityType.SalesforceUpdate);
        addEntity(this.rawData.getSalesforceDeletes(),    EntityType.SalesforceDelete);
        addEntity(this.rawData.getSalesforceBulkLoads(),  EntityType.SalesforceBulkLoad);

        addEntity(this.rawData.getSapEndpoints(),         EntityType.SapEndpoint);
        addEntity(this.rawData.getSapFunctions(),         EntityType.SapFunction);

        addEntity(this.rawData.getMSAXEndpoints(),  EntityType.MSAXEndpoint);
        addEntity(this.rawData.getMSAXFunctions(),  EntityType.MSAXFunction);

        addEntity(this.rawData.getEbsEndpoints(),   EntityType.EBSEndpoint);
        addEntity(this.rawData.getEbsFunctions(),   EntityType.EBSFunction);

        addEntity(this.rawData.getMSCrmEndpoints(), EntityType.MSCrmEndpoint);
		// Function rows for one connector family arrive in a single list. Each addClientEntity
		// call keeps only the rows whose attribute with this name equals the target entity type's
		// numeric ID. A row whose attribute matches none of the listed types is never registered.
		final String MSCRMFunctionTypeAttrName = "mscrmoperation";

        addClientEntity(MSCRMFunctionTypeAttrName,this.rawData.getMSCrmFunctions(), EntityType.MSCrmCreate);
		addClientEntity(MSCRMFunctionTypeAttrName,this.rawData.getMSCrmFunctions(), EntityType.MSCrmDelete);
		addClientEntity(MSCRMFunctionTypeAttrName,this.rawData.getMSCrmFunctions(), EntityType.MSCrmUpdate);
		addClientEntity(MSCRMFunctionTypeAttrName,this.rawData.getMSCrmFunctions(), EntityType.MSCrmUpsert);
		addClientEntity(MSCRMFunctionTypeAttrName,this.rawData.getMSCrmFunctions(), EntityType.MSCrmQuery);


        addEntity(this.rawData.getMSGPEndpoints(),  EntityType.MSGPEndpoint);
		final String MSGPFunctionTypeAttrName = "msgpoperation";

		addClientEntity(MSGPFunctionTypeAttrName,this.rawData.getMSGPFunctions(), EntityType.MSGPCreate);
		addClientEntity(MSGPFunctionTypeAttrName,this.rawData.getMSGPFunctions(), EntityType.MSGPDelete);
		addClientEntity(MSGPFunctionTypeAttrName,this.rawData.getMSGPFunctions(), EntityType.MSGPUpdate);

        addEntity(this.rawData.getAutoDeskEndpoints(),  EntityType.AutoDeskEndpoint);
		final String AutoDeskFunctionTypeAttrName = "autodeskoperation";

		addClientEntity(AutoDeskFunctionTypeAttrName,this.rawData.getAutoDeskFunctions(), EntityType.AutoDeskGet);
		addClientEntity(AutoDeskFunctionTypeAttrName,this.rawData.getAutoDeskFunctions(), EntityType.AutoDeskCreate);
		addClientEntity(AutoDeskFunctionTypeAttrName,this.rawData.getAutoDeskFunctions(), EntityType.AutoDeskDelete);
		addClientEntity(AutoDeskFunctionTypeAttrName,this.rawData.getAutoDeskFunctions(), EntityType.AutoDeskUpdate);
		addClientEntity(AutoDeskFunctionTypeAttrName,this.rawData.getAutoDeskFunctions(), EntityType.AutoDeskUpsert);

		addEntity(this.rawData.getNetSuiteEndpoints(),  EntityType.NetSuiteEndpoint);
		final String NetSuiteFunctionTypeAttrName = "netsuiteoperation";
		addClientEntity(NetSuiteFunctionTypeAttrName,this.rawData.getNetSuiteFunctions(), EntityType.NetSuiteCreate);
		addClientEntity(NetSuiteFunctionTypeAttrName,this.rawData.getNetSuiteFunctions(), EntityType.NetSuiteDelete);
		addClientEntity(NetSuiteFunctionTypeAttrName,this.rawData.getNetSuiteFunctions(), EntityType.NetSuiteUpdate);
		addClientEntity(NetSuiteFunctionTypeAttrName,this.rawData.getNetSuiteFunctions(), EntityType.NetSuiteUpsert);
		addClientEntity(NetSuiteFunctionTypeAttrName,this.rawData.getNetSuiteFunctions(), EntityType.NetSuiteQuery);



        // Runs after every addEntity call because it reads the folder rows registered above from
        // guidPropertiesMap.
        addFolders();

		// System objects go into the shared map so that pipelines and permissions can reference
		// them like downloaded entities.
		addSystemEntities();
	}

	private void addSystemEntities()
	{
		for (final BuiltInIntegrationEntity sys: SystemObjects.getAll())
			addEntityToMap((IntegrationEntity) sys);
	}

	/**
	 * Exactly one project row is required: both zero rows and several rows throw
	 * IllegalStateException. The project's own properties are read without a key mapping, so the
	 * raw server key names are used. The result is added to the shared map so permissions and
	 * plugins can refer to it by ID.
	 */
	IntegrationProject getIntegrationProject()
	{
		final DownloadedItemProperties[] props = rawData.getProjects().getItems();
		if (props.length != 1)
			throw new IllegalStateException("More than one project has been downloaded! This is not supported in the current version!");

		final StringKeyValuePairs propertyValuePairs = getStringValuePairs(props[0]);
		final String projectName = propertyValuePairs.getString("interchangeproject_name");
		final String projectID = propertyValuePairs.getString("interchangeproject_id");
		final String description = propertyValuePairs.getString("description");

		final IntegrationProject project = IntegrationProject.createExistingProjectShell(projectName, new IntegrationProjectId(projectID), supportedEntityTypes);
        logger.fine(String.format("Created empty project shell: Name = %s, ID = %s",
                projectName, projectID));

		project.setDescription(description);

		addEntityToMap(project);
		return project;
	}

	/**
	 * Recreates every downloaded entity of one type through that type's factory, then lets the
	 * completer attach dependent data. One completer serves the whole call, so the first error it
	 * records makes throwOnError abort the loop. Entities created earlier in the same call stay in
	 * the returned list and in the shared map. Each entity is registered in the shared map only
	 * after completion, so entities completed later, in this call or in later calls, can resolve
	 * it.
	 */
	Collection<IntegrationEntity> getIntegrationEntities(final EntityType entityType) throws Exception
	{
        logger.fine("Asked to recreate the downloaded " + entityType.getPlural());

		final Collection<IntegrationEntity> items = Lists.newArrayList();
		final Collection<StringKeyValuePairs> propertyMaps = guidPropertiesMap.get(entityType);

		// Returning early avoids looking up a factory for a type that had no rows.
		if (propertyMaps.isEmpty()) return items;

		final EntityFactory entityFactory = entityFactories.forType(entityType);
		final ConstructionCompleter completer = new ConstructionCompleter();

		for (final StringKeyValuePairs props: propertyMaps)
		{
			final IntegrationEntity entity = entityFactory.createItem(props);
            logger.finer(String.format("Recreating the %s \"%s\" (ID = %s).",
                    entity.getEntityType(), entity.getName(), entity.getID()));

            completer.complete(entity);
			// Checked after each entity, so an entity whose completion failed is neither returned
			// nor added to the shared map.
			completer.throwOnError();

			items.add(entity);
			addEntityToMap(entity);

            logger.finer(String.format("The %s \"%s\" (ID = %s) was created successfully.",
                    entity.getEntityType(), entity.getName(), entity.getID()));
		}
		return items;
	}

	/**
	 * These caches and the ones below stay null until first used. Each is filled once from rawData
	 * and keyed by the owner's GUID.
	 */
	private Map<String, Collection<StringKeyValuePairs>> docDefs = null;
	private Map<String, Collection<StringKeyValuePairs>> docFVs = null;

	private Collection<StringKeyValuePairs> getDocumentDefinitions(final String objectId)
	{
		if (docDefs == null)
		{
			docDefs = Maps.newHashMap();
			fillDependentCollectionMap(docDefs, rawData.getDocumentDefinitions());
		}
		return getNonNullCollection(docDefs, objectId);
	}

	private Collection<StringKeyValuePairs> getDocumentFieldValidations(final String docId)
	{
		if (docFVs == null)
		{
			docFVs = Maps.newHashMap();
			fillDependentCollectionMap(docFVs, rawData.getDocumentFieldValidations());
		}
		return getNonNullCollection(docFVs, docId);
	}

	private Map<String, Collection<StringKeyValuePairs>> dbFields = null;

	/**
	 * Returns one side's field rows for a database transformation. For example, with source set to
	 * true, a row whose keyfieldstype equals DbFields.SOURCE_UPDATE_VALUES is kept; the same row
	 * is dropped when source is false.
	 */
	private Collection<StringKeyValuePairs> getDbFields(final String objectId, final boolean source)
	{
		if (dbFields == null)
		{
			dbFields = Maps.newHashMap();
			fillDependentCollectionMap(dbFields, rawData.getDbFields());
		}

		final boolean wantFieldsForTarget = !source;
		final Collection<StringKeyValuePairs> allFields = getNonNullCollection(dbFields, objectId);
		final List<StringKeyValuePairs> filtered = Lists.newArrayList();

		for (final StringKeyValuePairs field: allFields)
		{
			final int keyFieldsType = field.getInt("keyfieldstype", -1);

			// Source update values go to the input side and update keys to the output side. Other
			// values, including a missing key read as -1, are dropped.
			if ((keyFieldsType == DbFields.SOURCE_UPDATE_VALUES) && source)
				filtered.add(field);
			else if ((keyFieldsType == DbFields.UPDATE_KEYS) && wantFieldsForTarget)
				filtered.add(field);
		}
		return filtered;
	}

	private Map<String, Collection<StringKeyValuePairs>> tranRels = null;

	/**
	 * Splits the relation rows by their doc_type value. A value of "S" in either case goes to the
	 * input side; every other value, including a missing one, goes to the output side. For
	 * example, "s" goes to the input side and "T" to the output side.
	 */
	private Collection<StringKeyValuePairs> getTranRelations(final String objectId, final boolean source)
	{
		if (tranRels == null)
		{
			tranRels = Maps.newHashMap();
			fillDependentCollectionMap(tranRels, rawData.getTransformationRelations());
		}

		final Collection<StringKeyValuePairs> allRels = getNonNullCollection(tranRels, objectId);
		final List<StringKeyValuePairs> filtered = Lists.newArrayList();

		final boolean wantRelsForTarget = !source;
		final String sourceString = String.valueOf('S');

		for (final StringKeyValuePairs rel: allRels)
		{
			final String direction = rel.getString("doc_type");

			// equalsIgnoreCase returns false for a null argument, so a row without doc_type falls
			// to the target branch.
			if (source && sourceString.equalsIgnoreCase(direction))
				filtered.add(rel);
			else if (wantRelsForTarget && !sourceString.equalsIgnoreCase(direction))
				filtered.add(rel);
		}

		return filtered;
	}

	private Map<String, Collection<StringKeyValuePairs>> sqlScripts = null;

	/**
	 * Unlike the other side-aware lookups, the input side returns the cached collection itself
	 * rather than a filtered copy.
	 */
	private Collection<StringKeyValuePairs> getSqlScripts(final String objectId, final boolean source)
	{
		if (sqlScripts == null)
		{
			sqlScripts = Maps.newHashMap();
			fillDependentCollectionMap(sqlScripts, rawData.getSqlScripts());
		}
		final Collection<StringKeyValuePairs> allScripts = getNonNullCollection(sqlScripts, objectId);
		// The input side gets every script; the output side gets all but manual SQL statements.
		if (source) return allScripts;

		final List<StringKeyValuePairs> targetScripts = Lists.newArrayList();

		for (final StringKeyValuePairs script: allScripts)
			if (script.getInt("sqlscripttype") != SqlScript.MANUAL_SQL_STATEMENT)
				targetScripts.add(script);

		return targetScripts;
	}

	private Map<String, Collection<StringKeyValuePairs>> tranFilters = null;
	/**
	 * Filters are not split by side; both database sides receive the same rows.
	 */
	private Collection<StringKeyValuePairs> getTranFilters(final String objectId)
	{
		if (tranFilters == null)
		{
			tranFilters = Maps.newHashMap();
			fillDependentCollectionMap(tranFilters, rawData.getTransformationFilters());
		}
		return getNonNullCollection(tranFilters, objectId);
	}

	/**
	 * A missing key yields a new empty list that is not stored, so changing the result never
	 * alters the dictionary.
	 */
	private static Collection<StringKeyValuePairs> getNonNullCollection(
			final Map<String, Collection<StringKeyValuePairs>> dictionary,
			final String key)
	{
		Collection<StringKeyValuePairs> col = dictionary.get(key);
		if (col == null)
		{
			col = Lists.newArrayList();
		}
		return col;
	}

	/**
	 * Groups rows by item GUID and keeps the download order within each group. For example, three
	 * rows with GUIDs A, B, A give A mapped to rows 1 and 3 and B mapped to row 2. A null
	 * dictionary or a null download leaves nothing to do.
	 */
	private void fillDependentCollectionMap(
			final Map<String, Collection<StringKeyValuePairs>> dictionary,
			final DownloadedItems downloadedProps)
	{
		if (dictionary == null) return;
		if (downloadedProps == null) return;

		for (final DownloadedItemProperties parameters: downloadedProps.getItems())
		{
			final String key = parameters.getItemGUID();
			Collection<StringKeyValuePairs> collection = dictionary.get(key);

			if (collection == null)
			{
				collection = Lists.newArrayList();
				dictionary.put(key, collection);
			}

			collection.add(getStringValuePairs(parameters));
		}
	}

	/**
	 * One row per GUID: if two rows share a GUID, the later one overwrites the earlier.
	 */
	private void fillMap(
			final Map<String, StringKeyValuePairs> dictionary,
			final DownloadedItems downloadedProps)
	{
		for (final DownloadedItemProperties parameters: downloadedProps.getItems())
			dictionary.put(parameters.getItemGUID(), getStringValuePairs(parameters));
	}

	private Map<String, StringKeyValuePairs> callRestrictions = null;
	private CallRestrictions getCallRestrictions(final String objectId)
	{
		if (callRestrictions == null)
		{
			callRestrictions = Maps.newHashMap();
			fillMap(callRestrictions, rawData.getCallRestrictions());
		}
		final StringKeyValuePairs values = callRestrictions.get(objectId);
		// An owner without restrictions still gets a CallRestrictions instance, built with the
		// no-argument constructor.
		return (values != null) ? new CallRestrictions(values) : new CallRestrictions();
	}

	private Map<String, StringKeyValuePairs> wsdls = null;
	private WsdlFile getWsdlFile(final String objectId)
	{
		if (wsdls == null)
		{
			wsdls = Maps.newHashMap();
			fillMap(wsdls, rawData.getWsdls());
		}
		final StringKeyValuePairs values = wsdls.get(objectId);
		// As with call restrictions, a missing WSDL row yields a WsdlFile from the no-argument
		// constructor rather than null.
		return (values != null) ? new WsdlFile(values) : new WsdlFile();
	}

	private Map<String, StringKeyValuePairs> graphLayouts = null;
	/**
	 * Returns the stored layout string, still encoded; addEntityResources decodes it. Both a
	 * missing row and an empty layout value give null.
	 */
	private String getOperationGraphLayout(final String objectId)
	{
		if (graphLayouts == null)
		{
			graphLayouts = Maps.newHashMap();
			fillMap(graphLayouts, rawData.getOperationGraphLayout());
		}
		final StringKeyValuePairs values = graphLayouts.get(objectId);
		if (values == null) return null;

		final String layout = values.getString("layout");
		if ((layout == null) || layout.isEmpty()) return null;

		return layout;
	}

	private Map<String, Collection<StringKeyValuePairs>> dbTables = null;
	/**
	 * The returned row is the cached instance itself, not a copy.
	 */
	private StringKeyValuePairs getDbTables(final String objectId, final boolean source)
	{
		if (dbTables == null)
		{
			dbTables = Maps.newHashMap();
			fillDependentCollectionMap(dbTables, rawData.getDbTables());
		}

		final boolean wantTablesForTarget = !source;
		// The first row with a matching tablestype wins: source for input, target for output. With
		// no match or no rows, an empty set is returned.
		final Collection<StringKeyValuePairs> allTables = dbTables.get(objectId);

		if (allTables == null)
			return new StringKeyValuePairs();

		for (final StringKeyValuePairs properties: allTables)
		{
			final int tablesType = properties.getInt("tablestype", -1);

			if ((tablesType == DbTables.TYPE_SOURCE) && source)
				return properties;
			else if ((tablesType == DbTables.TYPE_TARGET) && wantTablesForTarget)
				return properties;
		}

		return new StringKeyValuePairs();
	}

	/**
	 * One downloaded pipeline row: the activity type parsed from its numeric ID and the GUID of
	 * the entity placed in that activity.
	 */
	private static final class DownloadedPipelineActivity
	{
		public final PipelineActivityType activityType;
		public final String activityGuid;

		private DownloadedPipelineActivity(final StringKeyValuePairs info)
		{
			activityType = PipelineActivityType.fromId(info.getInt("activitytype_id"));
			activityGuid = info.getString("activity_id");
		}
	}

	/**
	 * Walks a template pipeline in order and matches the downloaded activity rows against it. It
	 * reads one row ahead: nextItem holds a row that has been read but not yet used, and setting
	 * it to null consumes it. A row that fits no slot stays pending for the next visited activity.
	 * Template slots that never receive content are removed afterwards by getOperationPipeline.
	 */
	private final class DownloadPipelineActivityVisitor
	{
		private final OperationPipeline pipelineTemplate;
		private final Iterator<StringKeyValuePairs> itemIterator;

		private DownloadedPipelineActivity nextItem;
		/**
		 * Whether downloaded scripts may be inserted ahead of the activity currently being
		 * visited. It starts false only for hosted web service operation pipelines; for web
		 * service operations, visit(TransformationActivity) switches it.
		 */
		private boolean allowsScriptsBefore;
		/**
		 * Script activities are not allowed before the first activity of a web service call operation.
		 * If a web service call operation has a constant script, the only allowed activity combinations
		 * before the webservice call are ScriptActivity+TransformationActivity, otherwise WebServiceCallActivity.
		 */
		private boolean inNoScriptAllowedRegionOfWebServiceCall;

		private DownloadPipelineActivityVisitor(
				final OperationType newOperationType,
				final OperationPipeline operationPipeline,
				final Collection<StringKeyValuePairs> downloadedPipelineActivities)
		{
			// Builds the pipeline that is returned, from the passed template's activities. The
			// activities visited by getOperationPipeline come from the passed template's own list.
			this.pipelineTemplate = new OperationPipeline(newOperationType, operationPipeline.getActivities());
			this.itemIterator = downloadedPipelineActivities.iterator();
			this.allowsScriptsBefore = operationPipeline.getType() != HostedWebServiceOperationType.TYPE;
		}

		public OperationPipeline getOperationPipeline()
		{
			return pipelineTemplate;
		}

		/**
		 * Dispatches on activity type. Transformation and script activities have their own
		 * handlers; any other EntityActivity is matched by type. An activity of any other kind
		 * throws UnsupportedOperationException and aborts the operation's download.
		 */
		public void visit(final PipelineActivity activity)
		{
			final PipelineActivityType type = activity.getType();
			if (type == PipelineActivityType.TRANSFORMATION)
				visit((TransformationActivity)activity);
			else if (type == PipelineActivityType.SCRIPT)
				visit((ScriptActivity)activity);
			else if (activity instanceof EntityActivity)
				visitEntityActivity((EntityActivity)activity);
			else
				throw new UnsupportedOperationException("I don't know how to handle activities of type " + type);
		}

		/**
		 * Returns the pending row if there is one; otherwise reads and holds the next row. It
		 * returns null once the rows run out. Repeated calls return the same row until a caller
		 * clears nextItem.
		 */
		private DownloadedPipelineActivity getNext()
		{
			if (nextItem != null) return nextItem;
			if (itemIterator.hasNext())
			{
				nextItem = new DownloadedPipelineActivity(itemIterator.next());
				return nextItem;
			}
			return null;
		}

		/**
		 * Consumes every consecutive script row. The first row fills the template's script slot;
		 * each further one becomes a new script activity inserted after the previous script, so
		 * the download order is kept. For example, rows script A, script B, transformation T fill
		 * the slot with A, insert B after it, and leave T pending.
		 */
		private void visit(ScriptActivity activity)
		{
			for (DownloadedPipelineActivity item = getNext(); item != null; item = getNext())
			{
				if (item.activityType != PipelineActivityType.SCRIPT) return;

				// The GUID must already resolve to a recreated Script in the shared map; a missing
				// one puts null content into the activity.
				final Script script = (Script)idEntityMap.get(item.activityGuid);
				if (activity.getContent() == null)
				{
					activity.setContent(script);
				}
				else
				{
					final ScriptActivity newActivity = ScriptActivity.newInstance(script, EntityType.Script.getDisplayName());
					pipelineTemplate.insertAfter(newActivity, activity);
					activity = newActivity;
				}
				nextItem = null;
			}
		}

		/**
		 * Inserts the newly downloaded script activities between the previous activity and the current activity
		 * unless the current script activity does not allow scripts to be inserted.
		 * @param activity The new activity that appears in the pipeline, but may be followed by a number of script
		 * activities.
		 * @return The DownloadedPipelineActivity holding the first item after the scripts have been processed.
		 * Returns null if the provided script activity does not allow scripts before it.
		 */
		private DownloadedPipelineActivity insertScriptsBefore(final PipelineActivity activity)
		{
			// When scripts are not allowed, the script row stays pending rather than consumed, so
			// the next activity sees it. The null return then tells the caller to assign no
			// content to this activity.
			DownloadedPipelineActivity item = getNext();
			if(item == null) return null;
			
			while (item.activityType == PipelineActivityType.SCRIPT)
			{
				if(!allowsScriptsBefore) return null;

				final ScriptActivity newActivity = ScriptActivity.newInstance(
						(Script)idEntityMap.get(item.activityGuid),
						EntityType.Script.getDisplayName());
				nextItem = null;
				pipelineTemplate.insertBefore(newActivity, activity);
				item = getNext();
				if(item == null) return null;
			}
			return item;
		}

		/**
		 * Used after processing all activities from the current operation as defined in the current version's client.
		 * All remaining activities in the downloaded pipeline must be scripts matching the before last and the last
		 * activities in the operation pipeline.
		 */
		private void insertRemainingScripts(PipelineActivity nextActivity)
		{
			// Trailing script rows are appended one after another behind the given activity. The
			// first non-script row stops the loop, and it and any rows after it are ignored.
			DownloadedPipelineActivity item = getNext();
			if(item == null) return;

			while (item.activityType == PipelineActivityType.SCRIPT)
			{
				final ScriptActivity newActivity = ScriptActivity.newInstance(
						(Script)idEntityMap.get(item.activityGuid),
						EntityType.Script.getDisplayName());
				nextItem = null;
				pipelineTemplate.insertAfter(newActivity, nextActivity);
				nextActivity = newActivity;
				item = getNext();
				if(item == null) return;
			}
		}

		/**
		 * For web service operations each visited transformation switches the no-script region.
		 * The first transformation enters it and blocks scripts ahead of the next activity; the
		 * second leaves it and allows them again. The switch happens after insertScriptsBefore, so
		 * it governs the activities that follow, not this one.
		 */
		private void visit(TransformationActivity activity)
		{
			DownloadedPipelineActivity item = insertScriptsBefore(activity);
			if(isWebServiceOperation())
			{
					if(inNoScriptAllowedRegionOfWebServiceCall)
					{
						inNoScriptAllowedRegionOfWebServiceCall = false;
						allowsScriptsBefore = true;
					}
					else
					{
						inNoScriptAllowedRegionOfWebServiceCall = true;
						allowsScriptsBefore = false;
					}
			}
			if(item == null) return;
			// Content is assigned only when the pending row is a transformation; otherwise the row
			// stays pending and this slot stays empty.
			if(item.activityType == PipelineActivityType.TRANSFORMATION)
			{
				activity.setContent((Transformation)idEntityMap.get(item.activityGuid));
				nextItem = null;
			}
		}
		
		private boolean isWebServiceOperation()
		{
			return pipelineTemplate.getType() == WebServiceOperationType.TYPE;
		}

		/**
		 * Connector, source, target and other entity activities accept a row only if its activity
		 * type equals the slot's type. A mismatch leaves the row pending for a later slot.
		 */
		private void visitEntityActivity(EntityActivity activity)
		{
			DownloadedPipelineActivity item = insertScriptsBefore(activity);
			if(item == null) return;

			if (item.activityType == activity.getType())
			{
				activity.setContent(idEntityMap.get(item.activityGuid));
				nextItem = null;
			}
		}
	}

	private Map<String, Collection<StringKeyValuePairs>> operationPipelines = null;
    /**
     * Rebuilds an operation's pipeline by matching the downloaded activity rows against a fresh
     * template for the operation's type. An operation with no activity rows at all throws. The
     * exception message tells the user such operations cannot be downloaded.
     */
    private OperationPipeline getOperationPipeline(
            final Operation operation) throws Exception
	{
		if(operationPipelines == null)
		{
			operationPipelines = Maps.newHashMap();
			fillDependentCollectionMap(operationPipelines, rawData.getOperationPipelineActivities());
		}

		final OperationType operationType = operation.getOperationType();
		final OperationPipeline operationPipeline = operationType.createNewTemplate();

		final Collection<StringKeyValuePairs> downloadedActivities = operationPipelines.get(operation.getID().toString());
		if(downloadedActivities == null)
		{
			throw new Exception("Failed to download operation '" + operation.getName() + "'. " +
				"The operation has no operation pipeline. This operation was probably deployed with a pre-2.0 version. " +
					"Downloading such projects is currently not supported.");
		}

		final DownloadPipelineActivityVisitor operationPipelineFactory = new DownloadPipelineActivityVisitor(
				operationType, operationPipeline, downloadedActivities);
		// Visit order is the template order, and the downloaded rows are matched against it in the
		// same order. The visitor depends on both lists following one sequence.
		for(PipelineActivity activity : operationPipeline.getActivities())
			operationPipelineFactory.visit(activity);
		final OperationPipeline templatePipeline = operationPipelineFactory.getOperationPipeline();
		// Scripts remaining after the last template activity are appended at the pipeline's end.
		operationPipelineFactory.insertRemainingScripts(templatePipeline.getLastActivity());

		// Template slots that no row filled are removed. If a removal is vetoed, the empty
		// activity stays in the pipeline and only a warning is logged.
		for(PipelineActivity activity : templatePipeline.getActivities())
		{
			if(activity.getContent() == null)
			{
				try
				{
					templatePipeline.removeActivity(activity);
				}
				catch (RemoveActivityVetoException e)
				{
					logger.warning(e.getMessage());
					e.printStackTrace();
				}
			}
		}
		return templatePipeline;
	}

	private Map<String, Collection<StringKeyValuePairs>> siblingOperations = null;
	/**
	 * Reads the sibling operation IDs stored for an operation. Rows with an empty
	 * siblingoperation_id are skipped; an operation with no rows gets an immutable empty list.
	 */
	private List<OperationId> getSiblingOperations(final OperationId operationId)
	{
		if (siblingOperations == null)
		{
			siblingOperations = Maps.newHashMap();
			fillDependentCollectionMap(siblingOperations, rawData.getSiblingOperations());
		}

		final Collection<StringKeyValuePairs> siblings = siblingOperations.get(operationId.toString());
		if(siblings == null || siblings.isEmpty()) return Collections.emptyList();
		final List<OperationId> siblingOperationIds = Lists.newArrayList();
		for(StringKeyValuePairs siblingOperation : siblings)
		{
			final String siblingId = siblingOperation.getString("siblingoperation_id");
			final OperationId id = new OperationId(siblingId);
			if(!siblingId.isEmpty())
				siblingOperationIds.add(id);
		}
		return siblingOperationIds;
	}

	private Map<String, Collection<StringKeyValuePairs>> httpEndpointOperations = null;
	/**
	 * Builds an endpoint's triggered operations from its rows. Missing values use defaults:
	 * run-mode ID 1, final_target_as_response false and use_request_as_source true. A missing or
	 * empty http_verb leaves the verb null.
	 */
	private TriggeredOperations getTriggeredOperations(final HttpEndpointId endpointId)
	{
		if (httpEndpointOperations == null)
		{
			httpEndpointOperations = Maps.newHashMap();
			fillDependentCollectionMap(httpEndpointOperations, rawData.getHttpEndpointOperations());
		}

		final TriggeredOperations triggeredOperations = new TriggeredOperations();
		final Collection<StringKeyValuePairs> operations = httpEndpointOperations.get(endpointId.toString());
		if(operations == null || operations.isEmpty()) return triggeredOperations;

		for(StringKeyValuePairs operation : operations)
		{
			final String operationId = operation.getString("operation_id");
			final OperationId id = new OperationId(operationId);

			final String httpVerbString = operation.getString("http_verb");
			HttpVerb httpVerb = null;
			if(httpVerbString != null && !httpVerbString.isEmpty())
				httpVerb = HttpVerb.valueOf(httpVerbString);
			final int synchronousInt = operation.getInt("synchronous", 1);
			final OperationRunMode synchronousEnum = EnumWithIdLookup.lookup(OperationRunMode.class, synchronousInt);
			final boolean isEndpointResponse = operation.getBoolean("final_target_as_response", false);
			final boolean useRequestData = operation.getBoolean("use_request_as_source", true);

			triggeredOperations.addOperation(new TriggeredOperation(
					id, httpVerb, synchronousEnum, isEndpointResponse, useRequestData));
		}

		return triggeredOperations;
	}
	
	private Map<String, Collection<StringKeyValuePairs>> ldapSearchparameters;
	
	/**
	 * Pairs one LDAP search definition with the OID string it is registered under in the
	 * structure.
	 */
	private static final class LdapSearchParametersWithOid
	{
		private final LdapSearchParameters ldapSearchParameters;
		private final String oid;
		
		private LdapSearchParametersWithOid(
				final LdapSearchParameters ldapSearchParameters,
				final String oid)
		{
			this.ldapSearchParameters = ldapSearchParameters;
			this.oid = oid;
		}
		
		private LdapSearchParameters getLdapSearchParameters()
		{
			return ldapSearchParameters;
		}
		
		private String getOid()
		{
			return oid;
		}
	}
	
	/**
	 * Converts each search parameter row of a transformation into a search definition; the scope
	 * comes from its numeric API code. No rows give an empty list.
	 */
	private Collection<LdapSearchParametersWithOid> getLdapSearchParameters(final Transformation transformation)
	{
		if (ldapSearchparameters == null)
		{
			ldapSearchparameters = Maps.newHashMap();
			fillDependentCollectionMap(ldapSearchparameters, rawData.getLdapSearchParameters());
		}
		
		final Collection<StringKeyValuePairs> searchParameters = ldapSearchparameters.get(transformation.getID().toString());
		final Collection<LdapSearchParametersWithOid> ldapSearchParameters = Lists.newArrayList();
		if(searchParameters == null || searchParameters.isEmpty()) return ldapSearchParameters;
		
		for(StringKeyValuePairs searchParameter : searchParameters)
		{
			final String className = searchParameter.getString("classname");
			final String path = searchParameter.getString("path");
			final String filter = searchParameter.getString("filter");
			final String oid = searchParameter.getString("oid");
			final LdapSearchScope scope = LdapSearchScope.fromApiCode(searchParameter.getInt("scope"));
			final LdapSearchParameters ldapSearchParameter = new LdapSearchParameters(className, path, filter, scope);
			ldapSearchParameters.add(new LdapSearchParametersWithOid(ldapSearchParameter, oid));
		}
		
		return ldapSearchParameters;
	}
	
	private Map<String, Collection<StringKeyValuePairs>> ldapStructureEntry = null;
	
	/**
	 * Row type 0 belongs to the input structure and type 1 to the output structure; rows of any
	 * other type are ignored. Attributes and auxiliary classes are parsed from their stored string
	 * forms.
	 */
	private Collection<LdapStructureEntry> getLdapStructureEntries(
			final Transformation transformation, final boolean source)
	{
		if (ldapStructureEntry == null)
		{
			ldapStructureEntry = Maps.newHashMap();
			fillDependentCollectionMap(ldapStructureEntry, rawData.getLdapStructureEntries());
		}
		
		final Collection<StringKeyValuePairs> structureEntries = ldapStructureEntry.get(transformation.getID().toString());
		final Collection<LdapStructureEntry> entries = Lists.newArrayList();
		if(structureEntries == null) return entries;
		
		for(StringKeyValuePairs entry : structureEntries)
		{
			final int type = entry.getInt("type");
			if((source && type == 0) || (!source && type == 1))
			{
				final String oid = entry.getString("oid");
				final String attributes = entry.getString("attributes");
				final String auxiliaryClasses = entry.getString("auxiliary_classes");
				entries.add(new LdapStructureEntry(
						new NumericOid(oid),
						LdapStructureEntry.attributesFromString(attributes),
						LdapStructureEntry.auxiliaryClassesFromString(auxiliaryClasses)));
			}
		}
		
		return entries;
	}
	
	/**
	 * Built once by fillTranLinkInfo. They map a transformation GUID to the function called after
	 * it (next) or before it (previous).
	 */
	private Map<String, Function> nextFunctionCallMap;
	private Map<String, Function> previousFunctionCallMap;
	/**
	 * Reads the transformation chain links. Each row is keyed by a transformation GUID and names a
	 * transformation_id and a nexttransformation_id. If transformation_id is the row's own GUID,
	 * the row points forward; otherwise it points back. For example, row T1 with transformation_id
	 * T1 and nexttransformation_id W1 gives next[T1] = W1, and row T2 with transformation_id W1
	 * gives previous[T2] = W1. Both ends are resolved from the shared map, so the function
	 * entities must already be recreated when this first runs.
	 */
	private void fillTranLinkInfo()
	{
		nextFunctionCallMap = Maps.newHashMap();
		previousFunctionCallMap = Maps.newHashMap();
		
		final DownloadedItems chainLinks = rawData.getTransformationChainLinks();
		if (chainLinks == null) return;
		
		final DownloadedItemProperties[] items = chainLinks.getItems();
		if (items == null) return;

		for (DownloadedItemProperties item: items)
		{
			final String transformationId = item.getItemGUID();
			final StringKeyValuePairs link = getStringValuePairs(item);
			final String prevTransformationId = link.get("transformation_id");
			final String nextTransformationId = link.get("nexttransformation_id");
			IntegrationEntity tranEntity;
            Map<String, Function> functionCallMap;

            if (prevTransformationId.equals(transformationId))
			{
				tranEntity = idEntityMap.get(nextTransformationId);	
				functionCallMap = nextFunctionCallMap;
			}
			else
			{
				tranEntity = idEntityMap.get(prevTransformationId);
				functionCallMap = previousFunctionCallMap;
			}

			// A link whose other end is missing from the shared map aborts with a
			// RuntimeException. If that GUID is empty, the message says so instead of naming it.
			if (tranEntity == null)
			{
				final String functionGuid = prevTransformationId.equals(transformationId) ? nextTransformationId : prevTransformationId;
				String msg = functionGuid != null && !functionGuid.isEmpty() ?
						"Function service guid " + functionGuid + " related to tranformation "  + transformationId :
						"No function service guid related to tranformation " + transformationId;
				throw new RuntimeException(msg + "\n"
						+ " a possible reason is that the database may be corrupt! you can delete the project from the server and deploy it again");
			}

			// Links whose other end is not a Function, such as transformation-to-transformation
			// links, are not recorded.
			if (!(tranEntity instanceof Function)) continue;
			functionCallMap.put(transformationId, (Function)tranEntity);
		}
	}

	/**
	 * The input side uses the function before the transformation and the output side the function
	 * after it. The maps are filled on first call and never refreshed, so functions recreated
	 * afterwards are never found.
	 */
	private Function getFunctionCall(TransformationId id, boolean source)
	{
		if (nextFunctionCallMap == null || previousFunctionCallMap == null)
			fillTranLinkInfo();

		return source ? previousFunctionCallMap.get(id.toString()) :  nextFunctionCallMap.get(id.toString());
	}




	/**
	 * Converts a row with its raw server key names, for dependent rows that need no renaming.
	 */
	private StringKeyValuePairs getStringValuePairs(final DownloadedItemProperties props)
	{
		return getStringValuePairs(props, null);
	}
	/**
	 * With a key mapping, each server key is renamed to its client key name. Keys without a
	 * mapping are dropped with a warning rather than kept under the server name. Without a
	 * mapping, every key is copied unchanged.
	 */
	private StringKeyValuePairs getStringValuePairs(final DownloadedItemProperties props, final DeployKeyMappings serverClientKeyMappings)
	{
		final WsKeyValue[] pairs = props.getProperties().getKeyValues();
		final StringKeyValuePairs stringPairs = new StringKeyValuePairs();
		for (final WsKeyValue property : pairs)
		{
			final String key = property.getKey();
			final String value = property.getValue();

			if (serverClientKeyMappings != null)
			{
				final ServerPropertyKey serverKey = serverClientKeyMappings.get(key);
				if(serverKey != null)
					stringPairs.putString(serverKey.getClientKeyName(), value);
				else
					logger.warning("The server key '" + key + "' does not have a corresponding client key.");
			}
			else
			{
				stringPairs.putString(key, value);
			}
		}
		return stringPairs;
	}


	/**
	 * A null download is ignored, so entity types missing from the download are skipped.
	 */
	private void addEntity(final DownloadedItems downloadedProps, final EntityType entityType)
	{
		if (downloadedProps == null) return;
		addEntity(downloadedProps.getItems(), entityType);
	}

	/**
	 * An empty array returns before logging and before the key mapping is looked up. Rows are
	 * stored under the given type and the row GUID.
	 */
	private void addEntity(final DownloadedItemProperties[] downloadedProps, final EntityType entityType)
	{
		if (downloadedProps == null) return;
		if (downloadedProps.length == 0) return;

        logger.fine(String.format("Number of downloaded %s: %d", entityType.getPlural(), downloadedProps.length));

		final DeployKeyMappings serverClientKeyMappings = ClientServerDeployKeyMappings.getServerClientKeyMappings(entityType);

		for (DownloadedItemProperties parameter: downloadedProps)
		{
			StringKeyValuePairs stringPairs = getStringValuePairs(parameter, serverClientKeyMappings);
			guidPropertiesMap.put(entityType, parameter.getItemGUID(), stringPairs);
		}
	}
	/**
	 * Takes the rows of one connector function family and registers only those of one entity type;
	 * see getSubProperties.
	 */
	private void addClientEntity(final String attrName, final DownloadedItems downloadedProps, final EntityType entityType)
	{
		if (downloadedProps == null) return;
		addClientEntity(attrName, downloadedProps.getItems(), entityType);
	}
	private void addClientEntity(final String attrName, final DownloadedItemProperties[] downloadedProps, final EntityType entityType)
	{
		if (downloadedProps == null) return;
        // The expected attribute value is the entity type ID written in decimal, so a type ID of
        // 42 keeps rows whose attribute equals "42".
        final DownloadedItemProperties[] subProps = getSubProperties(attrName, String.format("%d", entityType.getId()), downloadedProps);
		addEntity(subProps, entityType);
	}

	/**
	 * Keeps each row that has at least one key-value pair with exactly this key and value; a row
	 * is added once even if several pairs match. Comparison is case-sensitive, and matching rows
	 * keep their original order.
	 */
	private DownloadedItemProperties[] getSubProperties(final String key, final String value, final DownloadedItemProperties[] downloadedItemProperties)
	{
        final List<DownloadedItemProperties> subProperties = Lists.newArrayList();
		for (DownloadedItemProperties parameter: downloadedItemProperties)
		{
			for (WsKeyValue kv: parameter.getProperties().getKeyValues()) //TOCheck: this cannot be retrieved from map
			{
				if (kv.getKey().equals(key) && kv.getValue().equals(value))
				{
					subProperties.add(parameter);
					break;
				}
			}
		}
		return subProperties.toArray(new DownloadedItemProperties[subProperties.size()]);
	}


	/**
	 * Groups each transformation's mapping rows into tab-separated lines. Each line holds the
	 * target field ID, then the decoded mapping expression. For example, target field F7 with
	 * mapping x becomes "F7\tx". A transformation with no rows gets null.
	 */
	private Map<String, List<String>> target2MapList = null;
	private List<String> getMapList(TransformationId id)
	{
		if (target2MapList == null)
		{
			target2MapList = Maps.newHashMap();
			for (final DownloadedItemProperties item: rawData.getTransformationDefinitions().getItems())
			{
				String id1 = item.getItemGUID();
				List<String> mapList = target2MapList.get(id1);
				if (mapList == null)
				{
					mapList = Lists.newArrayList();
					target2MapList.put(id1, mapList);
				}

				StringKeyValuePairs mapElement = getStringValuePairs(item);
				String targetId = mapElement.getString("target_field_id");
				String transformationName = mapElement.getString("transformation");
				transformationName = ClientServerCommunicationUtils.decodeString(transformationName);
				mapList.add(targetId + '\t' + transformationName);
			}
		}
		return target2MapList.get(id.toString());
	}

    /**
     * Folders keyed by folder_id, and parent folders keyed by the child's entity type and item ID.
     * Both are filled in the constructor, so getFolders and getParentFolder can be called at any
     * time afterwards.
     */
    private Map<String, Folder> folders;
	private Map<EntityMapKey, Folder> parentFolders;
	/**
	 * Works in two passes. The first rebuilds every folder with a content entity type and adds it
	 * to the shared map. The second reads the folder membership rows and links each item to its
	 * parent folder.
	 */
	private void addFolders()
	{
		//TODO: precompile these valid folder content types as a List
		final Collection<StringKeyValuePairs> allFolderProps = guidPropertiesMap.get(EntityType.Folder);

		folders = Maps.newHashMap();
		parentFolders = Maps.newHashMap();

		if (allFolderProps.isEmpty()) return;


		for (final StringKeyValuePairs folderProps: allFolderProps)
		{
			final int contentsEntityTypeId = folderProps.getInt("contentsentitytype_id", -1); /* valid folder content types are given by EntityType.fromId(int id)*/
			// A folder row without contentsentitytype_id is skipped entirely: it is not rebuilt
			// and cannot become a parent.
			if (contentsEntityTypeId == -1) continue;

			final String guid = folderProps.getString("folder_id");
			final EntityType entityType = EntityType.fromId(contentsEntityTypeId);
			final Folder folder = Folder.createFolder(folderProps);

			addEntityToMap((IntegrationEntity) folder);
			folders.put(guid, folder);

            logger.fine(String.format("Reconstructed empty %s folder \"%s\" [ID = %s]",
                    entityType.name(), folder.getName(), folder.getID().toString()));
		}


        final DownloadedItems result = rawData.getFolderItems();
		if (result == null) return;

		final DownloadedItemProperties[] allChildProps = result.getItems();
		if (allChildProps == null) return;


		for (final DownloadedItemProperties childFolderProps: allChildProps)
		{
			final StringKeyValuePairs values = getStringValuePairs(childFolderProps);
			final String parentFolderId = values.get("parentfolder_id");

			// A parent ID of "0" marks an item at top level, so it gets no parent entry.
			if (!"0".equals(parentFolderId))
			{
				String childFolderId = values.getString("item_id");
				int entityTypeId = values.getInt("entitytype_id", -1);

				if (entityTypeId != -1)
				{
					final EntityType entityType = EntityType.fromId(entityTypeId);
					// The parent must be a folder rebuilt in the first pass; an unknown parent
					// only logs a warning and the item stays unlinked.
					final Folder parentFolder = folders.get(parentFolderId);

					if (parentFolder == null)
						logger.warning(String.format("Could not find the parent of %s folder %s", entityType, childFolderId));
					else
					{
						logger.finer(String.format("Linking parent %s folder %s to child %s", entityType, childFolderId, parentFolder.getID().toString()));
						EntityMapKey key = new EntityMapKey(entityType, childFolderId);
						// The key uses the item's own entity type and ID, matching what
						// getParentFolder builds from an entity.
						parentFolders.put(key, parentFolder);
					}
				}

			}
		}
	}

	Collection<Folder> getFolders()
	{
        return folders.values();
	}

	/**
	 * Returns null when the entity is not linked to a folder, including top-level items.
	 */
	Folder getParentFolder(IntegrationEntity entity)
	{
		final EntityType entityType = entity.getEntityType();
		final String guid = entity.getID().toString();
		return parentFolders.get(new EntityMapKey(entityType, guid));
	}

	/**
	 * Files referenced by recreated entities, grouped by the owning entity's ID; one entity can
	 * own several files.
	 */
	private final SetMultimap<IntegrationEntityId, FileToDownload> filesToDownload = HashMultimap.create();

	private void addFileToDownload(final IntegrationEntity entity, final String filePath)
	{
		final IntegrationEntityId id = entity.getID();
		final FileToDownload file = new FileToDownload(id, filePath);
		filesToDownload.put(id, file);
	}

	Collection<FileToDownload> getFilesToDownload()
	{
		return filesToDownload.values();
	}

	/**
	 * Attaches dependent downloaded data to a newly created entity, chosen by its entity type.
	 * Instead of throwing, failures are recorded in error and raised later by throwOnError.
	 */
	private class ConstructionCompleter
	{
		/**
		 * Holds the message of the last failure; a later failure overwrites an earlier one. It is
		 * never reset.
		 */
		private String error = null;

		/**
		 * Only HTTP endpoints, text documents, transformations, operations, web service calls and
		 * ConnectorCall instances get extra data; every other entity is left as its factory built
		 * it.
		 */
		public void complete(final IntegrationEntity entity)
		{
			switch (entity.getEntityType())
			{
	        case HttpEndpoint:
	            visit( (HttpEndpoint) entity );
	            break;
			case Document:
				visit( (TextDocument) entity );
				break;

			case Transformation:
				visit((Transformation)entity);
				break;

			case Operation:
				visit((Operation)entity);
				break;

			case WebServiceCall:
				visit((WebServiceCall)entity);
				break;

            default:
                if (entity instanceof ConnectorCall)
                {
                    visit((ConnectorCall) entity);
                }
			}
		}




		/**
		 * Builds the document's text structure from its field definition rows and field validation
		 * rows. A document without rows still gets a structure built from two empty lists.
		 */
		private void visit(TextDocument td)
		{
			final String tdId = td.getID().toString();
			final Collection<StringKeyValuePairs> fieldPropMaps = getDocumentDefinitions(tdId);
			if (fieldPropMaps == null) return;

			final Collection<StringKeyValuePairs> fvPropMaps = getDocumentFieldValidations(tdId);
			DataStructure textDocumentDataStructure = new TextStructureFactory(td).createTextStructure(fieldPropMaps, fvPropMaps);
			td.setStructure(textDocumentDataStructure);
		}

		/**
		 * Sets the call restrictions and WSDL file, then queues the WSDL locator for download
		 * under this call's ID.
		 */
		private void visit(WebServiceCall wsc)
		{
			final String id = wsc.getID().toString();
			wsc.setCallRestrictions(getCallRestrictions(id));

			WsdlFile wsdlFile = getWsdlFile(id);
			wsc.setWsdlFile(wsdlFile);

			final String wsdlPath = wsdlFile.getLocator();
			addFileToDownload(wsc, wsdlPath);
		}




		/**
		 * Builds one side of a database transformation. Field, table, relation and SQL script rows
		 * are filtered for that side; filter rows are shared by both. A null location gives null,
		 * which leaves the transformation's structure unchanged.
		 */
		private DatabaseStructure buildDatabaseStructure(final String transformationGuid, final DatabaseLocation dbLocation, final boolean source) {
			DatabaseStructure result = null;
			if (dbLocation != null) {
				DatabaseStructureFactory factory = new DatabaseStructureFactory(dbLocation);
				factory.buildDbFields(getDbFields(transformationGuid, source));
				factory.buildDbTables(getDbTables(transformationGuid, source));
				factory.buildDbTranRelations(getTranRelations(transformationGuid, source));
				factory.buildSqlScript(getSqlScripts(transformationGuid, source));
				factory.buildTreeFilters(getTranFilters(transformationGuid));
				result = factory.buildStructure();
			}
			return result;
		}

		/**
		 * Picks the rebuild strategy from the transformation's source or target type. A structure
		 * type not listed throws NotImplementedYetException, which the caller records as the
		 * completion error.
		 */
		private DataStructure getInputOutputStructure(final Transformation transformation, final boolean source)
		        throws Exception {
			final DataStructureType structureType = source ?
					transformation.getSourceType() : transformation.getTargetType();

			switch (structureType) {
			case Text:
			case ComplexText:
				return reconstructTextStructure(transformation, source);
			case Database:
				return reconstructDatabaseStructure(transformation, source);
			case None:
				return new NoStructure();
			case WebServiceRequest:
			case WebServiceResponse:
				return reconstructWebServiceStructure(transformation, source, structureType);
			case XML:
				return reconstructXmlStructure(transformation, source);
			case JSON:
				return reconstructJsonStructure(transformation, source);
			case LDAP:
				return reconstructLdapStructure(transformation, source);
			case ConnectorCallRequest:
			case ConnectorCallResponse:
				return reconstructConnectorCallStructure(transformation, source, structureType);
			default:
				throw new NotImplementedYetException("Downloading transformations using structure type '"
						+ structureType.toString() + "' is not implemented yet.");
			}
		}

		/**
		 * The text document must already be recreated and in the shared map, so documents must be
		 * recreated before transformations. Otherwise a detailed exception is thrown.
		 */
		private DataStructure reconstructTextStructure(Transformation transformation, boolean source) throws Exception {
			final TextDocumentId textStructureId = source ? transformation.getSourceTextDocumentId() : transformation
			        .getTargetTextDocumentId();
			final TextDocument textDocument = (TextDocument) idEntityMap.get(textStructureId.toString());
			if (textDocument != null) {
				return textDocument.getDataStructure();
			}
			// The doubled apostrophe is MessageFormat escaping, and {0} and {1} are filled with
			// the transformation's name and GUID by getIncompleteTransformationErrorMessage.
			String error = getIncompleteTransformationErrorMessage("The Alrania server did not send all required data for the transformation \"{0}\" [GUID = {1}]: The transformation''s "
			        + (source ? "input" : "output")
			        + " structure is a Text Document, but the Text Document definition could not be found in the downloaded data. "
			        + "The GUID of the missing Text Document is " + textStructureId
			        + ".\n\nThis is a bug. Please report it to Alrania Support.", transformation);
			throw new Exception(error);
		}

		/**
		 * The source or target entity referenced by the transformation must be in the shared map
		 * and be Locatable. Its location is treated as a DatabaseLocation.
		 */
		private DataStructure reconstructDatabaseStructure(Transformation transformation, boolean source)
		        throws Exception {
			final String transformationGuid = transformation.getID().toString();
			final IntegrationEntityId integrationEntityId = source ? transformation.getSourceId() : transformation
			        .getTargetId();
			final Locatable dbEntity = (Locatable) idEntityMap.get(integrationEntityId.toString());

			if (dbEntity == null) {
				String error = getIncompleteTransformationErrorMessage("The Alrania server did not send all required data for the transformation \"{0}\" [GUID = {1}]: The transformation''s "
				        + (source ? "input" : "output")
				        + " structure is a database, but the database definition could not be found in the downloaded data. "
				        + "The GUID of the missing database " + (source ? "source" : "target") + " is "
				        + integrationEntityId + ".\n\nThis is a bug. Please report it to Alrania Support.",
				        transformation);
				throw new Exception(error);
			}

			return buildDatabaseStructure(transformationGuid, (DatabaseLocation) dbEntity.getLocation(), source);
		}

		/**
		 * The structure is taken from the web service call linked through the transformation
		 * chain. A request type uses the call's input structure and a response type its output
		 * structure.
		 */
		private DataStructure reconstructWebServiceStructure(Transformation transformation, boolean source,
		        final DataStructureType structureType) throws Exception {
			WebServiceCall wsc = (WebServiceCall) getFunctionCall(transformation.getID(), source);
			if (wsc == null)
				throw new Exception("Missing Function definition referred to by the Transformation with GUID "
				        + transformation.getID());
			return structureType == DataStructureType.WebServiceRequest ? wsc.getInputStructure() : wsc
			        .getOutputStructure();
		}

		/**
		 * The XML structure built by the transformation factory is kept; only its file is queued
		 * for download. Returning null tells visit(Transformation) not to replace the structure.
		 */
		private DataStructure reconstructXmlStructure(Transformation transformation, boolean source) {
			XmlStructure xmlStructure = (XmlStructure) (source ? transformation.getInputStructure() : transformation
			        .getOutputStructure());

			if (xmlStructure != null)
			    addFileToDownload(transformation, xmlStructure.getFilePath());

			return null;
		}

		/**
		 * Same as the XML case: the existing JSON structure is kept, and its file name is queued
		 * for download.
		 */
		private DataStructure reconstructJsonStructure(Transformation transformation, boolean source) {
			final JsonStructure jsonStructure = (JsonStructure) (source 
				? transformation.getInputStructure()
				: transformation.getOutputStructure());

			if (jsonStructure != null)
				addFileToDownload(transformation, jsonStructure.getFileName());

			return null;
		}
		
		/**
		 * Search parameters are added only to the input structure, while class entries are added
		 * to both sides. A side with no class entries throws, telling the user to deploy the
		 * project again first.
		 */
		private DataStructure reconstructLdapStructure(Transformation transformation, boolean source) throws Exception	{
			final LdapStructure ldapStructure = new LdapStructure();

			// TODO-Future: allow multiple search parameters for structures?
			if(source)
			{
				for(final LdapSearchParametersWithOid searchParameters : getLdapSearchParameters(transformation))
				{
					ldapStructure.addSearchParameters(
							new NumericOid(searchParameters.getOid()),
							searchParameters.getLdapSearchParameters());
				}
			}

			final Collection<LdapStructureEntry> entries = getLdapStructureEntries(transformation, source);
			
			if(entries.isEmpty())
			{
				throw new Exception("A project with LDAP transformations can not be downloaded until it has been deployed in the current version first. " +
					"Please load the original project and deploy it to the server and then deploy it again.");
			}
			ldapStructure.setClassEntries(entries.toArray(new LdapStructureEntry[entries.size()]));
			
			return ldapStructure;
		}

        /**
         * Works like the web service case, but takes the linked function as a ConnectorCall and
         * picks its request or response structure.
         */
        private DataStructure reconstructConnectorCallStructure(Transformation transformation, boolean source, final DataStructureType structureType) throws Exception {
            final ConnectorCall connectorCall = (ConnectorCall) getFunctionCall(transformation.getID(), source);
            if (connectorCall == null)
                throw new Exception("Missing Function definition referred to by the Transformation with GUID "
                        + transformation.getID());
            return (structureType == DataStructureType.ConnectorCallRequest)
                    ? connectorCall.getInputStructure()
                    : connectorCall.getOutputStructure();
        }

		/**
		 * Uses MessageFormat, so format strings must escape single quotes by doubling them.
		 */
		private String getIncompleteTransformationErrorMessage(final String format, final Transformation transformation) {
			return MessageFormat.format(format, transformation.getName(), transformation.getID());
		}

		/**
		 * Input and output are rebuilt in that order. If the input side throws, the output side is
		 * skipped, but the map list is still set. A structure of null leaves the factory-built
		 * structure in place.
		 */
		private void visit(Transformation transformation) {
			try {
				DataStructure dataStructure = getInputOutputStructure(transformation, true);
				if (dataStructure != null) transformation.setInputStructure(dataStructure);

				dataStructure = getInputOutputStructure(transformation, false);
				if (dataStructure != null) transformation.setOutputStructure(dataStructure);
			} catch (Exception ex) {
				error = ex.getMessage();
			}

			transformation.setMapList(getMapList(transformation.getID()));
		}

		/**
		 * When the pipeline cannot be rebuilt, the error is recorded and the method returns.
		 * Neither the pipeline nor the sibling operations are set.
		 */
		private void visit(Operation operation) {
			OperationPipeline operationPipeline = null;
			try
			{
				operationPipeline = getOperationPipeline(operation);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				error = e.getMessage();
				return;
			}
			operation.setPipeline(operationPipeline);
			operation.setSiblingOperations(getSiblingOperations(operation.getID()));
		}

		private void visit(HttpEndpoint httpEndpoint)
		{
			httpEndpoint.setTriggeredOperations(getTriggeredOperations(httpEndpoint.getID()));
		}

        /**
         * A call without a request transformation queues only the response XSD. The response XSD
         * is always queued, so the call must have an output structure.
         */
        private void visit(final ConnectorCall call) {
            if (call.hasRequestTransformation()) {
                final String requestXsdPath = call.getInputStructure().getXsdPath();
                addFileToDownload((IntegrationEntity) call, requestXsdPath);
            }
			final String responseXsdPath = call.getOutputStructure()
					.getXsdPath();
			addFileToDownload((IntegrationEntity) call, responseXsdPath);
        }

        /**
         * Throws only when a non-empty error was recorded. The exception is logged through
         * Logger.throwing before it is thrown, and the error text stays recorded.
         */
        public void throwOnError() throws Exception
		{
			if (error == null) return;
			if (error.isEmpty()) return;

			Exception ex = new Exception(error);
            logger.throwing(this.getClass().getName(), "throwOnError", ex);
			throw ex;
		}
	}


	private final Map<String, User> userCacheMap = Maps.newHashMap();
	/**
	 * Returns one User instance per ID for this download; the user is created with the ID as its
	 * name.
	 */
	private User getUser(final String userID)
	{
		User user = userCacheMap.get(userID);
		if (user == null)
		{
			user = new User(new UserId(userID), userID);
			userCacheMap.put(userID, user);
		}
		return user;
	}

	private final Map<String, Group> groupCacheMap = Maps.newHashMap();
	/**
	 * Same caching as getUser, for groups.
	 */
	private Group getGroup(final String groupID)
	{
		Group group = groupCacheMap.get(groupID);
		if (group == null)
		{
			group = new Group(new GroupId(groupID), groupID);
			groupCacheMap.put(groupID, group);
		}
		return group;
	}

	/**
	 * Applies each allow and deny bit pair to its item for one user or group. Items missing from
	 * the shared map are skipped with a warning. Rows with no role or bits are read with the pair
	 * class's own defaults.
	 */
	private void setRolePermissions(final boolean forUsers, final PermissionsManager permissionsManager, final DownloadedItems permissions)
	{
		if (permissions == null) return;

		final DownloadedItemProperties[] entries = permissions.getItems();
		if ((entries == null) || (entries.length == 0)) return;

		for (DownloadedItemProperties item: entries)
		{
			final StringKeyValuePairs values = getStringValuePairs(item);
			final String itemId = values.getString("item_id");
            final IntegrationEntity ent = idEntityMap.get(itemId);
			if (ent == null)
			{
				logger.warning("Cannot set permissions for item " + itemId + " since it was not downloaded.");
				continue;
			}
			final String roleId = values.getString("role_id");
			final int allowBits = values.getInt("allow_bits");
			final int denyBits = values.getInt("deny_bits");
			final Permissions secCtxPermissions = new Permissions(allowBits, denyBits);

			if (forUsers)
			{		
				final User user = getUser(roleId);
				permissionsManager.setPermissions(user, ent, secCtxPermissions, false);
			}
			else
			{		
				final Group group = getGroup(roleId);
				permissionsManager.setPermissions(group, ent, secCtxPermissions, false);
			}
		}

	}

	/**
	 * User rows are applied before group rows, and both go through the same PermissionsManager.
	 */
	void setPermissions(final PermissionsManager permissionsManager)
	{
        // User permissions.
        setRolePermissions(true, permissionsManager, rawData.getUserPermissions());

        // Group permissions.
        setRolePermissions(false, permissionsManager, rawData.getGroupPermissions());
	}


	private Map<String, Collection<StringKeyValuePairs>> pipelinePluginAssociations = null;
	/**
	 * Rebuilds applied pipeline plugins per downloaded item. Rows without a plugin GUID or with a
	 * version string that cannot be parsed are skipped. ExecutionOrder defaults to 0 and Optional
	 * to true. Items not in the shared map, and items with no valid plugin, leave the store
	 * untouched.
	 */
	void setPluginAssociations(final MutableAppliedPipelinePluginStore pipelinePluginStore)
	{
		if (pipelinePluginAssociations == null)
		{
			pipelinePluginAssociations = Maps.newHashMap();
			fillDependentCollectionMap(pipelinePluginAssociations, rawData.getAppliedPlugins());
		}
		for(String itemId : pipelinePluginAssociations.keySet())
		{
			final Collection<StringKeyValuePairs> associations = pipelinePluginAssociations.get(itemId);

			if (associations == null) continue;
			if (associations.isEmpty()) continue;

			final IntegrationEntity entity = idEntityMap.get(itemId);
			if (entity == null) continue;

			final List<AppliedPipelinePlugin> plugins = Lists.newArrayList();

			for (StringKeyValuePairs association: associations)
			{
				final String id = association.getString("PipelinePluginGuid");
				if (id == null || id.isEmpty()) continue;

				final String versionString = association.getString("Version");
				final Version version;
				try
				{
					version = BuildVersion.fromString(versionString);
				}
				catch (IllegalVersionException e)
				{
					e.printStackTrace();
					continue;
				}
                final PluginIdentifier pluginId = new PluginIdentifier(id, version);
                final RelativePosition relativePosition = RelativePosition.fromString(
                		association.getString("RelativePositionId"));
                final int executionOrder = association.getInt("ExecutionOrder", 0);
                final boolean isOptional = association.getBoolean("Optional", true);

                final PipelinePosition pipelinePosition = new PipelinePosition(
                		pluginId, entity.getEntityType(), relativePosition, executionOrder, isOptional);
                final AppliedPipelinePlugin plugin = new AppliedPipelinePlugin(
                		entity.getID(), id, version, pipelinePosition);
                plugins.add(plugin);
			}

			if (plugins.isEmpty()) continue;

			// Replaces the entity's associations in the store with the full list at once, not one
			// plugin at a time.
			pipelinePluginStore.setAssociations(entity, plugins);
		}
	}


	private Map<String, String[]> jtrCache = null;
	/**
	 * Builds a GUID-to-pair map of decoded JTR texts: slot 0 holds the input text (tag "s") and
	 * slot 1 the output text (tag "t"), both case-insensitive. Each value is base64-decoded and
	 * inflated; rows that fail to decode are logged and skipped. A GUID with rows but no usable
	 * tag still gets an entry with both slots null.
	 */
	private void fillJtrCache()
	{
		if (jtrCache != null) return;

		jtrCache = Maps.newHashMap();
		final DownloadedItems items = rawData.getJtrFiles();
		final DownloadedItemProperties[] props = items.getItems();

		for (int i = 0; i < props.length; i++)
		{
			final StringKeyValuePairs parameters = getStringValuePairs(props[i]);
			String guid = parameters.getString("guid");
			if (guid == null) continue;

			String[] jtrBuffers = jtrCache.get(guid);
			if (jtrBuffers == null)
			{
				jtrBuffers = new String[] {null, null};
				jtrCache.put(guid, jtrBuffers);
			}

			String tag = parameters.getString("tag");
			String jtr = parameters.getString("jtr");
			if (tag == null || jtr == null) continue;

                    String unzippedAndDecoded = null;
                    try
                    {
                        unzippedAndDecoded = ZipUtils.base64DecodeAndInflateString(jtr);
                    }
                    catch(DataFormatException e)
                    {
                        logger.warning("Failed to decode JTR sent from the server: "+ e.getMessage());
                        e.printStackTrace();
                        continue;
                    }

			if (tag.equalsIgnoreCase("s"))
				jtrBuffers[0] = unzippedAndDecoded;
			else if (tag.equalsIgnoreCase("t"))
				jtrBuffers[1] = unzippedAndDecoded;

			// Each processed row is released from the downloaded array, and afterwards the JTR
			// download is cleared from rawData. The cache then holds the only copy, so it must be
			// filled only once.
			props[i] = null;	//free memory here
		}
		rawData.setJtrFiles(null); //free memory
	}

	/**
	 * Returns null for transformations without JTR rows; addJtrFiles skips them.
	 */
	private String[] getJtrFilesForTransformation(Transformation transformation)
	{
		if(jtrCache == null) fillJtrCache();
		return jtrCache.get(transformation.getID().toString());
	}

	/**
	 * Writes one value and closes the writer even if the write fails. A null writer or value does
	 * nothing.
	 */
	private void writeJtrToCache(final Writer writer, final String value) throws IOException
	{
		if (writer == null) return;
		if (value == null) return;

		try
		{
            writer.write(value);
		}
		finally
		{
			writer.close();
		}
	}

	/**
	 * Writes the decoded input and output JTR texts of each non-built-in transformation into the
	 * project's mapping structure cache, using separate writers for the two sides. An empty slot
	 * gets no writer.
	 */
	void addJtrFiles(ManagedProject managedProject) throws DataCacheException, IOException
	{
        final InputAndOutputMappingTreeStructureCache structureCache = managedProject.getTransformationMappingStructureCache();

		for (Transformation transformation: getTransformations())
		{

            final String[] jtrFiles = getJtrFilesForTransformation(transformation);
            if (jtrFiles == null) continue;

			if (jtrFiles[0] != null)	//source
			{
                final Writer sourceWriter
                        = structureCache.getInputStructureWriter(transformation.getID());

				writeJtrToCache(sourceWriter, jtrFiles[0]);
			}
			
			if (jtrFiles[1] != null) //target
			{
                final Writer targetWriter
                        = structureCache.getOutputStructureWriter(transformation.getID());

				writeJtrToCache(targetWriter, jtrFiles[1]);
			}
		}
	}

    /**
     * Decodes each operation's stored graph layout and writes it into the operation's
     * GraphLayout.xml file resource. Operations without a layout, whose layout cannot be decoded
     * or that have no such resource are skipped. A decode failure does not stop the loop.
     */
    void addEntityResources(
            final EntityResources entityResources)
	{
        for (final Operation operation : getOperations())
        {
        	final String graphLayout = getOperationGraphLayout(operation.getID().toString());
        	if (graphLayout == null) continue;

            String layout;
            try
            {
                layout = ZipUtils.base64DecodeAndInflateString(graphLayout);
                if (layout == null) continue;
            }
            catch (DataFormatException e)
            {
                e.printStackTrace();
                continue;
            }

            final FileResource fileResource = entityResources.getFileResource(operation, "GraphLayout.xml");
            if (fileResource != null)
            {
                fileResource.write(layout);
            }

        }
	}
}
