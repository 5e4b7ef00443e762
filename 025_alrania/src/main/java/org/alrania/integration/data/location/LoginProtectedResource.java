package org.alrania.integration.data.location;

import com.google.common.base.Optional;

import org.alrania.integration.data.Password;

/**
 * A resource that is protected by a login and an optional password.
 */
public interface LoginProtectedResource
{
    String getLogin();
    /**
     * Absent when no password is set for this resource.
     */
    Optional<Password> getPassword();
    String getPasswordPropertyName();
}
