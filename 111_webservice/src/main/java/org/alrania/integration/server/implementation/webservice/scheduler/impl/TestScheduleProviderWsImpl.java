/*
 * Asks a remote project-administration web service for the times at which a schedule would run,
 * and hands those times to a callback as a Date array. The schedule is given either as a stored
 * schedule's id or as a Schedule whose key values are sent instead. Both public testSchedule
 * methods first build a service proxy through getProjectAdministration. That method also stores
 * the user name and password hash in fields that the following remote call reads, so it must run
 * first. The reply is flattened by getQueueDates, and every failure goes to callback.caught
 * instead of being thrown.
 */
package org.alrania.integration.server.implementation.webservice.scheduler.impl;

import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.xml.rpc.ServiceException;

import org.alrania.collections.StringKeyValuePairs;
import org.alrania.integration.client.scheduler.server.TestScheduleCallback;
import org.alrania.integration.client.scheduler.server.TestScheduleProvider;
import org.alrania.integration.client.server.IntegrationServerException;
import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.client.server.webservice.CppWebServiceConfiguration;
import org.alrania.integration.client.server.webservice.CppWebServiceServerCall;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Schedule;
import org.alrania.integration.data.entity.id.ScheduleId;
import org.alrania.integration.server.implementation.webservice.WsKeyValue;
import org.alrania.integration.server.implementation.webservice.WsKeyValuePairs;
import org.alrania.integration.server.implementation.webservice.impl.common.property_keys.ClientServerDeployKeyMappings;
import org.alrania.integration.server.implementation.webservice.impl.common.property_keys.DeployKeyMappings;
import org.alrania.integration.server.implementation.webservice.impl.common.property_keys.ServerPropertyKey;
import org.alrania.integration.server.implementation.webservice.projectadmin.client.FindScheduledOperationsResult;
import org.alrania.integration.server.implementation.webservice.projectadmin.client.ProjectAdministration;
import org.alrania.integration.server.implementation.webservice.projectadmin.client.ProjectAdministrationServiceLocator;
import org.alrania.integration.server.implementation.webservice.projectadmin.client.ScheduledOperation;

public final class TestScheduleProviderWsImpl extends CppWebServiceServerCall implements TestScheduleProvider {

    /**
     * Passed to configureWebservice, which fills in the endpoint address that is then set on the
     * locator.
     */
    private static String SERVICE_NAME = "konga_project_administration";

    /**
     * Overwritten by every successful getProjectAdministration call and sent with the next remote
     * request, so they always hold the values from the most recent lookup on this instance.
     */
    private String userName;
    private String password;

    public TestScheduleProviderWsImpl(CppWebServiceConfiguration wsConfig) {
        super(wsConfig);
    }

    /**
     * Tests a stored schedule by id; numberToReturn is passed through unchanged to the service as
     * the limit on returned times.
     */
    public void testSchedule(ScheduleId id, int numberToReturn, TestScheduleCallback callback) {
        ProjectAdministration projAdmin;
        try {
            projAdmin = getProjectAdministration(callback);
            // A null proxy means configureWebservice reported failure; this method returns without
            // calling the callback itself.
            if(projAdmin == null ) {
               return;
            }
        } catch (IntegrationServerException ise) {
            callback.caught(ise);
            return;
        }
        try {
            // The id is sent in its toString form; the two null arguments are passed through to
            // the service as they stand.
            FindScheduledOperationsResult results = projAdmin.testScheduleWithGuid(userName, password, id.toString(), null, null, numberToReturn);
            // Dates reach testCompleted only if every returned string parses; one bad string sends
            // a ParseException to caught and no partial list is delivered.
            callback.testCompleted(getQueueDates(results));
        } catch (RemoteException e) {
            callback.caught(e);
        } catch (ParseException e) {
            callback.caught(e);
        }
    }

    /**
     * Builds the service proxy. configureWebservice fills the endpoint builder and reports whether
     * setup worked; on false this returns null. The credentials are read only after that check, so
     * on failure the fields keep their earlier values. A ServiceException from the locator is
     * wrapped in IntegrationServerException, which the public methods pass to the callback.
     */
    private ProjectAdministration getProjectAdministration(ServerCallback callback) throws IntegrationServerException {
        ProjectAdministrationServiceLocator locator = new ProjectAdministrationServiceLocator();
        try {
            StringBuilder endpoint = new StringBuilder();
            if (!getConfiguration().configureWebservice(locator, SERVICE_NAME, endpoint, callback)) {
                return null;
            }
            userName = getConfiguration().getUserName();
            password = getConfiguration().getPasswordHash();
            // Set before getkonga_project_administration is called, so the configured address is
            // already on the locator when the proxy is requested.
            locator.setkonga_project_administrationEndpointAddress(endpoint.toString());
            return locator.getkonga_project_administration();
        } catch (ServiceException e) {
            throw new IntegrationServerException("Failed to call web service: " + e.getMessage(), e);
        }
    }

    /**
     * Collects the execution times of all returned operations into one array, in reply order. For
     * example, two operations with two and one time strings give three dates, the first
     * operation's two coming first. A null operation array gives an empty array, and an operation
     * with null times is skipped.
     */
    private Date[] getQueueDates(FindScheduledOperationsResult results) throws ParseException {
        ScheduledOperation[] schedOps = results.getScheduledOperations();
        if (schedOps == null) {
            return new Date[0];
        }
        // Every time string must match this pattern or the whole conversion fails with
        // ParseException; a new formatter per call is needed because SimpleDateFormat is not
        // thread-safe.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List<Date> testDates = new ArrayList<Date>();
        for(ScheduledOperation sOp : schedOps) {
            String[] testDateStrings = sOp.getISO8601ExecutionTimes();
            if (testDateStrings == null) {
                continue;
            }
            for(String testDateString : testDateStrings) {
                testDates.add(df.parse(testDateString));
            }
        }
        return testDates.toArray(new Date[testDates.size()]);
    }

     /**
      * Converts the schedule's key values into the server's key names for
      * testScheduleWithKeyValues. Entries with a null value and keys with no server mapping are
      * dropped without notice. For example, {a="1", b=null, c="2"} where only a maps to server
      * name A yields the single pair A="1". Output order follows the key set's iteration order.
      */
     private WsKeyValuePairs constructWsKeyValuePairs(Schedule schedule) {
        DeployKeyMappings keyMapping = ClientServerDeployKeyMappings.getClientServerKeyMappings(EntityType.Schedule);
        StringKeyValuePairs keyValuePairs = schedule.getCopyOfKeyValues();
        Set<String> keys = keyValuePairs.getKeys();
        List<WsKeyValue> wsKeyValues = new ArrayList<WsKeyValue>();
        for (String key : keys) {
            String value = keyValuePairs.get(key);
            if (value == null) {
                continue;
            }

            ServerPropertyKey serverKey = keyMapping.get(key);
            if (serverKey == null) {
                continue;
            }

            wsKeyValues.add(new WsKeyValue(serverKey.getServerKeyName(), value));
        }

        WsKeyValuePairs wsKeyValuePairs = new WsKeyValuePairs();
        wsKeyValuePairs.setKeyValues(wsKeyValues.toArray(new WsKeyValue[wsKeyValues.size()]));
        return wsKeyValuePairs;
    }

    /**
     * Same flow as the id-based testSchedule, but the schedule is sent as mapped key values
     * instead of an id; the mapping runs only after the proxy has been built.
     */
    public void testSchedule(Schedule schedule, int numberToReturn, TestScheduleCallback callback) {
        ProjectAdministration projAdmin;
        try {
            projAdmin = getProjectAdministration(callback);
            if(projAdmin == null ) {
               return;
            }
        } catch (IntegrationServerException ise) {
            callback.caught(ise);
            return;
        }
        WsKeyValuePairs wsKeyValuePairs = constructWsKeyValuePairs(schedule);
        try {
            FindScheduledOperationsResult results = projAdmin.testScheduleWithKeyValues(userName, password, wsKeyValuePairs, null, null, numberToReturn);
            callback.testCompleted(getQueueDates(results));
        } catch (RemoteException e) {
            callback.caught(e);
        } catch (ParseException e) {
            callback.caught(e);
        }
   }
}
