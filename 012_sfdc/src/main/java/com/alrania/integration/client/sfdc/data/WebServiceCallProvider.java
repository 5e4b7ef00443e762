/*
 * Returns a web service call for one Salesforce method, reusing the first call in the project that
 * the filter matches for that method and for the WSDL locator the factory assigns, and otherwise
 * building a new one. A newly built call is not inserted into the project or given a parent folder
 * here.
 */
package com.alrania.integration.client.sfdc.data;

import com.google.common.base.Optional;

import org.alrania.integration.data.entity.WebServiceCall;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.salesforce.SfdcMethod;

public final class WebServiceCallProvider {

    private final IntegrationProject project;
    private final SfdcMethod method;

    public WebServiceCallProvider(IntegrationProject project, SfdcMethod method) {
        this.project = project;
        this.method = method;
    }

    public WebServiceCall getWebServiceCall() {
        Optional<WebServiceCall> existingCall = findExistingWsCall();
        return existingCall.isPresent() ? existingCall.get() : createNewWsCall();
    }

    private Optional<WebServiceCall> findExistingWsCall() {
        ExistingSfdcWsCallFilter filter = new ExistingSfdcWsCallFilter(method);
        filter.setWsdlLocator("alrania.salesforce.partner.29.wsdl");
        return project.getAllEntitiesOfClass(WebServiceCall.class).firstMatch(filter);
    }

    private WebServiceCall createNewWsCall() {
        return new WebServiceCallFactory(project, method).createWebServiceCall();
    }
}
