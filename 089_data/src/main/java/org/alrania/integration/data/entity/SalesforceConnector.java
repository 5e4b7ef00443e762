/*
 * Holds the settings of a Salesforce login as string properties of an integration entity: API
 * version, server host URL, user name, password, security token, a sandbox flag and an encoded
 * connection status. getOrgIdentifier gathers host, version and credentials into one value.
 * setOrgIdentifier writes all three back together and resets the status to UNVERIFIED. The
 * connectionStatus field mirrors the CONNECTION_STATUS property: setConnectionStatus writes both,
 * and restoreAdditionalData re-reads the field from the property after loading. Most getters run
 * under the entity's data lock, and setOrgIdentifier fires its change event only after releasing
 * that lock.
 */
package org.alrania.integration.data.entity;

import com.google.common.base.Optional;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.VersionFactory;
import org.alrania.integration.data.CC;
import org.alrania.integration.data.Password;
import org.alrania.integration.data.PasswordUtils;
import org.alrania.integration.data.entity.id.SalesforceConnectorId;
import org.alrania.integration.data.entity.sfdc.OrgConnectionStatus;
import org.alrania.integration.data.location.LoginProtectedResource;
import org.alrania.integration.data.validation.ValidationMessageCollector;
import org.alrania.integration.data.validation.ValidationStatus;
import org.alrania.integration.salesforce.ConnectionResult;
import org.alrania.integration.salesforce.LoginCredentials;
import org.alrania.integration.salesforce.OrgIdentifier;
import org.alrania.integration.salesforce.SalesforceVersion;
import org.alrania.integration.salesforce.ServerHost;
import org.alrania.util.persist.Persistor;
import org.alrania.util.version.Version;

public final class SalesforceConnector extends IntegrationEntity implements LoginProtectedResource {

    /**
     * Returned by getRequiredVersion whatever the property values are.
     */
    private static final Version VERSION_INTRODUCED = VersionFactory.newVersion(5, 0, 0, 2);

    
    /** ID of this Salesforce connector */
    @IdProperty public static final String SALESFORCE_CONNECTOR_ID = "salesforceconnector_id";
    
    /** Name of this Salesforce connector */
    @NameProperty public static final String SALESFORCE_CONNECTOR_NAME = "salesforceconnector_name";

    /** API version (e.g. 23.0) */
    public static final String SALESFORCE_API_VERSION = "api_version";

    /** Server host (e.g. login.salesforce.com or mycompany.com) */
    public static final String SERVER_HOST = "server_host";
    
    /** Login credentials */
    public static final String LOGIN_CREDENTIALS = "login_credentials";
    public static final String USER_NAME = "user_name";
    public static final String PASSWORD = "password";
    public static final String SECURITY_TOKEN = "security_token";

    /**
     * Keeps connectionStatus in encoded form so that it is persisted; restoreAdditionalData
     * decodes it again.
     */
    public static final String CONNECTION_STATUS = "status";
    
    /** Server and credentials, all together. */
    public static final String ORG_IDENTIFIER = "org_identifier";
    
    /**
     * Written through getKeyValues().putBoolean and read with getBooleanProperty, defaulting to
     * false; it is listed in getPropertyKeys although the constant is private.
     */
    private static final String SANDBOX = "sandbox";


    /**
     * A new connector starts as MISSING; validation reports this status only once both user name
     * and password are present.
     */
    private OrgConnectionStatus connectionStatus = OrgConnectionStatus.MISSING;
    
    
    public SalesforceConnector(String name) {
        this(null, name);
    }

    /**
     * A null id is allowed, since the name-only constructor passes one. A new connector starts
     * with the default API version and the default server host but no credentials.
     */
    public SalesforceConnector(SalesforceConnectorId id, String name) {
        super(EntityType.SalesforceConnector, id, name);
        
        setSalesforceVersion(SalesforceVersion.DEFAULT_VERSION);
        setServerHost(ServerHost.defaultHost());
    }
    
    
    @Override
    public SalesforceConnectorId getID() {
        return (SalesforceConnectorId) super.getID();
    }

    /**
     * Returns both server and credentials from the connector.
     */
    public OrgIdentifier getOrgIdentifier() {
        // Holding the lock makes host, version and credentials come from one consistent state; the
        // credentials inside may be null when no user name is stored.
        synchronized (getDataLock()) {
            return new OrgIdentifier(getServerHost(), getSalesforceVersion(), getLoginCredentials());
        }
    }

    public void setOrgIdentifier(OrgIdentifier orgIdentifier) {

        OrgIdentifier oldOrgIdentifier;
        
        synchronized(getDataLock()) {
            oldOrgIdentifier = getOrgIdentifier();
            // The old value is captured first so it can be passed to the event. The argument must
            // not be null, since equals is called on it. An identifier equal to the current one
            // changes nothing, keeps the status and fires no event.
            if (orgIdentifier.equals(oldOrgIdentifier)) {
                return;
            }
            
            setServerHost(orgIdentifier.getServer());
            setLoginCredentials(orgIdentifier.getCredentials());
            setSalesforceVersion(orgIdentifier.getVersion());
            // Any change of host, version or credentials makes the earlier connection check stale,
            // so the status drops to UNVERIFIED.
            setConnectionStatus(OrgConnectionStatus.UNVERIFIED);
        }
        
        // Fired outside the lock, carrying the whole old and new identifiers rather than the
        // individual properties.
        firePropertyChange(ORG_IDENTIFIER, oldOrgIdentifier, orgIdentifier);
    }

    private void setServerHost(ServerHost serverHost) {
        // Only the URL string is kept; getServerHost rebuilds the host from it with
        // ServerHost.fromUrl.
        setStringProperty(SERVER_HOST, serverHost.getUrl());
    }

    private void setLoginCredentials(LoginCredentials credentials) {
        // Null credentials clear all three fields and reset the sandbox flag to false, so
        // getLoginCredentials then returns null.
        if (credentials == null) {
            setProperty(USER_NAME, null);
            setProperty(PASSWORD, null);
            setProperty(SECURITY_TOKEN, null);
            getKeyValues().putBoolean(SANDBOX, false);
        } else {
            setProperty(USER_NAME, credentials.username);
            // Password and token are stored through CC.hide, and getLoginCredentials reads them
            // back through PasswordUtils.
            setProperty(PASSWORD, CC.hide(credentials.password));
            setProperty(SECURITY_TOKEN, CC.hide(credentials.securityToken));
            getKeyValues().putBoolean(SANDBOX, credentials.sandbox);
        }
    }
    
    public void setSalesforceVersion(SalesforceVersion version) {
        synchronized (getDataLock()) {
            setProperty(SALESFORCE_API_VERSION, version.getId());
        }
    }

    /**
     * Keeps the field and the encoded property in step; both callers in this class already hold
     * the data lock.
     */
    private void setConnectionStatus(OrgConnectionStatus connectionStatus) {
        this.connectionStatus = connectionStatus;
        setProperty(CONNECTION_STATUS, connectionStatus.encode());
    }
    
    public ServerHost getServerHost() {
        synchronized(getDataLock()) {
            // A missing host property is parsed from an empty string.
            return ServerHost.fromUrl(getProperty(SERVER_HOST, ""));
        }
    }
    
    public LoginCredentials getLoginCredentials() {
        synchronized(getDataLock()) {
            String username = getProperty(USER_NAME);
            // The user name alone decides whether credentials exist. With a null name, the stored
            // password, token and sandbox flag are ignored and null is returned. An empty name is
            // not null, so it still yields credentials.
            if (username != null) {
                Optional<Password> password = getPassword();
                Optional<Password> securityToken = PasswordUtils.getPassword(this, SECURITY_TOKEN);
                boolean sandbox = getBooleanProperty(SANDBOX, false);
                return new LoginCredentials(
                        username,
                        PasswordUtils.getClearTextPassword(password),
                        PasswordUtils.getClearTextPassword(securityToken),
                        sandbox);
            } else {
                return null;
            }
        }
    }

    public SalesforceVersion getSalesforceVersion() {
        synchronized(getDataLock()) {
            String versionId = getProperty(SALESFORCE_API_VERSION);
            // A missing or empty version id falls back to DEFAULT_VERSION; any other id goes to
            // SalesforceVersion.fromId.
            if (StringUtils.isEmpty(versionId)) {
                return SalesforceVersion.DEFAULT_VERSION;
            }
            return SalesforceVersion.fromId(versionId);
        }
    }
    
    @Override
    protected void validateOtherPropertiesThanTheName(ValidationMessageCollector collector) {
        // Unlike getLoginCredentials, this check counts an empty user name as missing.
        boolean usernameEmpty = StringUtils.isEmpty(getProperty(USER_NAME));
        Optional<Password> password = getPassword();
        // A password counts as empty when it is absent or when its clear text is the empty string.
        boolean passwordEmpty = !password.isPresent() || password.get().clearText().isEmpty();

        // When both are missing, one combined message is added rather than two. For example, the
        // name bob with no password gives only the password message.
        if (usernameEmpty && passwordEmpty) {
            collector.addMessage("Must provide a user name and password.", ValidationStatus.INVALID);
        } else if (usernameEmpty) {
            collector.addMessage("Must provide a user name.", ValidationStatus.INVALID);
        } else if (passwordEmpty) {
            collector.addMessage("Must provide a password.", ValidationStatus.INVALID);
        } else {
            // Only when both fields are present does the stored connection status add its own
            // validation result.
            connectionStatus.reportTo(collector);
        }
    }
    
    @Override
    public Version getRequiredVersion() {
        return VERSION_INTRODUCED;
    }

    @Override
    public String[] getPropertyKeys() {
        return new String[] {
                SALESFORCE_CONNECTOR_ID,
                SALESFORCE_CONNECTOR_NAME,
                SALESFORCE_API_VERSION,
                SERVER_HOST,
                USER_NAME,
                PASSWORD,
                SECURITY_TOKEN,
                SANDBOX,
                CONNECTION_STATUS,
        };
    }

    @Override
    public boolean isDeepCopyable() {
        return false;
    }
    
    @Override
    public boolean isRenameable() {
        return false;
    }

    @Override
    public String getLogin() {
        synchronized(getDataLock()) {
            return getProperty(USER_NAME);
        }
    }

    @Override
    public Optional<Password> getPassword() {
        // Read from the PASSWORD property through PasswordUtils; both validation and
        // getLoginCredentials use this value.
        return PasswordUtils.getPassword(this, PASSWORD);
    }

    @Override
    public String getPasswordPropertyName() {
        // Always throws; the password is reached through getPassword instead.
        throw new UnsupportedOperationException();
    }

    @Override
    protected void restoreAdditionalData(Persistor persistor) {
        // The field itself is not a property, so it is rebuilt from the persisted encoded status.
        connectionStatus = OrgConnectionStatus.decode(getProperty(CONNECTION_STATUS));
    }

    /**
     * Update the connection status based on the result. If this changed the connection status of
     * the organization, then returns <code>true</code>, otherwise returns <code>false</code>.
     */
    public boolean updateConnectionStatus(ConnectionResult connectionResult) {
        synchronized(getDataLock()) {
            OrgConnectionStatus oldConnectionStatus = this.connectionStatus;
            OrgIdentifier orgIdentifier = getOrgIdentifier();
            OrgConnectionStatus newConnectionStatus = OrgConnectionStatus.fromConnectionResult(orgIdentifier, connectionResult);
            // An equal status returns false without rewriting the property. Unlike
            // setOrgIdentifier, this method fires no property-change event in either case.
            if (newConnectionStatus.equals(oldConnectionStatus)) {
                return false;
            }
            setConnectionStatus(newConnectionStatus);
            return true;
        }
    }

}
