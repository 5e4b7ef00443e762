/*
 * Writes NetSuiteSearchAdvancedProperties as an advancedproperty element holding the search type
 * name, an optional customsearchobjects list and the search row XML.
 * NetSuiteSearchAdvancedPropertiesParser reads back the same element names. Each formatter appends
 * to a builder it owns, created in the constructor.
 */
package org.alrania.integration.jitterbitconnector.netsuite;

import java.util.List;

import org.alrania.integration.design.util.XmlElementUtils;

public class NetSuiteSearchAdvancedPropertiesFormatter {
    
    /**
     * Package-visible so the parser can use it as its relative path root, keeping writer and
     * reader on one name.
     */
    static final String ADVANCEDPROPERTY = "advancedproperty";
    private static final String SEARCHTYPE = "searchtype";
    private static final String CUSTOMSEARCHOBJECTS = "customsearchobjects";
    private static final String NAME = "name";
    
    private final NetSuiteSearchAdvancedProperties advancedProperties;
    private final StringBuilder sb;
    
    NetSuiteSearchAdvancedPropertiesFormatter(NetSuiteSearchAdvancedProperties advancedProperties) {
        this.advancedProperties = advancedProperties;
        this.sb = new StringBuilder();
    }
    
    
    String toXml() {
        // A basic search with no custom search subtypes gives "", whatever rows are set. The
        // parser turns "" back into default properties.
        if (advancedProperties.hasNoValue()) {
            return "";
        }
        XmlElementUtils.startElementTag(sb, ADVANCEDPROPERTY);
        XmlElementUtils.elementValue(sb, SEARCHTYPE, advancedProperties.getSearchType().name());
        appendCustomSearchObjects(advancedProperties.getCustomSearchObjects());
        NetSuiteSearchRowPropertyiesFormatter nasr = new NetSuiteSearchRowPropertyiesFormatter(advancedProperties.getNetSuiteSearchRowPropertyies());
        sb.append(nasr.toXml());
        XmlElementUtils.endElementTag(sb, ADVANCEDPROPERTY);
        return sb.toString();
    }
    
    private void appendCustomSearchObjects(final List<String> objects) {
        // An empty list writes no customsearchobjects element at all, not an empty one.
        if (objects.isEmpty()) return;
        
        XmlElementUtils.startElementTag(sb, CUSTOMSEARCHOBJECTS);
        for (String objectName: objects) {
            XmlElementUtils.elementValue(sb, NAME, objectName);
        }
        XmlElementUtils.endElementTag(sb, CUSTOMSEARCHOBJECTS);
    }
}
