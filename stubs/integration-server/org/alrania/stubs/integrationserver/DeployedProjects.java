/*
 * Stand-in for the integration server (see IntegrationServerStandIn): the projects deployed to it. Not the real
 * server.
 */
package org.alrania.stubs.integrationserver;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The projects deployed to the stand-in, kept in memory as the deploy service receives them. A project holds its entities (each with the properties sent for it), the
 * rows of its other tables grouped by the item they belong to, and the JTR files of its
 * transformations. The required files (schemas, WSDLs) are kept for the whole server.
 */
final class DeployedProjects {

    /** One deployed entity: its type id, its project and the properties sent for it. */
    static final class Entity {
        final String id;
        final int typeId;
        final Project project;
        final Map<String, String> properties = new LinkedHashMap<>();
        /** The login and the user id of who deployed it last, and when. */
        String deployedBy;
        String deployedById;
        Date deployed;

        Entity(String id, int typeId, Project project) {
            this.id = id;
            this.typeId = typeId;
            this.project = project;
        }

        String name() {
            for (Map.Entry<String, String> property : properties.entrySet()) {
                if (property.getKey().endsWith("_name")) {
                    return property.getValue();
                }
            }
            return id;
        }
    }

    static final class Project {
        final String guid;
        String name;
        String description;
        final Map<String, Entity> entities = new LinkedHashMap<>();
        /** Table name (lower case) to the rows of each item, by item id. */
        final Map<String, Map<String, List<Map<String, String>>>> tables = new LinkedHashMap<>();
        /** Role (user or group) id to the allowed and denied bits of each entity, by entity id. */
        final Map<String, Map<String, int[]>> permissions = new LinkedHashMap<>();
        /** Transformation id to its source and target JTR (zipped, Base64). */
        final Map<String, String[]> jtrs = new LinkedHashMap<>();

        Project(String guid) {
            this.guid = guid;
        }

        List<Map<String, String>> rows(String table, String itemId) {
            Map<String, List<Map<String, String>>> items = tables.get(table);
            List<Map<String, String>> rows = items == null ? null : items.get(itemId);
            return rows == null ? new ArrayList<Map<String, String>>() : rows;
        }

        /**
         * Takes the rows of the tables that a deploy sent: the rows an item had before are replaced by
         * the ones sent for it.
         */
        void replaceRows(Map<String, Map<String, List<Map<String, String>>>> sent) {
            for (Map.Entry<String, Map<String, List<Map<String, String>>>> table : sent.entrySet()) {
                Map<String, List<Map<String, String>>> items = tables.get(table.getKey());
                if (items == null) {
                    tables.put(table.getKey(), table.getValue());
                } else {
                    items.putAll(table.getValue());
                }
            }
        }

        void remove(String itemId) {
            entities.remove(itemId);
            jtrs.remove(itemId);
            for (Map<String, int[]> entities : permissions.values()) {
                entities.remove(itemId);
            }
            for (Map<String, List<Map<String, String>>> items : tables.values()) {
                items.remove(itemId);
            }
        }
    }

    /** A required file as the client sent it. */
    static final class StoredFile {
        final String path;
        final String md5;
        final int type;
        final String zippedBase64Contents;

        StoredFile(String path, String md5, int type, String zippedBase64Contents) {
            this.path = path;
            this.md5 = md5;
            this.type = type;
            this.zippedBase64Contents = zippedBase64Contents;
        }
    }

    final Map<String, Project> projects = new LinkedHashMap<>();
    final Map<String, StoredFile> files = new LinkedHashMap<>();

    synchronized Project project(String guid) {
        Project project = projects.get(guid);
        if (project == null) {
            project = new Project(guid);
            projects.put(guid, project);
        }
        return project;
    }

    /** The deployed entity of that id in any project, or null. */
    synchronized Entity entity(String id) {
        for (Project project : projects.values()) {
            Entity entity = project.entities.get(id);
            if (entity != null) {
                return entity;
            }
        }
        return null;
    }

    synchronized List<Entity> entities(int typeId) {
        List<Entity> result = new ArrayList<>();
        for (Project project : projects.values()) {
            for (Entity entity : project.entities.values()) {
                if (entity.typeId == typeId) {
                    result.add(entity);
                }
            }
        }
        return result;
    }

    /** Adds a row to the rows of its item in a table of a deploy. */
    static void addRow(Map<String, Map<String, List<Map<String, String>>>> tables, String table, String itemId,
            Map<String, String> row) {
        Map<String, List<Map<String, String>>> items = tables.get(table);
        if (items == null) {
            items = new LinkedHashMap<>();
            tables.put(table, items);
        }
        List<Map<String, String>> rows = items.get(itemId);
        if (rows == null) {
            rows = new ArrayList<>();
            items.put(itemId, rows);
        }
        rows.add(row);
    }

    /** The bean properties of the given type that a bean class has, by name. */
    static Map<String, PropertyDescriptor> properties(Class<?> beanClass, Class<?> type) {
        Map<String, PropertyDescriptor> result = new LinkedHashMap<>();
        try {
            for (PropertyDescriptor property : Introspector.getBeanInfo(beanClass).getPropertyDescriptors()) {
                if (property.getPropertyType() == type) {
                    result.put(property.getName(), property);
                }
            }
        } catch (IntrospectionException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }
}
