/*
 * Checks how MSGPEndpoint stores connection parameters. Host, port and the additional properties
 * round-trip, but the user credentials are dropped. An endpoint that has never been given a host
 * reports no parameters at all.
 */
package org.alrania.integration.data.connector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.Properties;

import org.alrania.integration.data.Password;
import org.alrania.integration.jitterbitconnector.EndpointParameters;
import org.alrania.integration.jitterbitconnector.ServerParams;
import org.alrania.integration.jitterbitconnector.UserCredentials;
import org.junit.Test;

public class MSGPEndpointTest {

    @Test
    public void connectionParametersKeepHostPortAndAdditionalParametersButNoCredentials() {
        MSGPEndpoint endpoint = new MSGPEndpoint("gp");
        Properties additional = new Properties();
        additional.setProperty(MSGPEndpoint.DATABASE, "TWO");
        additional.setProperty(MSGPEndpoint.SERVICE_URL, "http://gp/ws");
        // The credentials passed in have the username sa and a null password.
        endpoint.setConnectionParameters(new EndpointParameters(new ServerParams("gphost", 8080),
                new UserCredentials("sa", (Password) null), additional));

        EndpointParameters read = endpoint.getConnectionParameters();
        // getAddress joins host and port with a colon, as in gphost:8080.
        assertEquals("gphost:8080", read.getServer().getAddress());
        // The username given is not kept: the parameters read back have an empty username and no
        // password.
        assertEquals("", read.getUserCredentials().getUsername());
        assertFalse(read.getUserCredentials().getPassword().isPresent());
        // Additional parameters come back under the same keys they were set with.
        assertEquals("TWO", read.getAdditionalParam(MSGPEndpoint.DATABASE));
        assertEquals("http://gp/ws", read.getAdditionalParam(MSGPEndpoint.SERVICE_URL));
    }

    @Test
    public void noHostMeansNoConnectionParameters() {
        // A fresh endpoint has no host, so getConnectionParameters returns null rather than empty
        // parameters.
        assertNull(new MSGPEndpoint("gp").getConnectionParameters());
    }
}
