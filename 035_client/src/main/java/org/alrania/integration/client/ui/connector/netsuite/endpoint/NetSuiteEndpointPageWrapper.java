/*
 * Adapts an endpoint editor page for the save check. It compares the endpoint's stored WSDL
 * download URL with the one entered on the page to detect a version change, and finds the NetSuite
 * functions that depend on the endpoint. The constructor casts its argument, so it only accepts a
 * NetSuiteEndpointPage.
 */
package org.alrania.integration.client.ui.connector.netsuite.endpoint;

import com.google.common.collect.ImmutableList;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.project.ProjectUtils;
import org.alrania.integration.client.ui.connector.netsuite.endpoint.page.NetSuiteEndpointPage;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.data.connector.NetSuiteEndpoint;
import org.alrania.integration.data.connector.NetSuiteFunction;
import org.alrania.integration.data.entity.DependencyStore;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.design.netsuite.NetSuiteWsdlDownloadUrl;

public class NetSuiteEndpointPageWrapper {

    private final NetSuiteEndpointPage endpointPage;

    NetSuiteEndpointPageWrapper(IntegrationEntityPage endpointPage) {
        this.endpointPage = (NetSuiteEndpointPage)endpointPage;
    }
    
    public ApplicationWindow getWindow() {
        return endpointPage.getWindow();
    }
    
    /**
     * Compares the version of the endpoint object's current WSDL URL with the new URL read from
     * the page, using isSameVersion instead of string equality.
     */
    boolean isWsdlVersionChange() {
        NetSuiteEndpoint existing = getNetSuiteEndpoint();
        NetSuiteWsdlDownloadUrl currentVersion = 
                existing.getNetSuiteWsdlDownloadUrl();
        String currentAccount = existing.getAccount();
        String newWsdlDownloadUrl = getNewWsdlDownloadUrl();
        String newAccount = getNewAccount();
        // will not be refreshed if the account is changing but the WSDL is the same. In this case, the fields do not change.
        return (!currentVersion.isSameVersion(newWsdlDownloadUrl));
    }

    private NetSuiteEndpoint getNetSuiteEndpoint() {
        return endpointPage.getObject();
    }

    private String getNewAccount() {
        return endpointPage.getNewAccount();
    }

    private String getNewWsdlDownloadUrl() {
        return endpointPage.getNewWsdlDownloadUrl();
    }

    public ImmutableList<NetSuiteFunction> collectFunctions() {
        return collectFunctions(getNetSuiteEndpoint());
    }
    
    /**
     * Returns an empty list when the endpoint belongs to no project, so callers treat an
     * unattached endpoint as having no dependent functions.
     */
    private static ImmutableList<NetSuiteFunction> collectFunctions(
            NetSuiteEndpoint endpoint) {
        IntegrationProject project = ProjectUtils.getProject(endpoint);
        if (project == null) {
            return ImmutableList.of();
        }
        DependencyStore dependencies = project.getCurrentDependencies();
        // dispose sits in finally so the dependency store is released even if the query throws;
        // the immutable list is built before dispose runs.
        try {
            return
                dependencies
                    .getDependingObjects(endpoint)
                    .filter(NetSuiteFunction.class)
                    .toImmutableList();
        } finally {
            dependencies.dispose();
        }
    }
}
