/*
 * Loads a resource XML file once and keeps it for the life of the class. The file maps client
 * property key names to server property key names for each entity type, and lookups in either
 * direction come back wrapped in DeployKeyMappings. One shared instance holds two outer maps keyed
 * by entity type. The public static getters call load, which parses the resource on first use;
 * processKey adds each Key element to the per-entity maps held in the current* fields. If parsing
 * fails, both maps are left null and the error is logged, so every later lookup tries the load
 * again.
 */
package org.alrania.integration.server.implementation.webservice.impl.common.property_keys;

import com.google.common.base.Strings;
import com.google.common.collect.Maps;

import java.util.Iterator;
import java.util.Map;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.xml.Elements;
import org.alrania.xml.dom.DomParser;
import org.w3c.dom.Element;

public final class ClientServerDeployKeyMappings
{
    /**
     * mapping from entityType -> (mapping from clientKeyName -> key)
     */
    private Map<EntityType, Map<String, ServerPropertyKey>> clientServerKeyMappings;

    /**
     * mapping from entityType -> (mapping from serverKeyName -> key)
     */
    private Map<EntityType, Map<String, ServerPropertyKey>> serverClientKeyMappings;

    /**
     * The single instance that all static lookups share; load fills its maps the first time a
     * getter needs them.
     */
    private static ClientServerDeployKeyMappings
        cachedClientServerKeyMappings = new ClientServerDeployKeyMappings();

    /**
     * Working state for the entity node being parsed: load sets it and processKey writes into it.
     * It is null between entity nodes.
     */
    private EntityType currentEntityType;
    private Map<String, ServerPropertyKey> currentClientServerKeyMappings;

    private Map<String, ServerPropertyKey> currentServerClientKeyMappings;

    private ClientServerDeployKeyMappings()
    {
    }

    public static DeployKeyMappings getClientServerKeyMappings(EntityType entityType)
    {
        return new DeployKeyMappings(cachedClientServerKeyMappings
            .getClientServerKeyMappingsImpl(entityType));
    }

    public static DeployKeyMappings getServerClientKeyMappings(EntityType entityType)
    {
        return new DeployKeyMappings(cachedClientServerKeyMappings
            .getServerClientKeyMappingsImpl(entityType));
    }

    private Map<String, ServerPropertyKey> getClientServerKeyMappingsImpl(EntityType entityType)
    {
        load();
        // Null here means the most recent load attempt failed.
        if (clientServerKeyMappings == null) {
            return null;
        }

        return clientServerKeyMappings.get(entityType);
    }

    private Map<String, ServerPropertyKey> getServerClientKeyMappingsImpl(EntityType entityType)
    {
        load();
        if (serverClientKeyMappings == null) {
            return null;
        }

        return serverClientKeyMappings.get(entityType);
    }

    /**
     * Synchronized so that threads calling at the same time on first use parse the resource only
     * once; the check below lets later calls return at once.
     */
    private synchronized void load()
    {
        if (clientServerKeyMappings != null && serverClientKeyMappings != null) {
            return;
        }

        clientServerKeyMappings = null;
        serverClientKeyMappings = null;

        // Any exception from here on discards everything parsed so far. Examples are a missing
        // Name, an exception from EntityType.valueOf, or a non-numeric Type in processKey.
        try {
            // Initialize memory structures

            clientServerKeyMappings = Maps.newHashMap();
            serverClientKeyMappings = Maps.newHashMap();

            // Read configuration

            Element deployPropertyKeyMappings =
                DomParser.parseResource("Deploy.PropertyMappings.xml").getDocumentElement();

            // Iterator through IntegrationEntity nodes

            Iterator<Element> iter = Elements.under(deployPropertyKeyMappings).iterator();

            // Each child element of the root is one entity node, and that node's own children are
            // its Key nodes.
            while (iter.hasNext()) {
                // IntegrationEntity node
                {
                    Element entity = iter.next();

                    // Name

                    String name = entity.getAttribute("Name");
                    if (Strings.isNullOrEmpty(name)) {
                        throw new Exception("Missing Name attribute in IntegrationEntity node.");
                    }

                    currentEntityType = EntityType.valueOf(name);

                    currentClientServerKeyMappings = Maps.newHashMap();
                    currentServerClientKeyMappings = Maps.newHashMap();

                    // Iterate through Key child nodes

                    Iterator<Element> keyIter = Elements.under(entity).iterator();
                    while (keyIter.hasNext()) {
                        Element key = keyIter.next();

                        processKey(key);
                    }

                    // If an entity name appears twice, the maps from the later node replace the
                    // earlier ones.
                    clientServerKeyMappings.put(currentEntityType, currentClientServerKeyMappings);
                    serverClientKeyMappings.put(currentEntityType, currentServerClientKeyMappings);

                    currentEntityType = null;
                    currentClientServerKeyMappings = null;
                    currentServerClientKeyMappings = null;
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();

            // Leaving both maps null means callers never see partial data, and the next lookup
            // attempts the load again.
            clientServerKeyMappings = null;
            serverClientKeyMappings = null;

            currentEntityType = null;
            currentClientServerKeyMappings = null;
            currentServerClientKeyMappings = null;

            ErrorLog.attention(getClass(),
                "Cannot deploy: the client-server deploy key mappings file is invalid. " +
                "This is a bug. Please report it to Alrania Support.",
                e
            );
        }
    }

    /**
     * Adds one Key element to both current maps, under its client name and under its server name;
     * a later Key with the same name overwrites the earlier entry in that map.
     */
    private void processKey(Element keyElement)
    {
        String clientKeyName = keyElement.getAttribute("Client");
        if (clientKeyName == null) {
            return;
        }

        String serverKeyName = keyElement.getAttribute("Server");

        // Get type. Default to value zero if not found in XML.

        String attrType = keyElement.getAttribute("Type");
        // A missing or empty Type gives 0, which is STANDARD. For example, Type="2" gives
        // EXTENDED_WILDCARD, and any other number also falls back to STANDARD through fromInt.
        int typeInt = 0;

        if (attrType != null && attrType.length() > 0) {
            typeInt = Integer.parseInt(attrType);
        }

        ServerPropertyKeyType type = ServerPropertyKeyType.fromInt(typeInt);

        // Only wildcard keys may leave out a Server name, because the ServerPropertyKey
        // constructor then uses the client name as the server name.
        if (type != ServerPropertyKeyType.EXTENDED_WILDCARD) {
            if (serverKeyName == null) {
                return;
            }
        }

        ServerPropertyKey mapping = new ServerPropertyKey(type, serverKeyName, clientKeyName);

        currentClientServerKeyMappings.put(clientKeyName, mapping);
        // This map is keyed by the raw Server attribute, not by the mapping's stored server name.
        currentServerClientKeyMappings.put(serverKeyName, mapping);
    }

    /**
     * Loads the resource on the way and prints the mapping found for one client key of one entity
     * type.
     */
    public static void main(String[] args)
    {
        ServerPropertyKey key = getClientServerKeyMappings(EntityType.SalesforceDelete)
            .get("sfdc.soapheader.header1");
        System.out.println(key);
    }
}
