/*
 * A connection factory that also pools its connections and can clear them or report on them.
 */
package org.alrania.integration.salesforce;

public interface PoolingConnectionFactory extends SalesforceConnectionFactory
{
    void forgetPooledConnections();

    String getPooledConnectionsReport();
}
