/*
 * Export preparer for Salesforce connectors that blanks two properties, password and
 * security_token, through the inherited blankOutPassword helper with the same post-export manager.
 */
package org.alrania.integration.client.project.export;

import org.alrania.application.extension.ExtensionObjectConstructor;
import org.alrania.integration.client.project.jitterpack.ExportItemPreparer;
import org.alrania.integration.client.project.jitterpack.PostExportManager;
import org.alrania.integration.data.entity.SalesforceConnector;

public final class SalesforceConnectorPreparer extends ExportItemPreparer {

    private final SalesforceConnector connector;

    @ExtensionObjectConstructor
    public SalesforceConnectorPreparer(SalesforceConnector connector) {
        this.connector = connector;
    }

    @Override
    public void prepareItem(PostExportManager manager) {
        blankOutPassword(connector, "password", manager);
        // Each property has its own call, so another secret on the connector would need another
        // call here.
        blankOutPassword(connector, "security_token", manager);
    }
}
