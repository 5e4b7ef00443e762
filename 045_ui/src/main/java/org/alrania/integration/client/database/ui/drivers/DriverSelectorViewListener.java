/*
 * Callback interface for a driver selector view to report what the user does: a confirmed final
 * choice of driver, a change of the highlighted driver, a change of the chosen driver types and a
 * change of server.
 */
package org.alrania.integration.client.database.ui.drivers;

import java.util.EnumSet;

import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.database.driver.DriverDescriptor;
import org.alrania.integration.database.driver.DriverType;

public interface DriverSelectorViewListener {

	void finalSelectionWasMade(DriverDescriptor selectedDriver);

	void driverSelectionChanged(DriverDescriptor selectedDriver);

	void driverTypeSelectionChanged(EnumSet<DriverType> driverTypes);

	void serverSelectionChanged(ServerInfo newServer);

	/**
	 * Gives every event an empty body, so a listener subclass overrides only the events it needs.
	 */
	abstract class Adapter implements DriverSelectorViewListener {

		@Override
		public void finalSelectionWasMade(DriverDescriptor selectedDriver) {
			// empty
		}

		@Override
		public void driverSelectionChanged(DriverDescriptor selectedDriver) {
			// empty
		}

		@Override
		public void driverTypeSelectionChanged(EnumSet<DriverType> driverTypes) {
			// empty
		}

		@Override
		public void serverSelectionChanged(ServerInfo newServer) {
			// empty
		}
	}
}
