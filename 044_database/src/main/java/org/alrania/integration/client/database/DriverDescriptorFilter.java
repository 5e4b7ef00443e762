package org.alrania.integration.client.database;

import org.alrania.integration.database.driver.DriverDescriptor;

/**
 * A decider interface use to filter a {@link org.alrania.integration.database.driver
 * .DriverDescriptor DriverDescriptor}.
 *
 */
public interface DriverDescriptorFilter {

    /**
     * Decides whether a driver should be accepted.
     *
     * @param driver the driver to decide upon
     * @return true if the driver was accepted
     */
    boolean accepts(DriverDescriptor driver);
}
