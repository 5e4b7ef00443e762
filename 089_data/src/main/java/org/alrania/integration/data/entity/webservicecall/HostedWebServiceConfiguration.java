/*
 * Builds the URL of a hosted web service for an operation, using the literal "[server name]" in
 * place of the host when none is given.
 */
package org.alrania.integration.data.entity.webservicecall;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.id.OperationId;

/**
 * Configuration management for hosted web services.
 */
public final class HostedWebServiceConfiguration {

    public static final String URL_MARKER = "http://[server name]";

    public static String getWebServiceUrl(Operation operation) {
        return URL_MARKER + "/alrania_ws/?id=" + operation.getID();
    }

    public static String getWebServiceUrl(String host, String port, OperationId operationId) {
        String url = "http://";
        if (StringUtils.isEmpty(host)) {
            url += "[server name]";
        }
        else {
            url += host;
        }

        if (StringUtils.isNotEmpty(port)) {
            url += ':' + port;
        }

        url += "/alrania_ws/?id=" + operationId;
        return url;
    }

    private HostedWebServiceConfiguration() {
    }
}
