/*
 * Stand-in for the integration server (see IntegrationServerStandIn): its
 * konga_checkout_interchange_data service. Not the real server.
 */
package org.alrania.stubs.integrationserver;

import java.beans.PropertyDescriptor;
import java.io.File;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.server.implementation.webservice.WsKeyValue;
import org.alrania.integration.server.implementation.webservice.WsKeyValuePairs;
import org.alrania.integration.server.implementation.webservice.interchange.checkout.client.CheckoutInterchangeData;
import org.alrania.integration.server.implementation.webservice.interchange.checkout.client.DownloadDataHolder;
import org.alrania.integration.server.implementation.webservice.interchange.checkout.client.DownloadedItemProperties;
import org.alrania.integration.server.implementation.webservice.interchange.checkout.client.DownloadedItems;
import org.alrania.integration.server.implementation.webservice.interchange.checkout.client.InterchangeDataHolder;
import org.alrania.integration.server.implementation.webservice.interchange.checkout.client.InterchangeDataRow;
import org.alrania.integration.server.implementation.webservice.interchange.checkout.client.InterchangeDataTable;
import org.alrania.integration.server.implementation.webservice.interchange.checkout.client.PermissionsHolder;
import org.alrania.integration.server.implementation.webservice.interchange.checkout.client.RequiredFile;
import org.alrania.integration.server.implementation.webservice.interchange.checkout.client.RequiredFiles;
import org.alrania.integration.server.implementation.webservice.useradmin.client.Group;

/**
 * Answers from {@link DeployedProjects}, so that a deployed project downloads back as it was sent,
 * with the permissions of users and groups on its items; the WSDL of each web service call is the
 * required file its locator names.
 */
public final class CheckoutEndpoint extends Endpoint implements CheckoutInterchangeData {

    /** The download table of each deployed table, by the deployed table's name in lower case. */
    private static final String[][] TABLES = {
        {"document_definitionstab", "documentDefinitions"},
        {"documentfieldvalidationtab", "documentFieldValidations"},
        {"transformation_definitionstab", "transformationDefinitions"},
        {"tran_relationstab", "transformationRelations"},
        {"trans_filtertab", "transformationFilters"},
        {"transformationchainlinkstab", "transformationChainLinks"},
        {"dbfieldstab", "dbFields"},
        {"dbtablestab", "dbTables"},
        {"sqlscripttab", "sqlScripts"},
        {"ldapfilterstab", "ldapSearchParameters"},
        {"ldapstructureentriestab", "ldapStructureEntries"},
        {"callrestrictionstab", "callRestrictions"},
        {"folderitemtab", "folderItems"},
        {"operationpipelines", "operationPipelineActivities"},
        {"operationtransformationtab", "operationTransformationTab"},
        {"commonsourceoperationstab", "siblingOperations"},
        {"operationgraphlayouttab", "operationGraphLayout"},
        {"httpendpointoperationstab", "httpEndpointOperations"},
        {"pipelinepluginentityassociations", "appliedPlugins"},
    };

    /** The download table of the entities of each type. */
    private static final Map<EntityType, String> ENTITIES = new LinkedHashMap<>();

    static {
        Object[] entities = {
            EntityType.Source, "sources", EntityType.Target, "targets", EntityType.Schedule, "schedules",
            EntityType.EmailMessage, "emailMessages", EntityType.Script, "scripts", EntityType.Document, "textStructures",
            EntityType.WebServiceCall, "webServiceMethods", EntityType.Transformation, "transformations",
            EntityType.Operation, "operations", EntityType.Folder, "folders", EntityType.HttpEndpoint, "httpEndpoints",
            EntityType.SalesforceConnector, "salesforceConnectors", EntityType.SalesforceQuery, "salesforceQueries",
            EntityType.SalesforceUpsert, "salesforceUpserts", EntityType.SalesforceCreate, "salesforceCreates",
            EntityType.SalesforceUpdate, "salesforceUpdates", EntityType.SalesforceDelete, "salesforceDeletes",
            EntityType.SalesforceBulkLoad, "salesforceBulkLoads", EntityType.SapEndpoint, "sapEndpoints",
            EntityType.SapFunction, "sapFunctions", EntityType.MSCrmEndpoint, "MSCrmEndpoints",
            EntityType.MSCrmCreate, "MSCrmFunctions", EntityType.MSCrmUpdate, "MSCrmFunctions",
            EntityType.MSCrmDelete, "MSCrmFunctions", EntityType.MSCrmQuery, "MSCrmFunctions",
            EntityType.MSCrmUpsert, "MSCrmFunctions", EntityType.MSAXEndpoint, "MSAXEndpoints",
            EntityType.MSAXFunction, "MSAXFunctions", EntityType.MSGPEndpoint, "MSGPEndpoints",
            EntityType.MSGPCreate, "MSGPFunctions", EntityType.MSGPUpdate, "MSGPFunctions",
            EntityType.MSGPDelete, "MSGPFunctions", EntityType.EBSEndpoint, "ebsEndpoints",
            EntityType.EBSFunction, "ebsFunctions", EntityType.AutoDeskEndpoint, "autoDeskEndpoints",
            EntityType.AutoDeskGet, "autoDeskFunctions", EntityType.AutoDeskCreate, "autoDeskFunctions",
            EntityType.AutoDeskUpdate, "autoDeskFunctions", EntityType.AutoDeskDelete, "autoDeskFunctions",
            EntityType.AutoDeskUpsert, "autoDeskFunctions", EntityType.NetSuiteEndpoint, "netSuiteEndpoints",
            EntityType.NetSuiteCreate, "netSuiteFunctions", EntityType.NetSuiteUpdate, "netSuiteFunctions",
            EntityType.NetSuiteDelete, "netSuiteFunctions", EntityType.NetSuiteUpsert, "netSuiteFunctions",
            EntityType.NetSuiteQuery, "netSuiteFunctions",
        };
        for (int i = 0; i < entities.length; i += 2) {
            ENTITIES.put((EntityType) entities[i], (String) entities[i + 1]);
        }
    }

    public CheckoutEndpoint() {
        super("konga_checkout_interchange_data",
                "urn:org.alrania.integration.server.implementation.webservice.interchange.checkout.CheckoutInterchangeData",
                InterchangeDataTable.class, InterchangeDataRow.class, PermissionsHolder.class, DownloadedItems.class,
                DownloadedItemProperties.class, RequiredFile.class, RequiredFiles.class, InterchangeDataHolder.class,
                DownloadDataHolder.class, WsKeyValue.class, WsKeyValuePairs.class);
    }

    public DownloadDataHolder downloadIntegrationProject(String user, String password, String projectGuid)
            throws RemoteException {
        authenticate(user, password);
        DeployedProjects projects = state().part(DeployedProjects.class);
        DownloadDataHolder holder = new DownloadDataHolder();
        Map<String, PropertyDescriptor> fields = DeployedProjects.properties(DownloadDataHolder.class, DownloadedItems.class);
        synchronized (projects) {
            DeployedProjects.Project project = projects.projects.get(projectGuid);
            if (project == null) {
                throw new RemoteException(String.format("The project %s is not deployed on this server.", projectGuid));
            }
            Map<String, String> projectRow = new LinkedHashMap<>();
            projectRow.put("interchangeproject_id", project.guid);
            projectRow.put("interchangeproject_name", project.name);
            projectRow.put("description", project.description);
            for (PropertyDescriptor field : fields.values()) {
                write(field, holder, new ArrayList<DownloadedItemProperties>());
            }
            holder.setProjects(items(item(project.guid, projectRow)));
            Map<String, List<DownloadedItemProperties>> entities = new LinkedHashMap<>();
            for (DeployedProjects.Entity entity : project.entities.values()) {
                String field = ENTITIES.get(EntityType.fromId(entity.typeId));
                if (field != null) {
                    if (!entities.containsKey(field)) {
                        entities.put(field, new ArrayList<DownloadedItemProperties>());
                    }
                    entities.get(field).add(item(entity.id, entity.properties));
                }
            }
            List<DownloadedItemProperties> wsdls = new ArrayList<DownloadedItemProperties>();
            for (DeployedProjects.Entity call : project.entities.values()) {
                if (call.typeId == EntityType.WebServiceCall.getId() && call.properties.get("wsdl_id") != null) {
                    Map<String, String> wsdl = new LinkedHashMap<String, String>();
                    wsdl.put("wsdl_id", call.properties.get("wsdl_id"));
                    wsdl.put("wsdlname", new File(call.properties.get("wsdl_id")).getName());
                    wsdls.add(item(call.id, wsdl));
                }
            }
            entities.put("wsdls", wsdls);
            for (Map.Entry<String, List<DownloadedItemProperties>> table : entities.entrySet()) {
                write(fields.get(table.getKey()), holder, table.getValue());
            }
            for (String[] table : TABLES) {
                Map<String, List<Map<String, String>>> rows = project.tables.get(table[0]);
                if (rows == null) {
                    continue;
                }
                List<DownloadedItemProperties> items = new ArrayList<>();
                for (Map.Entry<String, List<Map<String, String>>> owner : rows.entrySet()) {
                    for (Map<String, String> row : owner.getValue()) {
                        items.add(item(owner.getKey(), withLowerCaseKeys(row)));
                    }
                }
                write(fields.get(table[1]), holder, items);
            }
            List<DownloadedItemProperties> userPermissions = new ArrayList<DownloadedItemProperties>();
            List<DownloadedItemProperties> groupPermissions = new ArrayList<DownloadedItemProperties>();
            for (Map.Entry<String, Map<String, int[]>> role : project.permissions.entrySet()) {
                for (Map.Entry<String, int[]> permission : role.getValue().entrySet()) {
                    Map<String, String> row = new LinkedHashMap<String, String>();
                    row.put("item_id", permission.getKey());
                    row.put("role_id", role.getKey());
                    row.put("allow_bits", String.valueOf(permission.getValue()[0]));
                    row.put("deny_bits", String.valueOf(permission.getValue()[1]));
                    (isGroup(role.getKey()) ? groupPermissions : userPermissions).add(item(permission.getKey(), row));
                }
            }
            write(fields.get("userPermissions"), holder, userPermissions);
            write(fields.get("groupPermissions"), holder, groupPermissions);
            List<DownloadedItemProperties> jtrs = new ArrayList<>();
            for (Map.Entry<String, String[]> jtr : project.jtrs.entrySet()) {
                for (int i = 0; i < 2; i++) {
                    Map<String, String> row = new LinkedHashMap<>();
                    row.put("guid", jtr.getKey());
                    row.put("tag", i == 0 ? "s" : "t");
                    row.put("jtr", jtr.getValue()[i]);
                    jtrs.add(item(jtr.getKey(), row));
                }
            }
            holder.setJtrFiles(items(jtrs.toArray(new DownloadedItemProperties[0])));
        }
        return holder;
    }

    /**
     * The required files of one entity (its type's server id and its id): the files held whose path
     * is one of the entity's property values, with the files they need.
     */
    public RequiredFiles downloadRequiredFiles(String user, String password, int entityTypeId, String entityId)
            throws RemoteException {
        authenticate(user, password);
        DeployedProjects projects = state().part(DeployedProjects.class);
        List<RequiredFile> files = new ArrayList<>();
        synchronized (projects) {
            DeployedProjects.Entity entity = projects.entity(entityId);
            if (entity != null) {
                for (String value : new LinkedHashSet<>(entity.properties.values())) {
                    DeployedProjects.StoredFile held = value == null ? null : projects.files.get(value);
                    if (held != null) {
                        RequiredFile file = new RequiredFile();
                        file.setClientPath(held.path);
                        file.setZippedBase64EncodedContents(held.zippedBase64Contents);
                        files.add(file);
                    }
                }
            }
        }
        RequiredFiles result = new RequiredFiles();
        result.setFiles(files.toArray(new RequiredFile[0]));
        return result;
    }

    /** The projects, their schedules and operations and the folders of those, as the project tree shows them. */
    public InterchangeDataHolder getOperationTree(String user, String password) throws RemoteException {
        authenticate(user, password);
        DeployedProjects projects = state().part(DeployedProjects.class);
        InterchangeDataHolder holder = new InterchangeDataHolder();
        List<Map<String, String>> projectRows = new ArrayList<>();
        List<Map<String, String>> folders = new ArrayList<>();
        List<Map<String, String>> folderItems = new ArrayList<>();
        List<Map<String, String>> schedules = new ArrayList<>();
        List<Map<String, String>> operations = new ArrayList<>();
        synchronized (projects) {
            for (DeployedProjects.Project project : projects.projects.values()) {
                Map<String, String> projectRow = new LinkedHashMap<>();
                projectRow.put("interchangeproject_id", project.guid);
                projectRow.put("interchangeproject_name", project.name);
                projectRows.add(projectRow);
                Map<String, List<Map<String, String>>> items = project.tables.get("folderitemtab");
                Map<String, String> parents = new LinkedHashMap<>();
                for (List<Map<String, String>> rows : items == null ? new ArrayList<List<Map<String, String>>>() : items.values()) {
                    for (Map<String, String> row : rows) {
                        Map<String, String> item = withLowerCaseKeys(row);
                        parents.put(item.get("item_id"), "0".equals(item.get("parentfolder_id")) ? "" : item.get("parentfolder_id"));
                        folderItems.add(item);
                    }
                }
                for (DeployedProjects.Entity entity : project.entities.values()) {
                    Map<String, String> row = new LinkedHashMap<>(entity.properties);
                    row.put("interchangeproject_id", project.guid);
                    if (entity.typeId == EntityType.Folder.getId() && isOfScheduleOrOperations(entity)) {
                        row.put("parentfolder_id", parents.containsKey(entity.id) ? parents.get(entity.id) : "");
                        folders.add(row);
                    } else if (entity.typeId == EntityType.Schedule.getId()) {
                        schedules.add(row);
                    } else if (entity.typeId == EntityType.Operation.getId()) {
                        operations.add(row);
                    }
                }
            }
        }
        holder.setInterchangeProjectsTab(table(projectRows));
        holder.setFoldersTab(table(folders));
        holder.setFolderItemTab(table(folderItems));
        holder.setSchedulesTab(table(schedules));
        holder.setOperationsTab(table(operations));
        return holder;
    }

    private boolean isGroup(String roleId) {
        Group[] groups = state().usersAndGroups().getGroups();
        for (Group group : groups == null ? new Group[0] : groups) {
            if (group.getGroupId().equals(roleId)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isOfScheduleOrOperations(DeployedProjects.Entity folder) {
        String contents = folder.properties.get("contentsentitytype_id");
        return String.valueOf(EntityType.Schedule.getId()).equals(contents)
                || String.valueOf(EntityType.Operation.getId()).equals(contents);
    }

    /** Each key as it was sent, and in lower case as the server's tables name their columns. */
    private static Map<String, String> withLowerCaseKeys(Map<String, String> row) {
        Map<String, String> result = new LinkedHashMap<>(row);
        for (Map.Entry<String, String> field : row.entrySet()) {
            result.putIfAbsent(field.getKey().toLowerCase(), field.getValue());
        }
        return result;
    }

    /** One table of the given rows, with the columns of all of them. */
    private static InterchangeDataTable table(List<Map<String, String>> rows) {
        Set<String> columns = new LinkedHashSet<>();
        for (Map<String, String> row : rows) {
            columns.addAll(row.keySet());
        }
        List<InterchangeDataRow> dataRows = new ArrayList<>();
        for (Map<String, String> row : rows) {
            List<String> fields = new ArrayList<>();
            for (String column : columns) {
                fields.add(row.get(column));
            }
            InterchangeDataRow dataRow = new InterchangeDataRow();
            dataRow.setFields(fields.toArray(new String[0]));
            dataRows.add(dataRow);
        }
        InterchangeDataTable table = new InterchangeDataTable();
        table.setColumnNames(columns.toArray(new String[0]));
        table.setRows(dataRows.toArray(new InterchangeDataRow[0]));
        return table;
    }

    private static DownloadedItemProperties item(String guid, Map<String, String> properties) {
        List<WsKeyValue> pairs = new ArrayList<>();
        for (Map.Entry<String, String> property : properties.entrySet()) {
            pairs.add(new WsKeyValue(property.getKey(), property.getValue()));
        }
        WsKeyValuePairs keyValues = new WsKeyValuePairs();
        keyValues.setKeyValues(pairs.toArray(new WsKeyValue[0]));
        DownloadedItemProperties item = new DownloadedItemProperties();
        item.setItemGUID(guid);
        item.setProperties(keyValues);
        return item;
    }

    private static DownloadedItems items(DownloadedItemProperties... items) {
        DownloadedItems result = new DownloadedItems();
        result.setItems(items);
        return result;
    }

    private static void write(PropertyDescriptor field, DownloadDataHolder holder, List<DownloadedItemProperties> items) {
        try {
            field.getWriteMethod().invoke(holder, items(items.toArray(new DownloadedItemProperties[0])));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
