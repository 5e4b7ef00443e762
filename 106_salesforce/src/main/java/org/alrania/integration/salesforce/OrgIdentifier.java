package org.alrania.integration.salesforce;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

/**
 * Key used to identify a Salesforce organization.
 *
 * Used to match a Salesforce organization identified by server, version and credentials.
 */
public final class OrgIdentifier {
    /**
     * Equality covers server, version and the full credentials including sandbox, so two
     * identifiers match only when all of them agree.
     */
    private final ServerHost server;
    private final SalesforceVersion version;
    private final LoginCredentials credentials;


    public
    OrgIdentifier(ServerHost server, SalesforceVersion version, LoginCredentials credentials) {
        // server and version are required; null credentials mark the identifier as incomplete.
        this.server = Preconditions.checkNotNull(server);
        this.version = Preconditions.checkNotNull(version);
        this.credentials = credentials;
    }

    public ServerHost getServer() {
        return server;
    }

    public SalesforceVersion getVersion() {
        return version;
    }

    public LoginCredentials getCredentials() {
        return credentials;
    }

    /**
     * Gets the username or an empty string for incomplete credentials.
     */
    public String getUserName() {
        return isIncomplete() ? "" : credentials.username;
    }

    /**
     * Gets the login password or an empty string for incomplete credentials.
     */
    public String getPassword() {
        return isIncomplete() ? "" : credentials.password;
    }

    /**
     * Is this Salesforce org reference missing credentials?
     */
    public boolean isIncomplete() {
        return credentials == null;
    }

    /**
     * Gets the Salesforce login URL.
     *
     * For incomplete credentials the non-sandbox login URL is returned.
     */
    public String getLoginUrl() {
        boolean sandbox = isIncomplete() ? false : credentials.sandbox;
        return (sandbox ? server.getSandboxLoginUrl(version)
                        : server.getLoginUrl(version));
    }

    @Override
    public int hashCode() {
        // Consistent with equals; null credentials are allowed.
        return Objects.hashCode(server, version, credentials);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof OrgIdentifier)) {
            return false;
        }
        OrgIdentifier other = (OrgIdentifier) obj;
        return server.equals(other.server) &&
               version.equals(other.version) &&
               Objects.equal(credentials, other.credentials);
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                      .add("Server", server)
                      .add("Version", version)
                      .add("User", getUserName())
                      .add("Sandbox", isIncomplete() ? "false" : Boolean.valueOf(credentials.sandbox))
                      .toString();
    }

    public OrgIdentifier forVersion(SalesforceVersion version) {
        // A null version throws NullPointerException; an equal version returns this unchanged.
        if (version.equals(this.version)) {
            return this;
        }
        return new OrgIdentifier(server, version, credentials);
    }

    public OrgIdentifier resolveDataElementDefaultValues() {
        // Needs credentials: on an incomplete identifier this throws NullPointerException.
        return new OrgIdentifier(server.resolveDataElementDefaultValues(), version,
                credentials.resolveDataElementDefaultValues());
    }
}
