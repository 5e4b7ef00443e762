/*
 * Stand-in for the integration server (see IntegrationServerStandIn): its konga_admin service.
 * Not the real server.
 */
package org.alrania.stubs.integrationserver;

import java.rmi.RemoteException;

import org.alrania.integration.server.implementation.webservice.admin.client.Admin;
import org.alrania.integration.server.implementation.webservice.admin.client.ServerStatus;
import org.alrania.integration.server.implementation.webservice.admin.client.WsProxySettings;

/**
 * Starts and stops the stand-in's engine, scheduler and JMS engine, which only keep whether they
 * run ({@link Services}), and keeps the proxy settings as they are set (none at the start).
 */
public final class AdminEndpoint extends Endpoint implements Admin {

    /** Whether each service of the server runs; all run when the server starts. */
    public static final class Services {
        public volatile boolean engine = true;
        public volatile boolean scheduler = true;
        public volatile boolean jmsEngine = true;
        public volatile WsProxySettings proxySettings = unsetProxySettings();
    }

    /** No proxy set: the host, user and password are empty, as a server answers them. */
    private static WsProxySettings unsetProxySettings() {
        WsProxySettings settings = new WsProxySettings();
        settings.setHost("");
        settings.setUserName("");
        settings.setPassword("");
        return settings;
    }

    /** The server's status bits: 1 stopped, 2 running. */
    private static ServerStatus status(boolean running) {
        ServerStatus status = new ServerStatus();
        status.setStatusBits(running ? 2 : 1);
        status.setDescription(running ? "Running" : "Stopped");
        return status;
    }

    public AdminEndpoint() {
        super("konga_admin", "urn:org.alrania.integration.server.implementation.webservice.admin.Admin",
                ServerStatus.class, WsProxySettings.class);
    }

    private Services services(String user, String password) throws RemoteException {
        authenticate(user, password);
        return state().part(Services.class);
    }

    public void startEngine(String user, String password) throws RemoteException {
        services(user, password).engine = true;
    }

    public void stopEngine(String user, String password) throws RemoteException {
        services(user, password).engine = false;
    }

    public boolean isEngineRunning(String user, String password) throws RemoteException {
        return services(user, password).engine;
    }

    public ServerStatus getEngineStatus(String user, String password, int detail) throws RemoteException {
        return status(services(user, password).engine);
    }

    public void startScheduler(String user, String password) throws RemoteException {
        services(user, password).scheduler = true;
    }

    public void stopScheduler(String user, String password) throws RemoteException {
        services(user, password).scheduler = false;
    }

    public boolean isSchedulerRunning(String user, String password) throws RemoteException {
        return services(user, password).scheduler;
    }

    public ServerStatus getSchedulerStatus(String user, String password, int detail) throws RemoteException {
        return status(services(user, password).scheduler);
    }

    public void startJmsEngine(String user, String password) throws RemoteException {
        services(user, password).jmsEngine = true;
    }

    public void stopJmsEngine(String user, String password) throws RemoteException {
        services(user, password).jmsEngine = false;
    }

    public boolean isJmsEngineRunning(String user, String password) throws RemoteException {
        return services(user, password).jmsEngine;
    }

    public ServerStatus getJmsEngineStatus(String user, String password, int detail) throws RemoteException {
        return status(services(user, password).jmsEngine);
    }

    public WsProxySettings getProxySettings(String user, String password) throws RemoteException {
        return services(user, password).proxySettings;
    }

    public void setProxySettings(String user, String password, WsProxySettings proxySettings) throws RemoteException {
        services(user, password).proxySettings = proxySettings;
    }
}
