/*
 * Stores a database connection's settings as string properties in the inherited property store and
 * turns them into a connection string or a ConnectionParams bundle. getDriver builds a
 * DriverDescriptor from the stored properties through DriverDescriptorFactory each time it is
 * called. setDriver writes the driver's name, type, class, subprotocol and quotes back into that
 * store, using a visitor. In manual mode the stored connection string is used, with a trailing
 * semicolon and password added for ODBC drivers; otherwise the driver builds the string from
 * server, port, database, login and the other fields. Reads and multi-step writes lock on
 * getDataLock(), and most setters fire change events after leaving that block.
 */
package org.alrania.integration.data.location;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import org.apache.commons.lang.StringUtils;
import org.alrania.collections.StringKeyValuePairs;
import org.alrania.db.TransactionIsolationLevel;
import org.alrania.integration.data.ExportableProperty;
import org.alrania.integration.data.ExportableStringProperty;
import org.alrania.integration.data.Password;
import org.alrania.integration.data.PasswordUtils;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.location.driver.DriverDescriptorFactory;
import org.alrania.integration.data.location.driver.ExportableDriverProperty;
import org.alrania.integration.data.validation.ValidationMessageCollector;
import org.alrania.integration.database.BeginEndQuote;
import org.alrania.integration.database.driver.ConnectionParams;
import org.alrania.integration.database.driver.DriverDescriptor;
import org.alrania.integration.database.driver.DriverDescriptorVisitor;
import org.alrania.integration.database.driver.JdbcDriverDescriptor;
import org.alrania.integration.database.driver.OdbcDriverDescriptor;
import org.alrania.util.net.Port;
import org.alrania.util.net.PortAccessible;
import org.alrania.util.persist.Persistor;

public final class DatabaseLocation extends DataLocation implements LoginProtectedResource, PortAccessible {

	/**
	 * Returned by getTimeout when no timeout value is stored.
	 */
	public static final int DEFAULT_TIMEOUT = 300;
	/**
	 * Returned by getFetchSize when no fetch size is stored; getCopyForSourceOrTarget sets the
	 * stored value to null on target copies.
	 */
	public static final int DEFAULT_FETCH_SIZE = 0;
	
	/**
	 * Keys in the property store; many also serve as event names for firePropertyChange.
	 */
	public static final String DRIVER_PROPERTY = "driver";
	public static final String DRIVER_CLASS_PROPERTY = "driver_class";
	public static final String JDBC_SUBPROTOCOL = "jdbc_subprotocol";
	public static final String SERVER_PROPERTY = "locator";
	public static final String DATABASE_PROPERTY = "dbname";
	public static final String TIMEOUT_PROPERTY = "timeout";
	public static final String LOGIN_PROPERTY = "login";
	/**
	 * Kept private; other code gets it through getPasswordPropertyName, and PasswordUtils reads
	 * and writes the value under it.
	 */
	private static final String PASSWORD_PROPERTY = "password";
	public static final String CONNECT_PARAMETERS_PROPERTY = "optional_connectstring";
	public static final String CONNECT_STRING_PROPERTY = "connectstring";
	public static final String PORT_PROPERTY = "port";
	public static final String TRANSACTION_ISOLATION_LEVEL = "transactionIsolationLevel";
	public static final String FETCH_SIZE = "fetch_size";
	public static final String MANUAL_MODE_PROPERTY = "manual_mode";
	
	/**
	 * Keys from older persisted data; restoreFrom moves their values onto the driver quote keys
	 * and nulls them.
	 */
	@Deprecated
	private static final String BEGIN_QUOTE_PROPERTY = "begin_quote";
	@Deprecated
	private static final String END_QUOTE_PROPERTY = "end_quote";
	public static final String DRIVER_BEGIN_QUOTE = "driver_begin_quote";
	public static final String DRIVER_END_QUOTE = "driver_end_quote";
	/**
	 * DRIVER_QUOTES, DB_QUOTES and BEGIN_END_QUOTE serve only as event names here; no value is
	 * stored under them.
	 */
	public static final String DRIVER_QUOTES = "driver_quotes";
	public static final String DB_BEGIN_QUOTE = "db_begin_quote";
	public static final String DB_END_QUOTE = "db_end_quote";
	public static final String DB_QUOTES = "db_quotes";
	public static final String BEGIN_END_QUOTE = "begin_end_quote";
	public static final String DRIVER_TYPE = "drivertype";
	
	/**
	 * Reads and writes the port under PORT_PROPERTY for this instance; clone gives the copy its
	 * own instance built for the copy.
	 */
	private transient PortAccessibleSupport portSupport = new PortAccessibleSupport(this, PORT_PROPERTY);
	
	public DatabaseLocation() {
		super(DataLocationType.Database);
	}
	
	/**
	 * Copies every key of the source through setProperty, so the new location starts with the same
	 * stored values, including driver and password entries.
	 */
	public DatabaseLocation(DatabaseLocation location) {
		super(DataLocationType.Database);
	
		StringKeyValuePairs data = location.getData();
		for (String key : data.getKeys()) {
			setProperty(key, data.get(key));
		}
	}
	
	/**
	 * Lists the stored keys only; the event-only names and the deprecated quote keys are not
	 * included.
	 */
	public static String[] getPropertyKeys() {
		return new String[] {
			DRIVER_PROPERTY,
			DRIVER_TYPE,
			DRIVER_CLASS_PROPERTY,
			JDBC_SUBPROTOCOL,
			SERVER_PROPERTY,
			DATABASE_PROPERTY,
			TIMEOUT_PROPERTY,
			LOGIN_PROPERTY,
			PASSWORD_PROPERTY,
			CONNECT_PARAMETERS_PROPERTY,
			CONNECT_STRING_PROPERTY,
			PORT_PROPERTY,
			TRANSACTION_ISOLATION_LEVEL,
			FETCH_SIZE,
			MANUAL_MODE_PROPERTY,
			DRIVER_BEGIN_QUOTE,
			DRIVER_END_QUOTE,
			DB_BEGIN_QUOTE,
			DB_END_QUOTE
		};
	}

	@Override
	public String getName() {
		// With no database set the name is just the server (possibly null); otherwise a localized
		// message is built from database and server.
		String database = getDatabase();
		if ((database == null) || (database.length() == 0)) {
			return getServer();
		}
		return LocationMessages.getFormattedMessage("DatabaseLocation.Name", database, getServer());
	}
	
	/**
	 * Manual mode uses the stored string, with an ODBC password appended if needed; otherwise the
	 * driver builds it, giving null when no driver exists.
	 */
	public String getConnectionString() {
		if (isManualMode()) {
			return addBackPasswordIfNeeded(getManualConnectionString());
		}
		return getConnectionStringFromDriver();
	}

	/**
	 * Applies only to ODBC drivers with a non-null string that has no "pwd" in any letter case,
	 * and only when a non-blank password is stored. Example: "DSN=x" with password p becomes
	 * "DSN=x;PWD=p;". Any "pwd" text anywhere, even inside another value, stops the append.
	 */
	private String addBackPasswordIfNeeded(String connectionString) {
		DriverDescriptor driver = getDriver();
		if ((driver instanceof OdbcDriverDescriptor) && (connectionString != null)) {
			if (!connectionString.toLowerCase().contains("pwd")) {
				String clearTextPassword = getClearTextPassword();
				if (StringUtils.isNotBlank(clearTextPassword)) {
					if (!connectionString.endsWith(";")) {
						connectionString += ";";
					}
					connectionString += "PWD=" + clearTextPassword + ";";
				}
			}
		}
		return connectionString;
	}

	private String getClearTextPassword() {
		return PasswordUtils.getClearTextPassword(this);
	}

	private String getConnectionStringFromDriver() {
		DriverDescriptor driver = getDriver();
		// No driver can be built from the stored properties, so there is nothing to format the
		// parameters.
		if (driver == null) {
			return null;
		}
		
		return driver.getConnectionString(getConnectionParams());
	}

	public void setDriverBeginEndQuote(BeginEndQuote quote) {
		updateBeginEndQuote(quote, DRIVER_BEGIN_QUOTE, DRIVER_END_QUOTE, DRIVER_QUOTES);
	}
	
	public void setDatabaseBeginEndQuote(BeginEndQuote quote) {
		updateBeginEndQuote(quote, DB_BEGIN_QUOTE, DB_END_QUOTE, DB_QUOTES);
	}

	/**
	 * Stores both halves under the given keys, nulls when quote is null, then fires two events:
	 * one for this pair and one for the effective quote. The effective quote may stay the same,
	 * because a driver pair overrides a database pair. Old and new values are read inside the lock
	 * so both events describe one change.
	 */
	private void updateBeginEndQuote(BeginEndQuote quote, String beginProperty, String endProperty, String propertyName) {
		BeginEndQuote oldQuote;
		BeginEndQuote oldEffectiveQuote;
		BeginEndQuote newEffectiveQuote;
		
		synchronized (getDataLock()) {
			oldQuote = getBeginEndQuoteImpl(beginProperty, endProperty);
			oldEffectiveQuote = getBeginEndQuote();
			
			String begin = (quote != null) ? quote.begin : null;
			String end = (quote != null) ? quote.end : null;
			setProperty(beginProperty, begin);
			setProperty(endProperty, end);
			
			newEffectiveQuote = getBeginEndQuote();
		}
		firePropertyChange(propertyName, oldQuote, quote);
		firePropertyChange(BEGIN_END_QUOTE, oldEffectiveQuote, newEffectiveQuote);
	}

	/**
	 * Driver quotes take precedence over database quotes; when neither pair is set the result
	 * falls back to BLANK.
	 */
	public BeginEndQuote getBeginEndQuote() {
		synchronized (getDataLock()) {
			BeginEndQuote quote;
			
			quote = getDriverBeginEndQuote();
			if (quote == null) {
				quote = getDbBeginEndQuote();
				if (quote == null) {
					quote = BeginEndQuote.BLANK;
				}
			}

			return quote;
		}
	}

	private BeginEndQuote getDriverBeginEndQuote() {
		return getBeginEndQuoteImpl(DRIVER_BEGIN_QUOTE, DRIVER_END_QUOTE);
	}

	private BeginEndQuote getDbBeginEndQuote() {
		return getBeginEndQuoteImpl(DB_BEGIN_QUOTE, DB_END_QUOTE);
	}

	/**
	 * Combines the two stored strings through BeginEndQuote.fromStrings; getBeginEndQuote treats a
	 * null result as not set.
	 */
	private BeginEndQuote getBeginEndQuoteImpl(String beginProperty, String endProperty) {
		return BeginEndQuote.fromStrings(
				getProperty(beginProperty), 
				getProperty(endProperty));
	}
	
	/**
	 * Builds the descriptor from this location's current properties on every call, so it reflects
	 * the latest setProperty writes.
	 */
	public DriverDescriptor getDriver() {
		synchronized (getDataLock()) {
			return DriverDescriptorFactory.createDriver(this);
		}
	}
	
	/**
	 * Old values are read before any write so the events carry the previous driver and driver
	 * quote. The driver quote event compares the old driver quote with the new driver's own
	 * quotes.
	 */
	public void setDriver(DriverDescriptor driver) {
		DriverDescriptor oldDriver;
		BeginEndQuote oldDriverQuote;
		BeginEndQuote newDriverQuote;
		synchronized (getDataLock()) {
			oldDriver = getDriver();
			oldDriverQuote = getDriverBeginEndQuote();
			
			if (driver != null) {
				// The visitor fills name, driver quotes, class and subprotocol according to the
				// driver kind; its quote update fires its own events while this lock is still
				// held.
				driver.accept(new DriverPropertySetter());
				
				newDriverQuote = driver.getBeginEndQuotes();

				// Stored after the visitor so the type id matches the driver just applied.
				setProperty(DRIVER_TYPE, driver.getType().getId());
			} else {
				// don't clear this property if there's just no driver, since it'll clear
				// other useful properties
				setProperty(DRIVER_PROPERTY, "");
				// Null driver clears the driver quotes and class but leaves the subprotocol and
				// type id in place.
				setProperty(DRIVER_BEGIN_QUOTE, null);
				setProperty(DRIVER_END_QUOTE, null);
				setProperty(DRIVER_CLASS_PROPERTY, null);
				newDriverQuote = null;
			}
		}
		firePropertyChange(DRIVER_PROPERTY, oldDriver, driver);
		firePropertyChange(DRIVER_QUOTES, oldDriverQuote, newDriverQuote);
	}

	/**
	 * Chooses per driver kind which driver-specific keys to fill; each visit takes the data lock
	 * again, which setDriver already holds, and Java monitors allow that.
	 */
	private class DriverPropertySetter implements DriverDescriptorVisitor {
		public void visit(JdbcDriverDescriptor driver) {
			synchronized (getDataLock()) {
				transferCommonProperties(driver);
	
				setDriverClass(driver.getDriverClass());
				setSubprotocol(driver.getSubprotocol());
			}
		}
	
		public void visit(OdbcDriverDescriptor driver) {
			synchronized (getDataLock()) {
				transferCommonProperties(driver);
	
				// ODBC drivers have no JDBC class or subprotocol, so values from an earlier JDBC
				// driver are cleared.
				setDriverClass(null);
				setSubprotocol(null);
			}
		}
		
		private void setDriverClass(String driverClass) {
			setProperty(DRIVER_CLASS_PROPERTY, driverClass);
		}
		
		private void setSubprotocol(String subprotocol) {
			setProperty(JDBC_SUBPROTOCOL, subprotocol);
		}

		private void transferCommonProperties(DriverDescriptor driver) {
			setProperty(DRIVER_PROPERTY, driver.getName());
			setDriverBeginEndQuote(driver.getBeginEndQuotes());
		}
	}
	
	public String getDriverName() {
		return getProperty(DRIVER_PROPERTY);
	}
	
	public int getTimeout() {
		return getIntProperty(TIMEOUT_PROPERTY, DEFAULT_TIMEOUT);
	}
	
	/**
	 * Compares against the effective old timeout, default included: calling setTimeout(300) with
	 * nothing stored writes "300" but fires no event.
	 */
	public void setTimeout(int timeout) {
		int oldTimeout;
		synchronized (getDataLock()) {
			oldTimeout = getTimeout();
			setProperty(TIMEOUT_PROPERTY, String.valueOf(timeout));
		}
		
		if (timeout != oldTimeout) {
			firePropertyChange(TIMEOUT_PROPERTY, oldTimeout, timeout);
		}
	}
	
	public String getServer() {
		return getProperty(SERVER_PROPERTY);
	}
	
	public void setServer(String server) {
		setStringProperty(SERVER_PROPERTY, server);
	}
	
	public String getDatabase() {
		return getProperty(DATABASE_PROPERTY);
	}
	
	public void setDatabase(String database) {
		setStringProperty(DATABASE_PROPERTY, database);
	}
	
	public String getLogin() {
		return getProperty(LOGIN_PROPERTY);
	}
	
	public void setLogin(String login) {
		setStringProperty(LOGIN_PROPERTY, login);
	}
	
	public Optional<Password> getPassword() {
		return PasswordUtils.getPassword(this, PASSWORD_PROPERTY);
	}
	
	public void setPassword(Optional<Password> password) {
		PasswordUtils.setPassword(this, PASSWORD_PROPERTY, password);
	}
	
	public String getAdditionalConnectionParameters() {
		return getProperty(CONNECT_PARAMETERS_PROPERTY);
	}
	
	public void setAdditionalConnectionParameters(String additionalParams) {
		setStringProperty(CONNECT_PARAMETERS_PROPERTY, additionalParams);
	}
	
	public boolean isManualMode() {
		return getBooleanProperty(MANUAL_MODE_PROPERTY, false);
	}
	
	public void setManualMode(boolean manualMode) {
		setBooleanProperty(MANUAL_MODE_PROPERTY, manualMode);
	}
	
	/**
	 * Null or empty values are returned unchanged. For ODBC drivers a trailing semicolon is added,
	 * so "DSN=x" becomes "DSN=x;"; other drivers get the string as stored.
	 */
	public String getManualConnectionString() {
		String result = getProperty(CONNECT_STRING_PROPERTY);
		if (StringUtils.isEmpty(result)) {
			return result;
		}
		if ((getDriver() instanceof OdbcDriverDescriptor) &&
				(!result.endsWith(";"))) {
			result += ";";
		}
		return result;
	}
	
	public void setManualConnectionString(String connectionString) {
		setStringProperty(CONNECT_STRING_PROPERTY, connectionString);
	}
	
	@Override
	public Port getPort() {
		synchronized (getDataLock()) {
			return portSupport.getPort();
		}
	}
	
	/**
	 * portSupport.setPort returns the previous port, which becomes the event's old value.
	 */
	public void setPort(Port port) {
		Port oldPort;
		
		synchronized (getDataLock()) {
			oldPort = portSupport.setPort(port);
		}
		
		firePropertyChange(PORT_PROPERTY, oldPort, port);
	}
	
	/**
	 * Stored as the level's integer code; a missing value maps to DEFAULT's code before being
	 * turned back into a level.
	 */
	public TransactionIsolationLevel getTransactionIsolationLevel() {
		synchronized (getDataLock()) {
			int isolationLevel = getIntProperty(TRANSACTION_ISOLATION_LEVEL, 
					TransactionIsolationLevel.DEFAULT.getCode());
			return TransactionIsolationLevel.fromCode(isolationLevel);
		}
	}
	
	/**
	 * Writes the code through getData().putInt rather than setProperty; a null level throws
	 * NullPointerException at getCode. The event fires only when the new level differs from the
	 * one read before.
	 */
	public void setTransactionIsolactionLevel(TransactionIsolationLevel isolationLevel) {
		TransactionIsolationLevel oldIsolationLevel;
		
		synchronized (getDataLock()) {
			oldIsolationLevel = getTransactionIsolationLevel();
			getData().putInt(TRANSACTION_ISOLATION_LEVEL, isolationLevel.getCode());
		}
		
		if (isolationLevel != oldIsolationLevel) {
			firePropertyChange(TRANSACTION_ISOLATION_LEVEL, oldIsolationLevel, isolationLevel);
		}
	}
	
	public int getFetchSize() {
		return getIntProperty(FETCH_SIZE, DEFAULT_FETCH_SIZE);
	}
	
	public void setFetchSize(int size) {
		setIntProperty(FETCH_SIZE, size);
	}

	@Override
	public void collectValidationMessages(ValidationMessageCollector collector) {
		// Base class checks run first, then driver and connection checks add their issues to the
		// same collector.
		super.collectValidationMessages(collector);

		new DatabaseLocationValidator(this, collector).validate();
	}
	
	@Override
	public String toString() {
		String string = super.toString();
		return string + ";" + "Password is NULL=" + (getPassword() == null);
	}
	
	@Override
	public StringKeyValuePairs getPropertiesForSource() {
		synchronized (getDataLock()) {
			// Starts from the base class properties and always sets the connection string key: the
			// manual string in manual mode, empty otherwise.
			StringKeyValuePairs properties = super.getPropertiesForSource();
			
			if (isManualMode()) {
				properties.put(CONNECT_STRING_PROPERTY, getManualConnectionString());
			}
			else {
				properties.put(CONNECT_STRING_PROPERTY, "");
			}
			
			// Driver class and subprotocol are added for both source and target property sets.
			addAdditionalPropertiesForDeploy(properties);
			
			return properties;
		}
	}

	private void addAdditionalPropertiesForDeploy(StringKeyValuePairs properties) {
		properties.put(DRIVER_CLASS_PROPERTY, getProperty(DRIVER_CLASS_PROPERTY));
		properties.put(JDBC_SUBPROTOCOL, getProperty(JDBC_SUBPROTOCOL));
	}

	@Override
	public StringKeyValuePairs getPropertiesForTarget() {
		synchronized (getDataLock()) {
			// Builds the same property set as getPropertiesForSource, including the
			// manual-or-empty connection string and driver entries.
			StringKeyValuePairs properties = super.getPropertiesForSource();

			if (isManualMode()) {
				properties.put(CONNECT_STRING_PROPERTY, getManualConnectionString());
			}
			else {
				properties.put(CONNECT_STRING_PROPERTY, "");
			}
			
			addAdditionalPropertiesForDeploy(properties);
			
			return properties;
		}
	}

	@Override
	public ImmutableList<? extends ExportableProperty> getExportableProperties() {
		// Offers the driver, connection fields, password and manual string, each wrapped so its
		// value can be copied to another location.
		return ImmutableList.of(
				new ExportableDriverProperty(this),
				new ExportableStringProperty(this, SERVER_PROPERTY, LocationMessages.getString("Property.Server"), true),
				new ExportableStringProperty(this, DATABASE_PROPERTY, LocationMessages.getString("DatabaseLocation.Property.Database"), true),
				new ExportableStringProperty(this, PORT_PROPERTY, LocationMessages.getString("DatabaseLocation.Property.Port"), true),
				new ExportableStringProperty(this, LOGIN_PROPERTY, LocationMessages.getString("Property.Login"), true),
				new ExportableStringProperty(this, PASSWORD_PROPERTY, LocationMessages.getString("Property.Password"), true),
				new ExportableStringProperty(this, CONNECT_PARAMETERS_PROPERTY, LocationMessages.getString("DatabaseLocation.Property.AdditionalParameters"), false),
				new ExportableManualConnectionString(this));
	}
	
	@Override
	public DataLocation getCopyForSourceOrTarget(SourceTarget sourceTarget) {
		// A null sourceTarget throws NullPointerException before any copy is made.
		Preconditions.checkNotNull(sourceTarget);
		
		DatabaseLocation copy = clone();
		if (sourceTarget == SourceTarget.Target){
			// Target copies drop the fetch size; source copies keep it.
			copy.setProperty(FETCH_SIZE, null);
		}
		return copy;
	
	}
	
	@Override
	public DatabaseLocation clone() {
		synchronized (getDataLock()) {
			DatabaseLocation copy = (DatabaseLocation)super.clone();
			// The cloned portSupport is still bound to this instance, so the copy gets a fresh one
			// bound to itself.
			copy.portSupport = new PortAccessibleSupport(copy, PORT_PROPERTY);
			return copy;
		}
	}
	
	/**
	 * All fields are read under one lock so they form a consistent snapshot. The password is
	 * passed in clear text, and the manual string is set only in manual mode.
	 */
	public ConnectionParams getConnectionParams() {
		synchronized (getDataLock()) {
			ConnectionParams connectionParams = new ConnectionParams();
			
			connectionParams.setServer(getServer())
							.setPort(getPort())
							.setDatabase(getDatabase())
							.setDriverName(getDriverName())
							.setDriver(getDriver())
							.setUser(getLogin())
							.setPassword(getClearTextPassword())
							.setAdditionalParams(getAdditionalConnectionParameters())
							.setBeginEndQuotes(getBeginEndQuote())
							.setTransactionIsolationLevel(getTransactionIsolationLevel());
			
			if (isManualMode()) {
				connectionParams.setManualConnectionString(getManualConnectionString());
			}
			
			return connectionParams;
		}
	}
	
	/**
	 * Moves values under the old begin_quote and end_quote keys to the driver quote keys and sets
	 * the old keys to null; each half is handled separately.
	 */
	@Override
	public void restoreFrom(Persistor persistor) {
		super.restoreFrom(persistor);
		
		String beginQuote = getProperty(BEGIN_QUOTE_PROPERTY);
		if (beginQuote != null) {
			setProperty(BEGIN_QUOTE_PROPERTY, null);
			setProperty(DRIVER_BEGIN_QUOTE, beginQuote);
		}
		
		String endQuote = getProperty(END_QUOTE_PROPERTY);
		if (endQuote != null) {
			setProperty(END_QUOTE_PROPERTY, null);
			setProperty(DRIVER_END_QUOTE, endQuote);
		}
	}
	
	public String getPasswordPropertyName() {
		return PASSWORD_PROPERTY;
	}

	@Override
	public ImmutableSet<String> getNamesOfPropertiesToCache() {
		// Only server, database and login are named for caching.
		return ImmutableSet.of(SERVER_PROPERTY, DATABASE_PROPERTY, LOGIN_PROPERTY);
	}
}
