/*
 * Recursively converts a WsDataElement tree into DataElement objects. Names and scalar values are
 * decoded through ClientServerCommunicationUtils. Arrays are built child by child before the
 * parent, and the parent's value text is derived from its converted children.
 */
package org.alrania.integration.server.implementation.webservice.interchange.treemapper.impl;

import org.alrania.integration.common.server.ClientServerCommunicationUtils;
import org.alrania.integration.debug.client.de.DataElement;
import org.alrania.integration.debug.client.de.DataElementScope;
import org.alrania.integration.debug.client.de.DataElementUtils;
import org.alrania.integration.server.implementation.webservice.interchange.treemapper.client.WsDataElement;

/**
 * Converts raw data elements from the web service format to DataElement instances.
 */
final class DataElementBuilder {

    private DataElementBuilder() {}
    
    /**
     * Converts a web service data element to the real thing.
     * @param we Element to convert; cannot be <code>null</code>
     * @return Converted data element
     */
    public static DataElement build(WsDataElement we) {
        // This stays null for scalars, so a non-array DataElement receives null rather than an
        // empty child array.
        DataElement[] de = null;
        final String name = ClientServerCommunicationUtils.decodeString(we.getName());
        String v = null;
        if (we.isIsArray()) {
            WsDataElement[] arr = we.getArrValue();
            // A null array value is treated as an empty array, giving zero children.
            if (arr == null) {
                de = new DataElement[0];
            } else {
                de = new DataElement[arr.length];
                for (int i = 0; i < de.length; ++i) {
                    // Each child is converted by the same method, so nested arrays recurse to any
                    // depth.
                    de[i] = build(arr[i]);
                }
            }
            v = DataElementUtils.getArrayValueString(de);
        } else {
            v = ClientServerCommunicationUtils.decodeString(we.getValue());
        }
        // The type string is passed through as received, without decoding.
        final String type = we.getType();
        
        final DataElementScope scope;
        // A missing scope defaults to GLOBAL. Otherwise the value is upper-cased before the enum
        // lookup, so "global" maps to GLOBAL. A name that matches no constant makes valueOf throw
        // IllegalArgumentException.
        if (we.getScope() == null) {
			scope = DataElementScope.GLOBAL;
		} else {
			scope = DataElementScope.valueOf(we.getScope().toUpperCase());
		}
        
        DataElement re = new DataElement(name, scope, type, de);
        re.setValue(v);
        return re;
    }
}
