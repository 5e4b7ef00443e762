/*
 * Immutable pairing of a client key name with a server key name and a type; wildcard keys take the
 * client name as their server name too.
 */
package org.alrania.integration.server.implementation.webservice.impl.common.property_keys;

import com.google.common.base.Objects;

public class ServerPropertyKey
{
    private final ServerPropertyKeyType type;

    private final String serverKeyName;

    private final String clientKeyName;

    private final static String[] DEPLOY_PROPERTY_KEYS =
        new String[] { "EntityTypeId", "EntityId", "KeyName", "KeyValue" };

    public static String[] getPropertyKeys()
    {
        return DEPLOY_PROPERTY_KEYS;
    }

    ServerPropertyKey(ServerPropertyKeyType type, String serverKeyName, String clientKeyName)
    {
        this.type = type;
        this.clientKeyName = clientKeyName;
        // If Wildcard then client name is used
        if (type == ServerPropertyKeyType.EXTENDED_WILDCARD) {
            // A wildcard stands for any matching client name, so the given server name is ignored.
            this.serverKeyName = clientKeyName;
        }
        else {
            this.serverKeyName = serverKeyName;
        }
    }

    public ServerPropertyKeyType getType()
    {
        return type;
    }

    public String getServerKeyName()
    {
        return serverKeyName;
    }

    public String getClientKeyName()
    {
        return clientKeyName;
    }
    @Override
    public String toString()
    {
        String name;

        // Objects.equal treats two nulls as equal. For example, server "A", client "b", type
        // STANDARD prints "A - b [STANDARD]", while equal names print once.
        if (Objects.equal(serverKeyName, clientKeyName)) {
            name = serverKeyName;
        }
        else {
            name = serverKeyName + " - " + clientKeyName;
        }

        return name + " [" + type + "]";
    }
}
