/*
 * Stand-in for the integration server (see IntegrationServerStandIn): its konga_deploy_interchange_data
 * service. Not the real
 * server.
 */
package org.alrania.stubs.integrationserver;

import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.alrania.integration.common.server.ServerConversionUtils;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.server.implementation.webservice.interchange.deploy.client.CDeployProjectCheckResult;
import org.alrania.integration.server.implementation.webservice.interchange.deploy.client.CDeployResults;
import org.alrania.integration.server.implementation.webservice.interchange.deploy.client.CDeployWarning;
import org.alrania.integration.server.implementation.webservice.interchange.deploy.client.CFileCheckResult;
import org.alrania.integration.server.implementation.webservice.interchange.deploy.client.CFileDependencies;
import org.alrania.integration.server.implementation.webservice.interchange.deploy.client.CIntegrationEntity;
import org.alrania.integration.server.implementation.webservice.interchange.deploy.client.CJtrFile;
import org.alrania.integration.server.implementation.webservice.interchange.deploy.client.CJtrFiles;
import org.alrania.integration.server.implementation.webservice.interchange.deploy.client.CLastUpdate;
import org.alrania.integration.server.implementation.webservice.interchange.deploy.client.CPermission;
import org.alrania.integration.server.implementation.webservice.interchange.deploy.client.CProjectMembership;
import org.alrania.integration.server.implementation.webservice.interchange.deploy.client.CRequiredFile;
import org.alrania.integration.server.implementation.webservice.interchange.deploy.client.CRequiredFiles;
import org.alrania.integration.server.implementation.webservice.interchange.deploy.client.CUploadedJitterpak;
import org.alrania.integration.server.implementation.webservice.interchange.deploy.client.CUserPermissions;
import org.alrania.integration.server.implementation.webservice.interchange.deploy.client.DeployInterchangeData;
import org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataHolder;
import org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataRow;
import org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable;
import org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeIdHolder;
import org.alrania.integration.server.implementation.webservice.interchange.deploy.client.PermissionsHolder;
import org.alrania.integration.server.implementation.webservice.useradmin.client.User;

/**
 * Checks a project before its deploy: of the items sent, those last deployed by another user, and
 * those deployed in another project. Keeps what each deploy sends in {@link DeployedProjects}: the
 * project row, the properties of each entity (sent as rows of type id, entity id, key and value),
 * the rows of the other tables by the item they belong to, the permissions of users and groups on
 * them, the required files and the JTR files; ids sent as deleted are dropped.
 * The Jitterpak the client uploads after a deploy is kept as a backup of the project.
 */
public final class DeployEndpoint extends Endpoint implements DeployInterchangeData {

    /** The tables whose rows are entities (their standard properties), by name in lower case. */
    private static final Map<String, EntityType> ENTITY_TABLES = new LinkedHashMap<>();

    static {
        Object[] tables = {
            "documentstab", EntityType.Document, "sourcestab", EntityType.Source, "targetstab", EntityType.Target,
            "schedulestab", EntityType.Schedule, "scriptstab", EntityType.Script, "messagestab", EntityType.EmailMessage,
            "jmsmessagestab", EntityType.JmsMessage, "transformationstab_new", EntityType.Transformation,
            "operationstab", EntityType.Operation, "webservicestab", EntityType.WebServiceCall,
            "httpendpointstab", EntityType.HttpEndpoint, "folderstab", EntityType.Folder,
            "salesforceconnectorstab", EntityType.SalesforceConnector, "salesforcequeriestab", EntityType.SalesforceQuery,
            "salesforceupsertstab", EntityType.SalesforceUpsert, "salesforcecreatestab", EntityType.SalesforceCreate,
            "salesforceupdatestab", EntityType.SalesforceUpdate, "salesforcedeletestab", EntityType.SalesforceDelete,
            "salesforcebulkloadstab", EntityType.SalesforceBulkLoad,
        };
        for (int i = 0; i < tables.length; i += 2) {
            ENTITY_TABLES.put((String) tables[i], (EntityType) tables[i + 1]);
        }
    }

    public DeployEndpoint() {
        super("konga_deploy_interchange_data",
                "urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData",
                InterchangeDataTable.class, InterchangeDataRow.class, PermissionsHolder.class, CUserPermissions.class,
                CPermission.class, InterchangeIdHolder.class, CIntegrationEntity.class, CDeployProjectCheckResult.class,
                CLastUpdate.class, CProjectMembership.class, CDeployResults.class, CDeployWarning.class,
                CFileCheckResult.class, CFileDependencies.class, CRequiredFile.class, CRequiredFiles.class, CJtrFile.class,
                CJtrFiles.class, CUploadedJitterpak.class, InterchangeDataHolder.class);
    }

    public CDeployProjectCheckResult checkProjectForDeploy(String user, String password, String projectGuid,
            CIntegrationEntity[] entities) throws RemoteException {
        User caller = state().checkLogin(user, password);
        DeployedProjects projects = state().part(DeployedProjects.class);
        List<CLastUpdate> updates = new ArrayList<>();
        List<CProjectMembership> memberships = new ArrayList<>();
        for (CIntegrationEntity item : entities == null ? new CIntegrationEntity[0] : entities) {
            DeployedProjects.Entity deployed = projects.entity(item.getId());
            if (deployed == null) {
                continue;
            }
            if (!caller.getUserId().equals(deployed.deployedById)) {
                CLastUpdate update = new CLastUpdate();
                update.setItem(item);
                update.setModifiedDate(ServerConversionUtils.toServerDateFormat(deployed.deployed));
                update.setUserGuid(deployed.deployedById);
                update.setUserLogin(deployed.deployedBy);
                updates.add(update);
            }
            if (!deployed.project.guid.equals(projectGuid)) {
                CProjectMembership membership = new CProjectMembership();
                membership.setItem(item);
                membership.setProjectGuid(deployed.project.guid);
                membership.setProjectName(deployed.project.name);
                membership.setOwnerGuid(deployed.deployedById);
                membership.setOwnerLoginName(deployed.deployedBy);
                memberships.add(membership);
            }
        }
        CDeployProjectCheckResult result = new CDeployProjectCheckResult();
        result.setLastUpdated(updates.toArray(new CLastUpdate[0]));
        result.setProjectMembershipInfo(memberships.toArray(new CProjectMembership[0]));
        return result;
    }

    /**
     * Keeps the files that come with contents. The status is 0 when every file is held with the MD5
     * the client sent; otherwise 1, and the files held are listed so that the client sends the rest.
     */
    public CFileCheckResult checkRequiredFiles(String user, String password, CFileDependencies dependencies,
            CRequiredFiles requiredFiles) throws RemoteException {
        authenticate(user, password);
        DeployedProjects projects = state().part(DeployedProjects.class);
        int status = 0;
        List<CRequiredFile> available = new ArrayList<>();
        synchronized (projects) {
            for (CRequiredFile file : requiredFiles.getRequiredFiles()) {
                if (file.getZippedBase64Contents() != null || file.getPath().contains("://")) {
                    projects.files.put(file.getPath(), new DeployedProjects.StoredFile(file.getPath(), file.getMD5(),
                            file.getType(), file.getZippedBase64Contents()));
                }
                DeployedProjects.StoredFile held = projects.files.get(file.getPath());
                if (held == null || !held.md5.equalsIgnoreCase(file.getMD5())) {
                    status = 1;
                }
                if (held != null) {
                    CRequiredFile heldFile = new CRequiredFile();
                    heldFile.setPath(held.path);
                    heldFile.setMD5(held.md5);
                    heldFile.setType(held.type);
                    available.add(heldFile);
                }
            }
        }
        CFileCheckResult result = new CFileCheckResult();
        result.setFileCheckStatus(status);
        result.setAvailableRequiredFiles(available.toArray(new CRequiredFile[0]));
        return result;
    }

    public CDeployResults deployInterchangeData(String user, String password, InterchangeIdHolder ids,
            InterchangeDataHolder data) throws RemoteException {
        User deployer = state().checkLogin(user, password);
        DeployedProjects projects = state().part(DeployedProjects.class);
        Map<String, String> projectRow = rows(data.getInterchangeProjectsTab()).get(0);
        Date now = new Date();
        synchronized (projects) {
            DeployedProjects.Project project = projects.project(projectRow.get("interchangeproject_id"));
            project.name = projectRow.get("interchangeproject_name");
            project.description = projectRow.get("description");
            for (PropertyDescriptor property : DeployedProjects.properties(InterchangeIdHolder.class, String[].class).values()) {
                String[] deleted = (String[]) read(property, ids);
                for (String id : deleted == null ? new String[0] : deleted) {
                    project.remove(id);
                }
            }
            Map<String, DeployedProjects.Entity> sent = new LinkedHashMap<>();
            Map<String, Map<String, List<Map<String, String>>>> tables = new LinkedHashMap<>();
            for (Map.Entry<String, PropertyDescriptor> table :
                    DeployedProjects.properties(InterchangeDataHolder.class, InterchangeDataTable.class).entrySet()) {
                String name = table.getKey().toLowerCase();
                List<Map<String, String>> rows = rows((InterchangeDataTable) read(table.getValue(), data));
                if (name.equals("entityproperties")) {
                    for (Map<String, String> row : rows) {
                        entity(sent, project, row.get("EntityId"), Integer.parseInt(row.get("EntityTypeId")), deployer, now)
                                .properties.put(row.get("KeyName"), row.get("KeyValue"));
                    }
                } else if (ENTITY_TABLES.containsKey(name)) {
                    for (Map<String, String> row : rows) {
                        if (!row.isEmpty()) {
                            entity(sent, project, row.values().iterator().next(), ENTITY_TABLES.get(name).getId(),
                                    deployer, now).properties.putAll(row);
                        }
                    }
                } else if (!name.equals("interchangeprojectstab")) {
                    for (Map<String, String> row : rows) {
                        String itemId = itemId(row);
                        if (itemId != null) {
                            DeployedProjects.addRow(tables, name, itemId, row);
                        }
                    }
                }
            }
            project.replaceRows(tables);
            CUserPermissions[] permissions = data.getPermissions() == null ? null : data.getPermissions().getUserPermissions();
            for (CUserPermissions role : permissions == null ? new CUserPermissions[0] : permissions) {
                if (!project.permissions.containsKey(role.getRoleId())) {
                    project.permissions.put(role.getRoleId(), new LinkedHashMap<String, int[]>());
                }
                for (CPermission permission : role.getPermissions() == null ? new CPermission[0] : role.getPermissions()) {
                    project.permissions.get(role.getRoleId()).put(permission.getEntityGuid(),
                            new int[] {permission.getAllowedBits(), permission.getDeniedBits()});
                }
            }
            for (DeployedProjects.Entity entity : sent.values()) {
                DeployedProjects.Entity earlier = projects.entity(entity.id);
                if (earlier != null) {
                    earlier.project.entities.remove(entity.id);
                }
                project.entities.put(entity.id, entity);
            }
        }
        return new CDeployResults();
    }

    public CDeployResults uploadJtrFiles(String user, String password, CJtrFiles jtrFiles) throws RemoteException {
        authenticate(user, password);
        DeployedProjects projects = state().part(DeployedProjects.class);
        synchronized (projects) {
            for (CJtrFile jtr : jtrFiles.getJtrFiles()) {
                DeployedProjects.Entity transformation = projects.entity(jtr.getTransformationGuid());
                if (transformation != null) {
                    transformation.project.jtrs.put(jtr.getTransformationGuid(),
                            new String[] {jtr.getSourceJtrZippedBase64(), jtr.getTargetJtrZippedBase64()});
                }
            }
        }
        return new CDeployResults();
    }

    /**
     * Keeps the Jitterpak that the client uploads after a deploy as a file, backups/, in the
     * stand-in's folder, and records it with the project's backups.
     */
    public void uploadJitterpak(String user, String password, CUploadedJitterpak jitterpak) throws RemoteException {
        authenticate(user, password);
        String path = String.format("backups/%s-%s.jpk", jitterpak.getProjectGuid(), UUID.randomUUID());
        try {
            File file = state().file(path);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), Base64.getMimeDecoder().decode(jitterpak.getBase64EncodedJitterpak()));
        } catch (IOException e) {
            throw new RemoteException("Failed to keep the backup", e);
        }
        state().part(ProjectBackupAdminEndpoint.Backups.class).add(jitterpak.getProjectGuid(), jitterpak.getTag(), user, path);
    }

    /** Deletes the projects; an unknown one gets an error (a warning tagged ERROR:) under its GUID. */
    public CDeployResults deleteInterchangeProjects(String user, String password, String[] projectGuids) throws RemoteException {
        authenticate(user, password);
        DeployedProjects projects = state().part(DeployedProjects.class);
        List<CDeployWarning> warnings = new ArrayList<>();
        synchronized (projects) {
            for (String guid : projectGuids) {
                if (projects.projects.remove(guid) == null) {
                    CDeployWarning warning = new CDeployWarning();
                    warning.setEntity(new CIntegrationEntity(20, guid));
                    warning.setWarning("ERROR:The project is not deployed on this server.");
                    warnings.add(warning);
                }
            }
        }
        CDeployResults results = new CDeployResults();
        results.setWarnings(warnings.toArray(new CDeployWarning[0]));
        return results;
    }

    private static DeployedProjects.Entity entity(Map<String, DeployedProjects.Entity> sent,
            DeployedProjects.Project project, String id, int typeId, User deployer, Date now) {
        DeployedProjects.Entity entity = sent.get(id);
        if (entity == null) {
            entity = new DeployedProjects.Entity(id, typeId, project);
            entity.deployedBy = deployer.getLogin();
            entity.deployedById = deployer.getUserId();
            entity.deployed = now;
            sent.put(id, entity);
        }
        return entity;
    }

    /**
     * The item a row belongs to: the item or entity named in it, else the id in its first column (the
     * owner of a document definition, a transformation's field, an operation's pipeline, ...).
     */
    private static String itemId(Map<String, String> row) {
        for (Map.Entry<String, String> field : row.entrySet()) {
            if (field.getKey().equalsIgnoreCase("item_id") || field.getKey().equalsIgnoreCase("EntityId")) {
                return field.getValue();
            }
        }
        return row.isEmpty() ? null : row.values().iterator().next();
    }

    private static List<Map<String, String>> rows(InterchangeDataTable table) {
        List<Map<String, String>> rows = new ArrayList<>();
        if (table == null || table.getColumnNames() == null || table.getRows() == null) {
            return rows;
        }
        String[] columns = table.getColumnNames();
        for (InterchangeDataRow row : table.getRows()) {
            Map<String, String> fields = new LinkedHashMap<>();
            String[] values = row.getFields() == null ? new String[0] : row.getFields();
            for (int i = 0; i < columns.length && i < values.length; i++) {
                fields.put(columns[i], values[i]);
            }
            rows.add(fields);
        }
        return rows;
    }

    private static Object read(PropertyDescriptor property, Object bean) {
        try {
            return property.getReadMethod().invoke(bean);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

}
