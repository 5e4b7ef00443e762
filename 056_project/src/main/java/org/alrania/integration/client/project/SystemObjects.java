/*
 * Holds a fixed array of built-in sources, targets and transformations, and hands it out as a copy
 * or adds it to a project or to an entity lookup.
 */
package org.alrania.integration.client.project;

import org.alrania.integration.data.entity.BuiltInIntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityMapLookup;
import org.alrania.integration.data.entity.SystemSource;
import org.alrania.integration.data.entity.SystemTarget;
import org.alrania.integration.data.entity.SystemTransformation;
import org.alrania.integration.data.project.IntegrationProject;

public final class SystemObjects {
    private static final BuiltInIntegrationEntity[] SYSTEM_OBJECTS = {
            // source
            SystemSource.SOURCE_FROM_PREVIOUS_OPERATION,
            SystemSource.FROM_HTTP_ENDPOINT,

            // target
            SystemTarget.WEB_SERVICE_CALL,

            // transformation
            SystemTransformation.PASS_THROUGH,
            SystemTransformation.SALESFORCE_QUERY_REQUEST,
            SystemTransformation.SALESFORCE_STATUS_RESPONSE
    };

    public static BuiltInIntegrationEntity[] getAll() {
        // Returns a clone, so callers cannot replace entries in the shared array, though the entry
        // objects themselves are shared.
        return SYSTEM_OBJECTS.clone();
    }

    public static void populate(IntegrationProject project) {
        // Passes the shared array itself, not a copy.
        project.setSystemObjects(SYSTEM_OBJECTS);
    }

    public static void populate(IntegrationEntityMapLookup map) {
        for (BuiltInIntegrationEntity systemObject : SYSTEM_OBJECTS) {
            // The cast requires each built-in entity to also be an IntegrationEntity; otherwise a
            // ClassCastException is thrown.
            map.addItem((IntegrationEntity) systemObject);
        }
    }

    private SystemObjects() {
    }
}
