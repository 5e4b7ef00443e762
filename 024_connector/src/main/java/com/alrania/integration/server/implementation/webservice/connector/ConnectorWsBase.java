/*
 * Shared base for the web-service workers. It holds the configuration, builds a proxy to the
 * connector engine service, and turns a ConnectorEndpoint plus selected objects into the engine's
 * request types. createWsConnectorInput builds on createWsEndpointParams, and convert hands
 * exception translation to the configuration. In the shown subclasses, getServerProxy is called
 * first, and inputs are built only once a proxy is available.
 */
package com.alrania.integration.server.implementation.webservice.connector;

import com.google.common.base.Optional;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Properties;

import javax.xml.rpc.ServiceException;

import org.alrania.integration.client.server.IntegrationServerException;
import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.client.server.webservice.WebServiceConfiguration;
import org.alrania.integration.data.Password;
import org.alrania.integration.data.connector.ConnectorEndpoint;
import org.alrania.integration.jitterbitconnector.ConnectorObject;
import org.alrania.integration.jitterbitconnector.EndpointParameters;
import org.alrania.integration.jitterbitconnector.UserCredentials;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteConnectorObject;
import org.alrania.integration.server.backend.webservice.connector.client.AlraniaConnectorEngine;
import org.alrania.integration.server.backend.webservice.connector.client.AlraniaConnectorEngineServiceLocator;
import org.alrania.integration.server.backend.webservice.connector.client.WsConnectorInput;
import org.alrania.integration.server.backend.webservice.connector.client.WsEndpointParameters;
import org.alrania.integration.server.backend.webservice.connector.client.WsNameValuePair;

abstract class ConnectorWsBase {

    /**
     * Service name passed to configureWebservice along with the locator; the same name appears in
     * the locator's generated setter and getter below.
     */
    private static final String WS_NAME = "konga_connector_engine";

    private final WebServiceConfiguration config;

    protected ConnectorWsBase(WebServiceConfiguration config) {
        this.config = config;
    }

    /**
     * Returns null when configureWebservice returns false, so callers must check for null before
     * use. Otherwise the configuration fills endpointAddress, and that address is set on the
     * locator before the proxy is created, so the proxy targets the configured address.
     */
    protected final AlraniaConnectorEngine getServerProxy(ServerCallback callback)
            throws ServiceException {

        AlraniaConnectorEngineServiceLocator locator =
            new AlraniaConnectorEngineServiceLocator();

        StringBuilder endpointAddress = new StringBuilder();
        if (!config.configureWebservice(locator, WS_NAME, endpointAddress, callback))
            return null;

        locator.setkonga_connector_engineEndpointAddress(endpointAddress.toString());

        return locator.getkonga_connector_engine();
    }

    protected final WsEndpointParameters createWsEndpointParams(ConnectorEndpoint endpoint) {
        WsEndpointParameters endpointParams = new WsEndpointParameters();

        // The platform user name and password hash from the configuration travel with every
        // request, separate from the endpoint's own credentials set below.
        String alraniaUserName = config.getUserName();
        String alraniaUserMd5Pwd = config.getPasswordHash();
        endpointParams.setAlraniaUser(alraniaUserName);
        endpointParams.setAlraniaMd5Pwd(alraniaUserMd5Pwd);

        endpointParams.setEndpointTypeName(endpoint.getConnectorTypeId());
        endpointParams.setEndpointGUID(endpoint.getID().toString());

        EndpointParameters endpointInfo = endpoint.getConnectionParameters();

        endpointParams.setHost(endpointInfo.getServer().getAddress());

        UserCredentials userCredentials = endpointInfo.getUserCredentials();

        endpointParams.setUser(userCredentials.getUsername());

        // The password is set only when present; otherwise the field is left unset. When set, it
        // is sent as clear text, and the encrypted flag is set to false either way.
        Optional<Password> password = userCredentials.getPassword();
        if (password.isPresent())
            endpointParams.setPassword(password.get().clearText());
        endpointParams.setIsPasswordEncrypted(false);

        List<WsNameValuePair> nameValuePairs = Lists.newArrayList();

        // stringPropertyNames includes default properties and skips entries whose key or value is
        // not a String. Its iteration order is unspecified, so the order of the additional
        // parameters is not stable between calls.
        Properties additionalParams = endpointInfo.getAdditionalParams();
        for (String propertyName : additionalParams.stringPropertyNames()) {
            String propertyValue = additionalParams.getProperty(propertyName);
            nameValuePairs.add(new WsNameValuePair(propertyName, propertyValue));
        }

        endpointParams.setAdditionalParameters(
            Iterables.toArray(nameValuePairs, WsNameValuePair.class));

        return endpointParams;
    }

    protected final WsConnectorInput createWsConnectorInput(
            ConnectorEndpoint endpoint,
            List<ConnectorObject> pathList) {
        WsEndpointParameters connectorParams =
                createWsEndpointParams(endpoint);

        WsConnectorInput input = new WsConnectorInput();
        input.setEndpointParameters(connectorParams);
        input.setSelectedObjectNames(toPathNameArray(pathList));

        return input;
    }

    /**
     * Objects of the dedicated subclass contribute their key, and every other object contributes
     * getName(). Order follows the input list, and an empty list yields an empty array.
     */
    private static String[] toPathNameArray(List<ConnectorObject> pathList) {
        List<String> list = Lists.newArrayList();

        for (ConnectorObject connectorPath : pathList) {
            if(connectorPath instanceof NetSuiteConnectorObject) {
                list.add(((NetSuiteConnectorObject)connectorPath).getKey());
            }else {
                list.add(connectorPath.getName());
            }
        }

        return list.toArray(new String[list.size()]);
    }

    /**
     * Delegates to the configuration, so both the web-service workers report remote failures in
     * the same IntegrationServerException form.
     */
    protected final IntegrationServerException convert(RemoteException e) {
        return config.convertToIntegrationServerException(e);
    }
}
