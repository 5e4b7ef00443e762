package org.alrania.integration.client.database;

import org.alrania.integration.database.driver.DriverDescriptor;
import org.alrania.integration.database.driver.DriverDescriptorVisitor;
import org.alrania.integration.database.driver.JdbcDriverDescriptor;
import org.alrania.integration.database.driver.OdbcDriverDescriptor;

/**
 * A {@link DriverDescriptorFilter} that filters out drivers by their type.
 */
public final class DriverTypeFilter implements DriverDescriptorFilter {
    /**
     * Every accepts call shares this one visitor's result field. Calls on the same filter
     * therefore must not overlap across threads.
     */
    private final Visitor visitor = new Visitor();
    private boolean acceptOdbc = true;
    private boolean acceptJdbc = true;

    /**
     * Tests whether or not the specified driver descriptor matches the filter criteria.
     *
     * @param driver the driver descriptor to be tested
     * @return true if and only if driver matches the filter criteria. False
     *         otherwise
     */
    @Override
    public boolean accepts(DriverDescriptor driver) {
        driver.accept(visitor);
        // Holds the value just set by the visit method matching the driver's kind.
        return visitor.accepted;
    }

    /**
     * Sets whether ODBC drivers should be accepted or not. If set to {@code true},
     * the default value, all ODBC drivers will be accepted by the {@link #accepts}
     * method. If set to {@code false}, the {@link #accepts} method will filter out
     * all ODBC drivers.
     *
     * @param accept {@code true} to accept ODBC drivers, {@code false} to reject them
     */
    public void setAcceptsOdbcDrivers(boolean accept) {
        acceptOdbc = accept;
    }

    /**
     * Sets whether JDBC drivers should be accepted or not. If set to {@code true},
     * the default value, all JDBC drivers will be accepted by the {@link #accepts}
     * method. If set to {@code false}, the {@link #accepts} method will filter out
     * all JDBC drivers.
     *
     * @param accept {@code true} to accept JDBC drivers, {@code false} to reject them
     */
    public void setAcceptsJdbcDrivers(boolean accept) {
        acceptJdbc = accept;
    }

    /**
     * Reads the flags when each visit happens. A setter change therefore applies to every later
     * accepts call, with no need to rebuild the visitor.
     */
    private class Visitor implements DriverDescriptorVisitor {
        public boolean accepted;

        public void visit(JdbcDriverDescriptor driver) {
            accepted = acceptJdbc;
        }

        public void visit(OdbcDriverDescriptor driver) {
            accepted = acceptOdbc;
        }
    }
}
