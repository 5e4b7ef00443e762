/*
 * Lists the text values of a web service call that search matches against.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice;

import java.util.Arrays;
import java.util.List;

import org.alrania.integration.client.ui.entity.search.SearchValuesCollector;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.WebServiceCall;

final class WebServiceCallSearchValuesCollector implements SearchValuesCollector {

    @Override
    public List<String> getValues(IntegrationEntity entity) {
        WebServiceCall wsCall = (WebServiceCall) entity;
        // Order matches the search-and-replace properties: URL, WSDL locator, then five keyed
        // properties. Arrays.asList yields a fixed-size list that can contain nulls.
        return Arrays.asList(wsCall.getUrl(), wsCall.getWsdlFile().getLocator(),
            wsCall.getProperty("soapaction"), wsCall.getProperty("service"),
            wsCall.getProperty("port"), wsCall.getProperty("binding"),
            wsCall.getProperty("operation"));
    }
}
