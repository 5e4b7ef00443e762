/*
 * Declares the search-and-replace fields for a Salesforce connector: server host and user name as
 * plain key-value strings, and password and security token as password properties, each with a
 * display label and a key.
 */
package com.alrania.integration.client.ui.sfdc.connector;

import org.alrania.integration.client.entity.search.ReplaceableKeyValueStringProperty;
import org.alrania.integration.client.entity.search.ReplaceablePasswordProperty;
import org.alrania.integration.client.entity.search.SearchAndReplaceMetaData;
import org.alrania.integration.client.entity.search.SearchableProperty;

final class ConnectorSearchAndReplaceProperties extends SearchAndReplaceMetaData {

    public ConnectorSearchAndReplaceProperties() {
        super(new SearchableProperty[] {
                new ReplaceableKeyValueStringProperty("Server host", "server_host"),
                new ReplaceableKeyValueStringProperty("User name", "user_name"),
                new ReplaceablePasswordProperty("Password", "password"),
                new ReplaceablePasswordProperty("Security token", "security_token") });
    }

    /**
     * Answers false, matching the connector page that SalesforceConnectorConfig builds without a
     * name field.
     */
    @Override
    public boolean includeName() {
        return false;
    }

}
