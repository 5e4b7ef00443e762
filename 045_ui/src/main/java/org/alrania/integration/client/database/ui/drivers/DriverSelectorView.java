/*
 * Describes the driver-selection panel as its controller and service see it. The panel shows the
 * known servers, the selected server's drivers and a driver-type choice, and it displays a refresh
 * action given to it. It reports user changes and final choices to the DriverSelectorViewListener
 * objects registered with it.
 */
package org.alrania.integration.client.database.ui.drivers;

import java.util.EnumSet;

import javax.swing.Action;

import org.alrania.integration.client.server.KnownServer;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.database.driver.DriverDescriptor;
import org.alrania.integration.database.driver.DriverType;
import org.alrania.ui.UiProvider;

public interface DriverSelectorView extends UiProvider {
    DriverDescriptor getSelectedDriver();

    void setAvailableDrivers(Iterable<DriverDescriptor> drivers);

    ServerInfo getSelectedServer();

    void setSelectedServer(ServerInfo info);

    void setKnownServers(Iterable<KnownServer> knownServers);

    void setDriverTypes(EnumSet<DriverType> driverTypes);

    EnumSet<DriverType> getDriverTypes();

    void setRefreshAction(Action action);

    void addListener(DriverSelectorViewListener listener);

    void removeListener(DriverSelectorViewListener listener);
}
