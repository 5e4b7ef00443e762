/*
 * Collects the descriptor fields through chained setters; build then picks the subclass from the
 * subprotocol. The subprotocol defaults to "postgresql", both at creation and after a null
 * argument or reset, and reset clears the other fields so the builder can be reused.
 */
package org.alrania.integration.database.driver;

import org.alrania.integration.database.BeginEndQuote;

/**
 * Builder for {@link JdbcDriverDescriptor} instances. A SQL Server or Oracle specific descriptor
 * is built if the subprotocol indicates one of these databases.
 *
 */
public final class JdbcDriverDesriptorBuilder {

	private static final String ORACLE_MARKER = "ora";

	private static final String SQL_SERVER_MARKER = "sqlserver";

	private String name;

	private String subprotocol = "postgresql";

	private String driverClass;

	private BeginEndQuote quotes;

	public JdbcDriverDesriptorBuilder name(String name) {
		this.name = name;
		return this;
	}

	public JdbcDriverDesriptorBuilder subprotocol(String subprotocol) {
		if (subprotocol == null) {
			subprotocol = "postgresql";
		}
		this.subprotocol = subprotocol;
		return this;
	}

	public JdbcDriverDesriptorBuilder driverClass(String driverClass) {
		this.driverClass = driverClass;
		return this;
	}

	public JdbcDriverDesriptorBuilder quotes(BeginEndQuote quotes) {
		this.quotes = quotes;
		return this;
	}

	public JdbcDriverDescriptor build() {
		final JdbcDriverDescriptor descriptor;
		// These are case-sensitive substring tests, and SQL Server is tested first, so a
		// subprotocol containing both markers yields the SQL Server type. For example,
		// "oracle:thin" gives the Oracle type and "mysql" gives the base type. A null name or
		// blank driverClass makes the constructor throw.
		if (subprotocol.contains(SQL_SERVER_MARKER)) {
			descriptor = new SQLServerJdbcDriverDescriptor(name, subprotocol, driverClass, quotes);
		} else if (subprotocol.contains(ORACLE_MARKER)) {
			descriptor = new OracleJdbcDriverDescriptor(name, subprotocol, driverClass, quotes);
		} else {
			descriptor = new JdbcDriverDescriptor(name, subprotocol, driverClass, quotes);
		}
		return descriptor;
	}

	public void reset() {
		name = null;
		subprotocol = "postgresql";
		driverClass = null;
		quotes = null;
	}

}
