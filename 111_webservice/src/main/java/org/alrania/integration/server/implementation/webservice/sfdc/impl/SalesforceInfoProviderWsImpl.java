/*
 * Forwards the client's remote schema and query requests to a web service and reports each outcome
 * through a callback. Those requests are opening a connection, listing or describing objects, and
 * running queries. Each public call creates a fresh Worker, so the credentials a Worker stores are
 * never shared between calls. Every Worker operation keeps the same order. getInfoProvider builds
 * the proxy and the credentials, client data is converted to service types, and the remote method
 * is called. A thread interrupt then turns the reply into cancelled(), and otherwise the reply's
 * error object decides between delivering the converted result and caught(). Exceptions never
 * propagate to the caller.
 */
package org.alrania.integration.server.implementation.webservice.sfdc.impl;

import com.google.common.base.Strings;
import com.alrania.integration.client.sfdc.server.DescribeMultipleSObjectsCallback;
import com.alrania.integration.client.sfdc.server.DescribeSObjectCallback;
import com.alrania.integration.client.sfdc.server.OpenConnectionCallback;
import com.alrania.integration.client.sfdc.server.QueryCallback;
import com.alrania.integration.client.sfdc.server.SalesforceInfoProvider;
import com.alrania.integration.client.sfdc.server.SessionData;

import java.rmi.RemoteException;
import java.util.List;

import javax.xml.rpc.ServiceException;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.SerializationUtils;
import org.alrania.integration.client.server.IntegrationServerException;
import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.client.server.webservice.JavaWebServiceConfiguration;
import org.alrania.integration.client.server.webservice.JavaWebServiceServerCall;
import org.alrania.integration.client.server.webservice.WebServiceConfiguration;
import org.alrania.integration.salesforce.LoginCredentials;
import org.alrania.integration.salesforce.OrgIdentifier;
import org.alrania.integration.salesforce.SalesforceException;
import org.alrania.integration.server.implementation.webservice.sfdc.client.SalesforceInfoProviderServiceLocator;
import org.alrania.integration.server.implementation.webservice.sfdc.client.WsCredentials;
import org.alrania.integration.server.implementation.webservice.sfdc.client.WsDescribeObjectsResult;
import org.alrania.integration.server.implementation.webservice.sfdc.client.WsLoginResult;
import org.alrania.integration.server.implementation.webservice.sfdc.client.WsOrgIdentifier;
import org.alrania.integration.server.implementation.webservice.sfdc.client.WsQueryResult;
import org.alrania.integration.server.implementation.webservice.sfdc.client.WsSObjectSchema;
import org.alrania.integration.server.implementation.webservice.sfdc.client.WsSalesforceError;
import org.alrania.integration.server.implementation.webservice.sfdc.client.WsSerializedObjectList;
import org.alrania.integration.server.implementation.webservice.sfdc.client.WsSessionData;
import org.alrania.util.zip.ZipUtils;

public final class SalesforceInfoProviderWsImpl extends JavaWebServiceServerCall implements SalesforceInfoProvider {

    private static final boolean USE_NEW_API = false;

    public SalesforceInfoProviderWsImpl(JavaWebServiceConfiguration wsConfig) {
        super(wsConfig);
    }

    /**
     * Like every public method here, this delegates to a new Worker built from the current
     * configuration; the outcome arrives only through the callback.
     */
    public void openConnection(
            OrgIdentifier orgIdentifier,
            OpenConnectionCallback callback) {

        new Worker(getConfiguration()).openConnection(orgIdentifier, callback);
    }

    public void listAllObjects(
    		SessionData sessionData,
    		DescribeMultipleSObjectsCallback callback) {

        new Worker(getConfiguration()).listAllObjects(sessionData, callback);
    }

    public void describeObject(
    		SessionData sessionData,
    		String objectName,
    		DescribeSObjectCallback callback) {

        new Worker(getConfiguration()).describeObject(sessionData, objectName, callback);
    }

    public void describeObjects(
    		SessionData sessionData,
    		List<String> objectNames,
    		DescribeMultipleSObjectsCallback callback) {

    	new Worker(getConfiguration()).describeObjects(sessionData, objectNames, callback);
    }

    public void query(
    		SessionData sessionData,
    		String soql,
    		QueryCallback callback) {

    	new Worker(getConfiguration()).query(sessionData, soql, callback);
    }

    public void queryAll(
    		SessionData sessionData,
    		String soql,
    		QueryCallback callback) {

    	new Worker(getConfiguration()).queryAll(sessionData, soql, callback);
    }




    /**
     * Carries out one request. The credentials field is filled by getInfoProvider and read by the
     * remote call that follows, so every operation calls getInfoProvider before anything else.
     */
    private static class Worker {

        private static final String SERVICE_NAME = "konga_salesforce_infoprovider";

        private final WebServiceConfiguration wsConfig;

        /**
         * Null until getInfoProvider gets past configureWebservice; built from the configured user
         * name and password hash.
         */
        private WsCredentials credentials;

        public Worker(WebServiceConfiguration wsConfig) {
            this.wsConfig = wsConfig;
        }




        /**
         * Opens a session for the given org. The identifier is replaced by the result of
         * resolveDataElementDefaultValues before conversion, so the values sent come from that
         * result. On success the service's session data becomes a client SessionData; otherwise
         * the service error is reported as a SalesforceException.
         */
        public void openConnection(
                OrgIdentifier orgIdentifier,
                OpenConnectionCallback callback) {

            try {
                org.alrania.integration.server.implementation.webservice.sfdc.client.SalesforceInfoProvider infoProvider = getInfoProvider(callback);
                if (infoProvider == null) {
                    return;
                }

                orgIdentifier = orgIdentifier.resolveDataElementDefaultValues();
                WsOrgIdentifier wsOrgId = createWsOrgId(orgIdentifier);
                WsLoginResult wsLoginResult = infoProvider.openConnection(credentials, wsOrgId);

                // Checked after the remote call returns: an interrupt during the call yields
                // cancelled(), and the login result is dropped even if it succeeded.
                if (Thread.currentThread().isInterrupted()) {
                    callback.cancelled();
                    return;
                }

                if (isSuccess(wsLoginResult.getError())) {
                    callback.connectionWasOpened(toClientSideSessionData(wsLoginResult.getSessionData()));
                } else {
                    callback.caught(toSalesforceException(wsLoginResult.getError()));
                }
            } catch (RemoteException e) {
                // Remote failures go through the configuration's own conversion, so all operations
                // report them the same way.
                callback.caught(convert(e));

            } catch (IntegrationServerException e) {
                // Rewraps with a prefix and keeps the original as the cause; for example "Failed
                // to call web service: x" is reported as "Server exception: Failed to call web
                // service: x".
                callback.caught(new IntegrationServerException("Server exception: " + e.getMessage(), e));
            }
        }

        /**
         * Returns null without contacting the service in two cases: the thread is already
         * interrupted, after cancelled() is called, or configureWebservice reports false. On
         * success it stores the credentials as a side effect and sets the filled endpoint on the
         * locator before requesting the proxy. A ServiceException is wrapped in
         * IntegrationServerException for the caller's catch block.
         */
        private org.alrania.integration.server.implementation.webservice.sfdc.client.SalesforceInfoProvider getInfoProvider(ServerCallback callback) throws IntegrationServerException {
            if (Thread.currentThread().isInterrupted()) {
                callback.cancelled();
                return null;
            }

            try {
                SalesforceInfoProviderServiceLocator locator = new SalesforceInfoProviderServiceLocator();

                StringBuilder endpoint = new StringBuilder();
                if (!wsConfig.configureWebservice(locator, SERVICE_NAME, endpoint, callback)) {
                    return null;
                }
                String userName = wsConfig.getUserName();
                String userPasswordHash = wsConfig.getPasswordHash();
                this.credentials = new WsCredentials(userName, userPasswordHash);

                locator.setkonga_salesforce_infoproviderEndpointAddress(endpoint.toString());

                return locator.getkonga_salesforce_infoprovider();

            } catch (ServiceException e) {
                throw new IntegrationServerException("Failed to call web service: " + e.getMessage(), e);
            }
        }

        /**
         * Copies the login URL, username, password, security token and version id into the service
         * type; the identifier's credentials and version must be non-null.
         */
        private static WsOrgIdentifier createWsOrgId(OrgIdentifier orgIdentifier) {
            WsOrgIdentifier wsOrgId = new WsOrgIdentifier();
            wsOrgId.setUrl(orgIdentifier.getLoginUrl());
            LoginCredentials credentials = orgIdentifier.getCredentials();
            wsOrgId.setUsername(credentials.username);
            wsOrgId.setPassword(credentials.password);
            wsOrgId.setSecurityToken(credentials.securityToken);
            wsOrgId.setSalesforceVersion(orgIdentifier.getVersion().getId());
            return wsOrgId;
        }

        private IntegrationServerException convert(RemoteException e) {
            return wsConfig.convertToIntegrationServerException(e);
        }

        /**
         * Success means both message and error code are null or empty. For example, message ""
         * with code null counts as success, while any non-empty code means failure even when the
         * message is empty. The error object itself must always be present in the reply.
         */
        private static boolean isSuccess(WsSalesforceError error) {
            return Strings.isNullOrEmpty(error.getMessage()) && Strings.isNullOrEmpty(error.getErrorCode());
        }

        /**
         * A null or empty user id becomes "unknown", so the client session always carries a user
         * id; session id, endpoint and timeout are copied unchanged.
         */
        private static SessionData toClientSideSessionData(WsSessionData wsSessionData) {
            String userId = wsSessionData.getUserId();

            if (Strings.isNullOrEmpty(userId)) {
                userId = "unknown";
            }

            return new SessionData(wsSessionData.getSessionId(), userId, wsSessionData.getEndpoint(), wsSessionData.getTimeoutInSeconds());
        }

        /**
         * Carries the service's message and error code over unchanged.
         */
        private static SalesforceException toSalesforceException(WsSalesforceError error) {
            return new SalesforceException(error.getMessage(), error.getErrorCode());
        }




        /**
         * Lists all objects available to an open session; reply handling is shared with
         * describeObjects through processDescribeMultipleObjectsResult.
         */
        public void listAllObjects(SessionData sessionData, DescribeMultipleSObjectsCallback callback) {
            try {
            	org.alrania.integration.server.implementation.webservice.sfdc.client.SalesforceInfoProvider infoProvider = getInfoProvider(callback);
                if (infoProvider == null) {
                    return;
                }

                WsSessionData wsSessionData = toServerSessionData(sessionData);
            	WsDescribeObjectsResult result = infoProvider.listAllObjects(credentials, wsSessionData);
                processDescribeMultipleObjectsResult(result, callback);

            } catch (RemoteException e) {
                callback.caught(convert(e));

            } catch (IntegrationServerException e) {
                callback.caught(new IntegrationServerException("Server exception: " + e.getMessage(), e));
            }
        }

        public void listAllObjects2(SessionData sessionData, DescribeMultipleSObjectsCallback callback) {
            try {
                org.alrania.integration.server.implementation.webservice.sfdc.client.SalesforceInfoProvider infoProvider = getInfoProvider(callback);
                if (infoProvider == null) {
                    return;
                }

                WsSessionData wsSessionData = toServerSessionData(sessionData);
                processDescribeMultipleObjectsResult(infoProvider.listAllObjects2(credentials, wsSessionData), callback);

            } catch (RemoteException e) {
                callback.caught(convert(e));

            } catch (IntegrationServerException e) {
                callback.caught(new IntegrationServerException("Server exception: " + e.getMessage(), e));
            }
        }

        /**
         * Only session id, endpoint and timeout are sent; the user id of the client session is not
         * part of the service type.
         */
        private static WsSessionData toServerSessionData(SessionData clientSid) {
        	WsSessionData serverSid = new WsSessionData();
        	serverSid.setSessionId(clientSid.getSessionId());
        	serverSid.setEndpoint(clientSid.getEndpoint());
        	serverSid.setTimeoutInSeconds(clientSid.getSessionTimeoutInSeconds());
        	return serverSid;
        }

        /**
         * Shared reply handler for multi-object descriptions. The interrupt check comes first, so
         * a cancelled thread never receives descriptions. Then the error object decides between
         * converting all schemas at once with SchemaDeserializer and reporting a
         * SalesforceException.
         */
        private void processDescribeMultipleObjectsResult(
                WsDescribeObjectsResult describeObjectsResult,
                DescribeMultipleSObjectsCallback callback) {

            if (Thread.currentThread().isInterrupted()) {
                callback.cancelled();
                return;
            }

            if (isSuccess(describeObjectsResult.getError())) {
                callback.gotDescriptions(SchemaDeserializer.deserialize(describeObjectsResult.getSchemas()));

            } else {
                callback.caught(toSalesforceException(describeObjectsResult.getError()));
            }
        }

        private void processDescribeMultipleObjectsResult(
                WsSerializedObjectList wsSerializedObjectList,
                DescribeMultipleSObjectsCallback callback) {

            if (Thread.currentThread().isInterrupted()) {
                callback.cancelled();
                return;
            }

            if (isSuccess(wsSerializedObjectList.getError())) {
	            try {
	                callback.gotDescriptions((List) SerializationUtils.deserialize(ZipUtils.inflate(Base64.decodeBase64(wsSerializedObjectList.getCompressedAndBase64EncodedBytes()))));
	            } catch (Exception e) {
	                callback.caught(e);
	            }

            } else {
                callback.caught(toSalesforceException(wsSerializedObjectList.getError()));
            }
        }

        /**
         * Describes a single object by name. After the interrupt and error checks, only the first
         * schema of the reply is converted and delivered through gotDescription. The schema array
         * must be non-null.
         */
        public void describeObject(SessionData sessionData, String objectName, DescribeSObjectCallback callback) {
            try {
            	org.alrania.integration.server.implementation.webservice.sfdc.client.SalesforceInfoProvider infoProvider = getInfoProvider(callback);
                if (infoProvider == null) {
                    return;
                }

                WsSessionData wsSessionData = toServerSessionData(sessionData);
                WsDescribeObjectsResult describeObjectResult = infoProvider.describeObject(credentials, wsSessionData, objectName);

                if (Thread.currentThread().isInterrupted()) {
                    callback.cancelled();
                    return;
                }

                if (isSuccess(describeObjectResult.getError())) {
                    WsSObjectSchema[] wsSObjectSchemas = describeObjectResult.getSchemas();
                    if (wsSObjectSchemas.length == 0) {
                        callback.cancelled();
                    } else {
                        callback.gotDescription(SchemaDeserializer.deserialize(wsSObjectSchemas[0]));
                    }

                } else {
                    callback.caught(toSalesforceException(describeObjectResult.getError()));
                }
            } catch (RemoteException e) {
                callback.caught(convert(e));

            } catch (IntegrationServerException e) {
                callback.caught(new IntegrationServerException("Server exception: " + e.getMessage(), e));
            }
        }

        public void describeObjects(
        		SessionData sessionData,
        		List<String> objectNames,
        		DescribeMultipleSObjectsCallback callback) {

            try {
                org.alrania.integration.server.implementation.webservice.sfdc.client.SalesforceInfoProvider infoProvider = getInfoProvider(callback);
                if (infoProvider == null) {
                    return;
                }

                WsSessionData wsSessionData = toServerSessionData(sessionData);
                // The names are sent as an array in list order; an empty list sends an empty
                // array.
                WsDescribeObjectsResult describeObjectsResult = infoProvider.describeObjects(
                		credentials, wsSessionData, objectNames.toArray(new String[objectNames.size()]));
                processDescribeMultipleObjectsResult(describeObjectsResult, callback);

            } catch (RemoteException e) {
                callback.caught(convert(e));

            } catch (IntegrationServerException e) {
                callback.caught(new IntegrationServerException("Server exception: " + e.getMessage(), e));
            }
        }

        /**
         * Runs the query text unchanged against the session; reply handling is shared with
         * queryAll through processQueryResult.
         */
        public void query(SessionData sessionData, String soql, QueryCallback callback) {
        	try {
	            org.alrania.integration.server.implementation.webservice.sfdc.client.SalesforceInfoProvider infoProvider = getInfoProvider(callback);
	            if (infoProvider == null) {
	                return;
	            }

	            WsSessionData wsSessionData = toServerSessionData(sessionData);
	            WsQueryResult wsQueryResult = infoProvider.query(credentials, wsSessionData, soql);
	            processQueryResult(wsQueryResult, callback);

	        } catch (RemoteException e) {
	            callback.caught(convert(e));

	        } catch (IntegrationServerException e) {
	            callback.caught(new IntegrationServerException("Server exception: " + e.getMessage(), e));
	        }
        }

        /**
         * Interrupt check first, then the error object decides; a successful reply is converted as
         * a whole by QueryResultDeserializer, including nested child records.
         */
        private void processQueryResult(WsQueryResult wsQueryResult, QueryCallback callback) {
            if (Thread.currentThread().isInterrupted()) {
                callback.cancelled();
                return;
            }

            if (isSuccess(wsQueryResult.getError())) {
                callback.done(QueryResultDeserializer.deserialize(wsQueryResult));

            } else {
                callback.caught(toSalesforceException(wsQueryResult.getError()));
            }
        }

        /**
         * Same flow as query, but calls the service's queryAll; any difference in which records
         * are returned lies with the service.
         */
        public void queryAll(SessionData sessionData, String soql, QueryCallback callback) {
        	try {
	            org.alrania.integration.server.implementation.webservice.sfdc.client.SalesforceInfoProvider infoProvider = getInfoProvider(callback);
	            if (infoProvider == null) {
	                return;
	            }

	            WsSessionData wsSessionData = toServerSessionData(sessionData);
	            WsQueryResult wsQueryResult = infoProvider.queryAll(credentials, wsSessionData, soql);
	            processQueryResult(wsQueryResult, callback);

	        } catch (RemoteException e) {
	            callback.caught(convert(e));

	        } catch (IntegrationServerException e) {
	            callback.caught(new IntegrationServerException("Server exception: " + e.getMessage(), e));
	        }
        }

    }

}
