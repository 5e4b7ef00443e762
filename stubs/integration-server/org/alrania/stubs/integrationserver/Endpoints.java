/*
 * Stand-in for the integration server (see IntegrationServerStandIn): the list of its endpoints.
 * Not the real server.
 */
package org.alrania.stubs.integrationserver;

import java.util.ArrayList;
import java.util.List;

/**
 * The endpoints the stand-in serves: one line each. Add a new endpoint as a new line in the
 * section of its group, so that lists grown on separate branches merge without conflict.
 */
final class Endpoints {

    static List<Endpoint> all() {
        List<Endpoint> all = new ArrayList<Endpoint>();
        // Login, users, administration
        all.add(new AuthenticateEndpoint());
        all.add(new UserAdminEndpoint());
        all.add(new AdminEndpoint());
        all.add(new ServerAdminEndpoint());
        all.add(new LicenseServiceEndpoint());
        all.add(new ProjectBackupAdminEndpoint());
        all.add(new PluginManagementEndpoint());
        all.add(new FileManagementEndpoint());
        all.add(new ResultFileDownload());

        // Deploy, projects, activity
        all.add(new DeployEndpoint());
        all.add(new CheckoutEndpoint());
        all.add(new JobControlEndpoint());
        all.add(new ActivityEndpoint());
        all.add(new ProjectAdministrationEndpoint());
        all.add(new ProfilerEndpoint());
        all.add(new BulkLoadEndpoint());

        // Design-time information, tests, connectors
        all.add(new TestConnectionEndpoint());
        all.add(new JdbcInfoProviderEndpoint());
        all.add(new OdbcInfoProviderEndpoint());
        all.add(new LdapInfoProviderEndpoint());
        all.add(new XmlInfoProviderEndpoint());
        all.add(new WebServiceInfoProviderEndpoint());
        all.add(new TreeMapperInfoProviderEndpoint());
        all.add(new SalesforceInfoProviderEndpoint());
        all.add(new ConnectorEngineEndpoint());
        all.add(new MSCrmDesignEngineEndpoint());
        all.add(new NetSuiteDesignEngineEndpoint());

        return all;
    }

    private Endpoints() {
    }
}
