/*
 * Checks that the pooling factory hands out one connection per org, keeps the session after close,
 * and starts over once the pool is forgotten. It uses a fake connection factory.
 */
package org.alrania.integration.salesforce;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PoolingConnectionFactoryTest {

    /**
     * Only the user differs between orgs; host, version and the rest of the credentials stay
     * fixed. Two calls with one user therefore name the same org.
     */
    private static OrgIdentifier org(String user) {
        return new OrgIdentifier(ServerHost.defaultHost(), SalesforceVersion.DEFAULT_VERSION,
            new LoginCredentials(user, "secret", ""));
    }

    @Test
    public void anOrgKeepsItsLoggedInConnectionUntilThePoolIsForgotten() throws Exception {
        PoolingConnectionFactory factory = new DefaultPoolingConnectionFactory(new FakeConnectionFactory());

        SalesforceConnection first = factory.newConnection(org("ann@example.com"));
        first.open();
        first.close();

        // Closing ends the client's hold only: the session stays logged in, the same org gets the
        // same connection, and another org gets its own.
        assertFalse(first.isOpen());
        assertNotNull(first.getSessionId());
        SalesforceConnection again = factory.newConnection(org("ann@example.com"));
        assertSame(first, again);
        again.open();
        assertTrue(again.isOpen());
        // A different user is a different org, so it gets a different connection.
        assertNotSame(first, factory.newConnection(org("bob@example.com")));

        factory.forgetPooledConnections();
        assertNotSame(first, factory.newConnection(org("ann@example.com")));
    }
}
