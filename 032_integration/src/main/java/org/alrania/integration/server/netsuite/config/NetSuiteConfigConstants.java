/*
 * Element names of the NetSuite configuration XML. The parser joins them with "/" into handler
 * paths, e.g. config/searchconfig/customfieldtypes/customfieldtype for each custom field type
 * entry.
 */
package org.alrania.integration.server.netsuite.config;

public class NetSuiteConfigConstants {
    public static final String CONFIG = "config";
    /**
     * CACHESIZE wraps the EXECUTION and DESIGN elements, which are read as the two cache sizes.
     */
    public static final String CACHESIZE = "cachesize";
    public static final String EXECUTION = "execution";
    public static final String DESIGN = "design";
    public static final String SEARCHCONFIG = "searchconfig";
    public static final String CUSTOMFIELDTYPES = "customfieldtypes";
    public static final String CUSTOMFIELDOBJECTS = "customfieldobjects";
    public static final String ITEMSEARCH = "itemsearch";
    public static final String TRANSEARCH = "transactionsearch";
    public static final String CUSTOMFIELDOBJECT = "customfieldobject";
    public static final String CUSTOMFIELDTYPE = "customfieldtype";
    public static final String CUSTOMSEARCH = "customsearch";
}
