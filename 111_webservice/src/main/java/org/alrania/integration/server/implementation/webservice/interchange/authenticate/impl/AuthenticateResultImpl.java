/*
 * Wraps the web-service client's authentication reply and exposes it through the
 * AuthenticateResult interface, converting fields on each call. keyValues() copies the reply's
 * pairs into a new HashMap every time it runs, and isUserAdmin() reads its flag from such a copy.
 */
package org.alrania.integration.server.implementation.webservice.interchange.authenticate.impl;

import com.google.common.collect.Maps;

import java.util.Map;

import org.alrania.integration.client.server.login.AuthenticateResult;
import org.alrania.integration.common.server.ServerGuid;
import org.alrania.integration.server.implementation.webservice.WsKeyValue;
import org.alrania.integration.user.UserId;

public final class AuthenticateResultImpl implements AuthenticateResult {

    private final org.alrania.integration.server.implementation.webservice.interchange.authenticate.client.AuthenticateResult impl;

    public AuthenticateResultImpl(org.alrania.integration.server.implementation.webservice.interchange.authenticate.client.AuthenticateResult impl) {
        this.impl = impl;
    }

    public Map<String, String> keyValues() {
        // If the reply holds the same key twice, put keeps the later value.
        final Map<String, String> keyValues = Maps.newHashMap();
        for (final WsKeyValue entry : impl.getKeyValues().getKeyValues()) {
            keyValues.put(entry.getKey(), entry.getValue());
        }
        return keyValues;
    }

    public ServerGuid serverGuid() {
        return new ServerGuid(impl.getServerGuid());
    }

    public UserId userGuid() {
        return new UserId(impl.getUserGuid());
    }

    /**
     * Only the exact string "1" under "IsAdministrator" yields true; a missing key or any other
     * value such as "true" yields false.
     */
    public boolean isUserAdmin() {
        return "1".equals(keyValues().get("IsAdministrator"));
    }

    public String versionString() {
        return impl.getVersionString();
    }
}
