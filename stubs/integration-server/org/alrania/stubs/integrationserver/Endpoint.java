/*
 * Stand-in for the integration server (see IntegrationServerStandIn): the base of one SOAP
 * endpoint of the stand-in. Not the real server.
 */
package org.alrania.stubs.integrationserver;

import java.rmi.RemoteException;

/**
 * One SOAP service of the stand-in, served by Axis 1.4 as an RPC/encoded service under its name,
 * at both /axis/<name> and /axis/services/<name>. The subclass implements the client's port
 * interface of the service (the {@code *.client} interface that extends java.rmi.Remote), whose
 * methods are the operations (their parameters are matched by position); the bean classes given
 * are mapped under their simple names in the service's
 * namespace, as the client's stubs map them. An endpoint that is an HTTP handler instead serves
 * plain HTTP under the path it is named by (namespace null). Each endpoint is registered by one
 * line in {@link Endpoints}.
 */
public abstract class Endpoint {

    private final String name;
    private final String namespace;
    private final Class<?>[] beanTypes;
    private ServerState state;

    protected Endpoint(String name, String namespace, Class<?>... beanTypes) {
        this.name = name;
        this.namespace = namespace;
        this.beanTypes = beanTypes;
    }

    final String serviceName() {
        return name;
    }

    final String namespace() {
        return namespace;
    }

    final Class<?>[] beanTypes() {
        return beanTypes;
    }

    final void setState(ServerState state) {
        this.state = state;
    }

    /** The state all endpoints of this stand-in share. */
    protected final ServerState state() {
        return state;
    }

    /**
     * Checks the user name and MD5 password hash that a call carries; a bad pair is the server's
     * fault "Invalid user name and/or password".
     */
    protected final void authenticate(String user, String passwordHash) throws RemoteException {
        state.checkLogin(user, passwordHash);
    }
}
