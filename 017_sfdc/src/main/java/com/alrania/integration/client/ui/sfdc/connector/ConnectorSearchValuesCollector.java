/*
 * Collects the searchable text of a Salesforce connector: the login user name when credentials
 * exist, then the server host URL, so the list has either two entries or one.
 */
package com.alrania.integration.client.ui.sfdc.connector;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.integration.client.ui.entity.search.SearchValuesCollector;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.SalesforceConnector;
import org.alrania.integration.salesforce.LoginCredentials;

final class ConnectorSearchValuesCollector implements SearchValuesCollector {

    public List<String> getValues(IntegrationEntity entity) {
        // The cast throws ClassCastException for any entity that is not a SalesforceConnector.
        SalesforceConnector connector = (SalesforceConnector) entity;
        LoginCredentials loginCredentials = connector.getLoginCredentials();

        List<String> values = Lists.newArrayList();
        if (loginCredentials != null) {
            values.add(loginCredentials.username);
        }
        values.add(connector.getServerHost().getUrl());
        return values;
    }

}
