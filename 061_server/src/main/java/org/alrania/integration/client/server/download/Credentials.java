/*
 * Holds a user name and password for a download request; null arguments become empty strings, so
 * both fields are never null.
 */
package org.alrania.integration.client.server.download;

import com.google.common.base.Strings;

public final class Credentials {

    // Non-null
    public final String user;

    // Non-null
    public final String password;

    public Credentials(String user, String password) {
        this.user = Strings.nullToEmpty(user);
        this.password = Strings.nullToEmpty(password);
    }
}
