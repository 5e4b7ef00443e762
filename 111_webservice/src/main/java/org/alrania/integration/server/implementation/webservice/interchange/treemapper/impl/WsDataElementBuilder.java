/*
 * Converts one client debug DataElement into a WsDataElement. The name and value are encoded for
 * transfer, the scope is sent as its enum constant name, and the type name and array flag are
 * copied.
 */
package org.alrania.integration.server.implementation.webservice.interchange.treemapper.impl;

import org.alrania.integration.common.server.ClientServerCommunicationUtils;
import org.alrania.integration.debug.client.de.DataElement;
import org.alrania.integration.server.implementation.webservice.interchange.treemapper.client.WsDataElement;

/** Utility class used by {@link WsDebuggingParametersBuilder}. */
final class WsDataElementBuilder {

    public static WsDataElement build(DataElement dataElement) {
        // A null element maps to null, so arrays built from it keep null entries in the same
        // positions.
        if (dataElement == null) {
            return null;
        }

        WsDataElement wsDataElement = new WsDataElement();
        wsDataElement.setIsArray(dataElement.isArray());
        // The name and value go through ClientServerCommunicationUtils.encodeString before being
        // sent; the type name is sent without encoding.
        wsDataElement.setName(ClientServerCommunicationUtils.encodeString(dataElement.getName()));
        wsDataElement.setValue(ClientServerCommunicationUtils.encodeString(dataElement.getValue()));
        // getScope must be non-null, because name() is called on it directly.
        wsDataElement.setScope(dataElement.getScope().name());
        wsDataElement.setType(dataElement.getTypeName());
        return wsDataElement;
    }


    private WsDataElementBuilder() {}
}
