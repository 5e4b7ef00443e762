/*
 * Declares the Admin service operations that AdminServiceLocator's Port implements. For each of
 * three components (the engine, the scheduler and the JMS engine) there is a start, a stop, a
 * running check and a status query. A getter and a setter for proxy settings complete the set.
 * Every operation takes a user and a password first.
 */
package org.alrania.integration.server.implementation.webservice.admin.client;

/**
 * Port of the integration server's Admin web service (Axis 1.4 client).
 */
public interface Admin extends java.rmi.Remote {

    void startEngine(String user, String password) throws java.rmi.RemoteException;

    void stopEngine(String user, String password) throws java.rmi.RemoteException;

    boolean isEngineRunning(String user, String password) throws java.rmi.RemoteException;

    /**
     * detail is passed to the server unchanged, and the reply comes back as a ServerStatus bean.
     */
    ServerStatus getEngineStatus(String user, String password, int detail) throws java.rmi.RemoteException;

    void startScheduler(String user, String password) throws java.rmi.RemoteException;

    void stopScheduler(String user, String password) throws java.rmi.RemoteException;

    boolean isSchedulerRunning(String user, String password) throws java.rmi.RemoteException;

    ServerStatus getSchedulerStatus(String user, String password, int detail) throws java.rmi.RemoteException;

    void startJmsEngine(String user, String password) throws java.rmi.RemoteException;

    void stopJmsEngine(String user, String password) throws java.rmi.RemoteException;

    boolean isJmsEngineRunning(String user, String password) throws java.rmi.RemoteException;

    ServerStatus getJmsEngineStatus(String user, String password, int detail) throws java.rmi.RemoteException;

    WsProxySettings getProxySettings(String user, String password) throws java.rmi.RemoteException;

    void setProxySettings(String user, String password, WsProxySettings proxySettings) throws java.rmi.RemoteException;
}
