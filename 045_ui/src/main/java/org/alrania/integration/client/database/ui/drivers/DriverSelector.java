/*
 * Contract for asking for a driver choice, delivered to a Receiver callback, and for closing.
 */
package org.alrania.integration.client.database.ui.drivers;

import org.alrania.integration.database.driver.DriverDescriptor;
import org.alrania.system.callback.Receiver;

public interface DriverSelector {
    void selectDriver(Receiver<DriverDescriptor> callback);

    void closeIfOpen();
}
