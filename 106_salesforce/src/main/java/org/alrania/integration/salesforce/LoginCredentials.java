/*
 * Holds a normalized username, password, security token and sandbox flag. The constructor rejects
 * a blank username and trims all three strings, turning a null password or token into an empty
 * string, so later comparisons and masking never see null or stray spaces. Equality and hashing
 * include the sandbox flag, while equalsIgnoringSandbox compares only the strings.
 */
package org.alrania.integration.salesforce;

import com.google.common.base.Preconditions;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.dataelement.DataElementResolver;
import org.alrania.lang.Objects;

/**
 * Salesforce credentials.
 */
public final class LoginCredentials {
    /** Salesforce username. */
    public final String username;

    /** Salesforce password; may be empty. */
    public final String password;

    /** Salesforce security token; may be empty. */
    public final String securityToken;

    /** Must login using a sandbox server? */
    public final boolean sandbox;


    public LoginCredentials(String username, String password, String securityToken) {
        // Credentials built without a flag target a non-sandbox login.
        this(username, password, securityToken, false);
    }

    public LoginCredentials(String username, String password, String securityToken, boolean sandbox) {
        // A null, empty or whitespace-only username fails here with IllegalArgumentException
        // before trim could dereference null.
        Preconditions.checkArgument(StringUtils.isNotBlank(username), "Must provide a username");
        this.username = username.trim();
        this.password = trim(password);
        this.securityToken = trim(securityToken);
        this.sandbox = sandbox;
    }

    private static String trim(String str) {
        return (str == null ? "" : str.trim());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(username, password, securityToken, sandbox);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof LoginCredentials)) {
            return false;
        }
        LoginCredentials other = (LoginCredentials) obj;
        return equalsIgnoringSandbox(other) && sandbox == other.sandbox;
    }

    @Override
    public String toString() {
        // Masks secrets: username "bob" with an empty password and token "abc" prints "bob /  /
        // **** / sandbox=false".
        return username + " / " + (password.isEmpty() ? "" : "****") + " / "
                + (securityToken.isEmpty() ? "" : "****") + " / sandbox=" + sandbox;
    }

    /**
     * Compares two sets of credentials ignore the sandbox property.
     * 
     * @return true if and only if the username, password and security token match.
     */
    public boolean equalsIgnoringSandbox(LoginCredentials other) {
        return username.equals(other.username) &&
               password.equals(other.password) &&
               securityToken.equals(other.securityToken);
    }

    /**
     * The resolved values go back through the constructor, so they are trimmed again and a
     * username that resolves to blank throws.
     */
    LoginCredentials resolveDataElementDefaultValues() {
        return new LoginCredentials(
                DataElementResolver.resolveDefaultValues(username),
                DataElementResolver.resolveDefaultValues(password),
                DataElementResolver.resolveDefaultValues(securityToken),
                sandbox);
    }
}
