/*
 * String constants for XML element and attribute names, grouped by kind into two nested holder
 * classes; the private constructor keeps the outer class from being instantiated.
 */
package org.alrania.integration.client.project.xml;

public final class XmlConstants {
    
    public static class Elements {
        public static final String DELETED_ITEMS  = "DeletedItems";
        public static final String UI_STATE       = "UiState";
        public static final String OPEN_PAGES     = "OpenPages";
        public static final String PAGE           = "Page";
        public static final String EXPANDED_NODES = "ExpandedNodes";
        public static final String NODE           = "Node";
    }
    
    public static class Attributes {
        public static final String TYPE   = "type";
        /**
         * The attribute constant named ID holds the text id_val, so XML read or written with it
         * must use that spelling.
         */
        public static final String ID     = "id_val";
        public static final String ACTIVE = "active";
    }

    private XmlConstants() {
        // Prevent instantiation
    }
}
