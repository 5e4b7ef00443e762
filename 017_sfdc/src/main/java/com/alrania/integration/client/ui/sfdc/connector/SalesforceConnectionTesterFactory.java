/*
 * Supplies connection testers for Salesforce connector entities. The filter limits applicable
 * items to the SalesforceConnector type. Each tester pairs the one shared worker with a connector,
 * asks the worker to test that connector's org identifier, and turns the returned ConnectionResult
 * into a TestConnectionResult for the connector.
 */
package com.alrania.integration.client.ui.sfdc.connector;

import com.google.common.base.Preconditions;

import org.alrania.integration.client.ui.interchange.testconnection.ConnectionTester;
import org.alrania.integration.client.ui.interchange.testconnection.ConnectionTesterFactory;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.SalesforceConnector;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.integration.data.functors.EntityFilters;
import org.alrania.integration.data.test.TestConnectionResult;
import org.alrania.integration.data.test.TestResultStringError;
import org.alrania.integration.salesforce.ConnectionResult;
import org.alrania.integration.salesforce.SalesforceConnectionTester;

public final class SalesforceConnectionTesterFactory implements ConnectionTesterFactory {

    private final SalesforceConnectionTester worker;

    public SalesforceConnectionTesterFactory(SalesforceConnectionTester worker) {
        // Guava's checkNotNull throws NullPointerException for a null worker, so every tester
        // built later holds a non-null worker.
        this.worker = Preconditions.checkNotNull(worker);
    }

    public EntityFilter getApplicableItemsFilter() {
        return EntityFilters.allOfType(EntityType.SalesforceConnector);
    }

    public ConnectionTester getConnectionTester(IntegrationEntity entity) {
        // The cast relies on callers passing only entities accepted by getApplicableItemsFilter,
        // and each call makes a new tester.
        return new TesterImpl(worker, (SalesforceConnector) entity);
    }



    private static class TesterImpl implements ConnectionTester {

        private final SalesforceConnectionTester worker;
        private final SalesforceConnector endpoint;

        public TesterImpl(SalesforceConnectionTester worker, SalesforceConnector endpoint) {
            this.worker = worker;
            this.endpoint = endpoint;
        }

        public TestConnectionResult testConnection() {
            ConnectionResult result = worker.testConnection(endpoint.getOrgIdentifier());
            // Any result that is not a success, including a canceled one, is reported as an error
            // carrying the result's message.
            if (result.isSuccess()) {
                return TestConnectionResult.success(endpoint);
            }
            return TestConnectionResult.error(endpoint, new TestResultStringError(result.getMessage()));
        }

    }

}
