package org.alrania.integration.client.database.serverapi;

import org.alrania.integration.client.server.IntegrationServer;
import org.alrania.integration.database.driver.ConnectionParams;
import org.alrania.integration.database.driver.DriverDescriptor;
import org.alrania.integration.database.driver.DriverDescriptorVisitor;
import org.alrania.integration.database.driver.JdbcDriverDescriptor;
import org.alrania.integration.database.driver.OdbcDriverDescriptor;

/**
 * A factory of {@link DatabaseInfoProvider}s appropriate for specific database
 * connection parameters.
 * @see DatabaseInfoProvider
 */
public final class DatabaseInfoProviderFactory {
    /**
     * Returns a database info provider appropriate for the specified database
     * connection parameters.
     *
     * @param connectionParams connection parameters describing a database
     * @return a database info provider
     */
    public static DatabaseInfoProvider createProvider(ConnectionParams connectionParams) {
        // The driver is dereferenced directly, so connection params without a driver throw
        // NullPointerException.
        DriverDescriptor driver = connectionParams.getDriver();

        Visitor visitor = new Visitor();
        driver.accept(visitor);

        // This is the server call registered for JdbcInfoProvider or OdbcInfoProvider, picked by
        // the driver's kind.
        return visitor.provider;
    }

    private DatabaseInfoProviderFactory() {
        // static factory class
    }

    private static final class Visitor implements DriverDescriptorVisitor {

        private DatabaseInfoProvider provider;

        @Override
        public void visit(JdbcDriverDescriptor driver) {
            // The cast holds only if the server call returned for the interface implements
            // DatabaseInfoProvider. Both interfaces extend it.
            provider = (DatabaseInfoProvider) IntegrationServer.getInstance()
                                                               .getServerCall(JdbcInfoProvider.class);
        }

        @Override
        public void visit(OdbcDriverDescriptor driver) {
            provider = (DatabaseInfoProvider) IntegrationServer.getInstance()
                                                               .getServerCall(OdbcInfoProvider.class);
        }

    }
}
