package org.alrania.integration.client.ui.interchange.testconnection;

import javax.annotation.Nullable;

import org.alrania.integration.data.test.TestConnectionResult;

/**
 * A single connection test. AllEndpointsTester stops its whole run when this returns null.
 */
public interface ConnectionTester {

    /**
     * Returns <code>null</code> if the test result could not be computed
     * for any reason - the caller should handle this scenario gracefully and
     * not assume that it is an "error result".
     */
    @Nullable
    public TestConnectionResult testConnection();

}
