/*
 * Defines the two ways an MS CRM object can be labelled in the selection list, by logical or by
 * display name. Each option has a UI label and a function that reads that name from either a
 * basic-details summary or a full object.
 */
package org.alrania.integration.client.ui.connector.mscrm.function.wizard;

import org.alrania.integration.client.ui.connector.wizard.NameOption;
import org.alrania.integration.jitterbitconnector.ConnectorObject;
import org.alrania.integration.mscrm.metadata.BasicEntityDetails;
import org.alrania.integration.mscrm.metadata.MSCrmObject;

public enum NameOptions implements NameOption {
    LOGICAL_NAME {
        @Override
        public String getLabel() {
            return "Logical name";
        }

        @Override
        public String apply(ConnectorObject entity) {
            return getDetails(entity).getLogicalName();
        }
    },
    DISPLAY_NAME {
        @Override
        public String getLabel() {
            return "Display name";
        }

        @Override
        public String apply(ConnectorObject entity) {
            return getDetails(entity).getDisplayName();
        }
    };

    /**
     * A full MSCrmObject is reduced to its basic details, so both list entries and described
     * objects can be named; any other type throws a RuntimeException naming the object.
     */
    private static BasicEntityDetails getDetails(ConnectorObject entity) {
        if (entity instanceof BasicEntityDetails) {
            return (BasicEntityDetails) entity;
        } else if (entity instanceof MSCrmObject) {
            return ((MSCrmObject) entity).getBasicDetails();
        } else {
            throw new RuntimeException("Unsupported ConnectorObject: " + entity);
        }
    }
}
