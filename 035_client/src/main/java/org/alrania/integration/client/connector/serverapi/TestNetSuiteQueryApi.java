package org.alrania.integration.client.connector.serverapi;

import com.google.common.base.Preconditions;

import javax.annotation.Nullable;

import org.alrania.integration.client.server.ServerCall;
import org.alrania.integration.client.ui.connector.netsuite.search.record.value.NetSuiteSearchResponse;
import org.alrania.integration.data.connector.NetSuiteEndpoint;
import org.alrania.integration.jitterbitconnector.ConnectorObject;

/**
 * Client-side definition for an API that allows testing basic-search queries
 * of NetSuite connectors.
 * 
 */
public interface TestNetSuiteQueryApi extends ServerCall
{
    /**
     * Executes a certain query on a certain NetSuite connector endpoint and
     * reports the result.
     * 
     * This method will not block waiting for the query to complete. Instead,
     * the given callback will be notified when the server sends the result
     * of the test.
     *
     * @param endpoint    connector endpoint to test the query against
     * @param type        NetSuite object type
     * @param queryString New Integrator query for the given type and endpoint
     * @param callback    notification interface using which the server will
     *                    notify the result
     */
    void testQuery(NetSuiteEndpoint endpoint, ConnectorObject type, String queryString,
            TestNetSuiteQueryCallback callback);
    
    /**
     * Outcome of a query test. A status of 0 means success, and only then is a search response
     * present; any other status carries an error message and no response.
     */
    final class Result
    {
        /**
         * Gives a success result only when the response's own status says so. Otherwise it gives a
         * failure with status -1 and a message built as "statusMessage [statusCode]".
         */
        public static Result success(NetSuiteSearchResponse response)
        {
            if (response.getStatus()) {
                return new Result(0, null, response);
            } else {
                return failure(-1, String.format("%s [%s]", response.getStatusMessage(), response.getStatusCode()));
            }
        }
        
        /**
         * The status must be nonzero because 0 is what isSuccess() treats as success. The error
         * message must be non-null.
         */
        public static Result failure(int status, String errorMessage)
        {
            Preconditions.checkArgument(status != 0, "status cannot be 0 (zero) for a failure.");
            Preconditions.checkNotNull(errorMessage);
            return new Result(status, errorMessage, null);
        }
        
        private final int status;
        private final String errorMessage;
        @Nullable
        private final NetSuiteSearchResponse searchResponse;
        
        private Result(int status, String errorMessage, @Nullable NetSuiteSearchResponse response)
        {
            this.status = status;
            this.errorMessage = errorMessage;
            this.searchResponse = response;
        }
        
        public boolean isSuccess()
        {
            return status == 0;
        }
        
        /**
         * Throws IllegalStateException for failure results, since they never hold a response.
         */
        public NetSuiteSearchResponse getResponse()
        {
            Preconditions.checkState(this.searchResponse != null,
                "This method should not be called unless isSucess() returns true.");
            return this.searchResponse;
        }

        public int getStatus()
        {
            return status;
        }

        public String getErrorMessage()
        {
            return errorMessage;
        }

        @Override
        public String toString()
        {
            // A success prints its response. A failure prints "message [status]", for example
            // "Timeout [-1]".
            return this.searchResponse != null ? this.searchResponse.toString() : String.format("%s [%d]", this.errorMessage, status);
        }
    }
}
