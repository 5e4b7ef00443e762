package org.alrania.integration.data.location;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import org.alrania.integration.data.ExportableProperty;
import org.alrania.integration.data.ExportableStringProperty;
import org.alrania.integration.data.Password;
import org.alrania.integration.data.PasswordUtils;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.entity.id.SourceId;
import org.alrania.integration.data.entity.id.TargetId;
import org.alrania.integration.data.location.ldap.ExportablePortProperty;
import org.alrania.integration.data.location.ldap.ExportableSecurityLevelProperty;
import org.alrania.integration.data.location.ldap.LdapLocationValidator;
import org.alrania.integration.data.validation.ValidationMessageCollector;
import org.alrania.integration.ldap.LdapConnectionParameters;
import org.alrania.integration.ldap.LdapSecurityLevel;
import org.alrania.system.EnumWithIdLookup;
import org.alrania.util.net.Port;
import org.alrania.util.net.PortAccessible;

/**
 * LDAP location. At most one of source id and target id is set, because each setter clears the
 * other.
 */
public final class LdapLocation extends DataLocation implements LoginProtectedResource, PortAccessible {

	public static final String SERVER_PROPERTY = "locator";

	public static final String BASE_NAME_PROPERTY = "path";

	public static final String USER_PROPERTY = "login";

	private static final String PASSWORD_PROPERTY = "password";

	public static final String PORT_PROPERTY = "port";

	public static final String SECURITY_PROPERTY = "secured";

	public static final String SOURCE_ID_PROPERTY = "source_id";

	public static final String TARGET_ID_PROPERTY = "target_id";

	public static String[] getPropertyKeys() {
		return new String[] { SERVER_PROPERTY, BASE_NAME_PROPERTY, USER_PROPERTY, PASSWORD_PROPERTY, PORT_PROPERTY, SECURITY_PROPERTY, SOURCE_ID_PROPERTY, TARGET_ID_PROPERTY };
	}
	
	/**
	 * Transient and bound to this instance, so clone() must rebuild it for the copy.
	 */
	private transient PortAccessibleSupport portSupport;
	
	public LdapLocation() {
		super(DataLocationType.LDAP);
		portSupport = new PortAccessibleSupport(this, PORT_PROPERTY);
	}
	
	/**
	 * Gets the server name or address.
	 * @return The server name or address.
	 */
	public String getServer() {
		// Returns an empty string instead of null when unset, as do getBaseName and getLogin.
		return getProperty(SERVER_PROPERTY, "");
	}

	/**
	 * Sets the server name or address.
	 * @param value The server name or address.
	 */
	public void setServer(String value) {
		setStringProperty(SERVER_PROPERTY, value);
	}


	public String getBaseName() {
		return getProperty(BASE_NAME_PROPERTY, "");
	}
	
	public void setBaseName(String value) {
		setStringProperty(BASE_NAME_PROPERTY, value);
	}

	/**
	 * Gets the server port.
	 * @return The server port.
	 */
	@Override
	public Port getPort() {
		synchronized (getDataLock()) {
			// Read under the lock, because portSupport parses the stored property.
			return portSupport.getPort();
		}
	}

	/**
	 * Sets the server port.
	 * @param port The server port or null to use the default.
	 */
	public void setPort(Port port) {
		final Port oldPort;
		synchronized (getDataLock()) {
			// Returns the previous port, or the argument itself when unchanged. An unchanged call
			// therefore fires an event with equal old and new values.
			oldPort = portSupport.setPort(port);
		}
		// Fired after the lock is released.
		firePropertyChange(PORT_PROPERTY, oldPort, port);
	}

	/**
	 * Gets the user used when connecting to the directory.
	 * @return The user used when connecting to the directory.
	 */
	public String getLogin() {
		// Reads USER_PROPERTY. The paired setter is setUser.
		return getProperty(USER_PROPERTY, "");
	}

	/**
	 * Sets the user used when connecting to the directory.
	 * @param value The user used when connecting to the directory.
	 */
	public void setUser(String value) {
		setStringProperty(USER_PROPERTY, value);
	}

	public String getPasswordPropertyName() {
		return PASSWORD_PROPERTY;
	}
	
	/**
	 * Gets the password used when connecting to the directory.
	 * @return The password used when connecting to the directory.
	 */
	public Optional<Password> getPassword() {
		return PasswordUtils.getPassword(this, PASSWORD_PROPERTY);
	}

	/**
	 * Sets the password used when connecting to the directory.
	 * @param password The password used when connecting to the directory.
	 */
	public void setPassword(Optional<Password> password) {
		PasswordUtils.setPassword(this, PASSWORD_PROPERTY, password);
	}
	
	/**
	 * Sets the security level.
	 * @param level The security level to set.
	 */
	public void setSecurityLevel(LdapSecurityLevel level) {
		setIntProperty(SECURITY_PROPERTY, level.ordinal());
	}

	/**
	 * Gets the security level.
	 * @return The security level.
	 */
	public LdapSecurityLevel getSecurityLevel() {
		// An absent or unknown id falls back to NON_SECURE.
		LdapSecurityLevel defaultValue = LdapSecurityLevel.NON_SECURE;
		return EnumWithIdLookup.lookupOr(getIntProperty(SECURITY_PROPERTY, defaultValue.getId()), defaultValue);
	}
	
	
	public SourceId getSourceId() {
		String sourceId = getProperty(SOURCE_ID_PROPERTY);
		// A stored id the SourceId constructor rejects yields null instead of throwing.
		if (sourceId != null) {
			try {
				return new SourceId(sourceId);
			}
			catch (IllegalArgumentException x) {
				return null;
			}
		}
		
		return null;
	}
	
	public void setSourceId(SourceId value) {
		final SourceId oldValue;
		synchronized (getDataLock()) {
			oldValue = getSourceId();
			// A non-null source id clears the target id. Passing null clears only the source id.
			setProperty(SOURCE_ID_PROPERTY, value);
			if (value != null) {
				setProperty(TARGET_ID_PROPERTY, null);
			}
		}
		// Only the source-id event fires, even when the target id was cleared above.
		firePropertyChange(SOURCE_ID_PROPERTY, oldValue, value);
	}
	
	public TargetId getTargetId() {
		String targetId = getProperty(TARGET_ID_PROPERTY);
		if (targetId != null) {
			try {
				return new TargetId(targetId);
			}
			catch (IllegalArgumentException x) {
				return null;
			}
		}
		else {
			return null;
		}
	}
	
	public void setTargetId(TargetId value) {
		final TargetId oldValue;
		synchronized (getDataLock()) {
			oldValue = getTargetId();
			setProperty(TARGET_ID_PROPERTY, value);
			// Mirrors setSourceId: a non-null target id clears the source id.
			if (value != null) {
				setProperty(SOURCE_ID_PROPERTY, null);
			}
		}
		// No source-id event fires for the cleared source id.
		firePropertyChange(TARGET_ID_PROPERTY, oldValue, value);
	}
	
	@Override
	public void collectValidationMessages(ValidationMessageCollector collector) {
		super.collectValidationMessages(collector);
		LdapLocationValidator validator = new LdapLocationValidator(this, collector);
		validator.validate();
	}

	@Override
	public ImmutableList<? extends ExportableProperty> getExportableProperties() {
		return ImmutableList.of(
				new ExportableStringProperty(this, SERVER_PROPERTY, LocationMessages.getString("Property.Server"), true),
				new ExportablePortProperty(this),
				new ExportableStringProperty(this, USER_PROPERTY, LocationMessages.getString("Property.Login"),  true),
				new ExportableStringProperty(this, PASSWORD_PROPERTY, LocationMessages.getString("Property.Password"), true),				
				new ExportableStringProperty(this, BASE_NAME_PROPERTY, LocationMessages.getString("LdapLocation.Property.BaseName"), true),
				new ExportableSecurityLevelProperty(this)
				);
	}

	@Override
	public DataLocation getCopyForSourceOrTarget(SourceTarget sourceTarget) {
		// Sources and targets get the same copy. Only a null direction is rejected.
		Preconditions.checkNotNull(sourceTarget);
		return clone();
	}
	
	@Override
	public LdapLocation clone() {
		synchronized (getDataLock()) {
			final LdapLocation clone = (LdapLocation) super.clone();
			// Without this, the clone's port support would keep reading and writing the original
			// location.
			clone.portSupport = new PortAccessibleSupport(clone, PORT_PROPERTY);
			return clone;
		}
	}
	public LdapConnectionParameters getConnectionParameters() {
		synchronized (getDataLock()) {
			// All values come from one locked state. The password is passed in clear text.
			return new LdapConnectionParameters(getServer(), getPort(), getLogin(), PasswordUtils.getClearTextPassword(this), getSecurityLevel());
		}
	}
	
	@Override
	public ImmutableSet<String> getNamesOfPropertiesToCache() {
		// The password, port and security level are not cached.
		return ImmutableSet.of(SERVER_PROPERTY, BASE_NAME_PROPERTY, USER_PROPERTY);
	}

}
