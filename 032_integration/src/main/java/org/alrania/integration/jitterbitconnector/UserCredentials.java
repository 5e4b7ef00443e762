package org.alrania.integration.jitterbitconnector;

import com.google.common.base.Objects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

import org.alrania.integration.data.Password;

/**
 * User credentials container. The password may be absent.
 */
@ParametersAreNonnullByDefault
public final class UserCredentials {

    /**
     * Creates user credentials for a username with no password.
     */
    public static UserCredentials usernameOnly(final String username) {
        return new UserCredentials(username, Optional.<Password>absent());
    }

    private final String username;
    private final Optional<Password> password;

    /**
     * Creates user credentials with a username and password.
     */
    public UserCredentials(final String username, @Nullable final Password password) {
        // A null password becomes an absent Optional, so both constructors produce equal objects
        // for the same input.
        this(username, Optional.fromNullable(password));
    }

    /**
     * Creates user credentials with a username and password.
     */
    public UserCredentials(final String username, final Optional<Password> password) {
        // Both arguments are required; a missing password is expressed as Optional.absent(), and a
        // null argument throws NullPointerException naming it.
        this.username = Preconditions.checkNotNull(username, "username");
        this.password = Preconditions.checkNotNull(password, "password");
    }

    /**
     * Returns the username.
     */
    public String getUsername() {
        return username;
    }

    /**
     * Returns the password.
     */
    public Optional<Password> getPassword() {
        return password;
    }

    /**
     * Returns the encrypted password or {@code null} if not set.
     */
    String encryptedPassword() {
        // Package-private; returns null rather than an absent value when no password is set, so
        // callers must handle null.
        return password.isPresent()
            ? password.get().encrypted()
            : null;
    }

    /**
     * Returns a hash code value for this object. This method is supported for
     * the benefit of hash tables such as those provided by
     * {@link java.util.HashMap}.
     */
    @Override
    public int hashCode() {
        // Uses the same two fields that equals compares, keeping hash codes consistent with
        // equality.
        return Objects.hashCode(username, password);
    }

    /**
     * Returns {@code true} if the given object is the same as this object.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof UserCredentials) {
            final UserCredentials credentials = (UserCredentials)o;
            return username.equals(credentials.username) &&
                Objects.equal(password, credentials.password);
        }
        return false;
    }

    /**
     * Returns a string representation of this object.
     */
    @Override
    public String toString() {
        // The password is never written out, so this string can appear in logs without exposing
        // it.
        return Objects.toStringHelper(this)
            .add("user", username)
            .add("password", "*not shown*")
            .toString();
    }
}
