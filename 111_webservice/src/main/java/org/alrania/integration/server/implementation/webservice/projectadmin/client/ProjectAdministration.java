/*
 * Declares the ProjectAdministration remote operations. Four of them switch schedules on or off
 * using arrays of operation or schedule GUIDs and return nothing. The other three return a
 * FindScheduledOperationsResult. All of them start with user and password, and the Port in
 * ProjectAdministrationServiceLocator implements them.
 */
package org.alrania.integration.server.implementation.webservice.projectadmin.client;

/**
 * Port of the integration server's ProjectAdministration web service (Axis 1.4 client).
 */
public interface ProjectAdministration extends java.rmi.Remote {

    void enableScheduleForOperation(String user, String password, String[] operationGuids) throws java.rmi.RemoteException;

    void disableScheduleForOperation(String user, String password, String[] operationGuids) throws java.rmi.RemoteException;

    void enableSchedules(String user, String password, String[] scheduleGuids) throws java.rmi.RemoteException;

    void disableSchedules(String user, String password, String[] scheduleGuids) throws java.rmi.RemoteException;

    /**
     * Takes both GUID arrays plus the earliest and latest execution times, all of them as strings.
     */
    FindScheduledOperationsResult findScheduledOperations(String user, String password, String[] operationGuids, String[] scheduleGuids, String earliestExecutionTime, String latestExecutionTime) throws java.rmi.RemoteException;

    /**
     * Both testSchedule variants add numberToReturn as an int. This one names the schedule by
     * GUID, while the other passes it as WsKeyValuePairs.
     */
    FindScheduledOperationsResult testScheduleWithGuid(String user, String password, String scheduleGuid, String earliestExecutionTime, String latestExecutionTime, int numberToReturn) throws java.rmi.RemoteException;

    FindScheduledOperationsResult testScheduleWithKeyValues(String user, String password, org.alrania.integration.server.implementation.webservice.WsKeyValuePairs schedule, String earliestExecutionTime, String latestExecutionTime, int numberToReturn) throws java.rmi.RemoteException;
}
