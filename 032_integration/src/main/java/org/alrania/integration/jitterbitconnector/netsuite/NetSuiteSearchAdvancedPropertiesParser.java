/*
 * Rebuilds NetSuiteSearchAdvancedProperties from the XML written by
 * NetSuiteSearchAdvancedPropertiesFormatter. Two handler objects are registered with the SAX
 * parser. One has advancedproperty as its path root and collects the search type and custom search
 * object names; the other has advancedproperty/searchrows and collects row fields. After parsing,
 * any rows found are attached to the first handler's result. Null or empty input yields default
 * properties.
 */
package org.alrania.integration.jitterbitconnector.netsuite;

import com.google.common.base.Strings;

import org.alrania.xml.sax.EndElementHandler;
import org.alrania.xml.sax.KongaSaxParser;
import org.alrania.xml.sax.RelativePathRoot;
import org.alrania.xml.sax.StartElementHandler;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class NetSuiteSearchAdvancedPropertiesParser {
    /**
     * SAXException is wrapped in RuntimeException so callers need not declare it.
     */
    public static NetSuiteSearchAdvancedProperties fromXml(final String xml) {
        try {
            return fromXmlImpl(xml);
        } catch (SAXException e) {
            throw new RuntimeException(e);
        }
    }
    private static NetSuiteSearchAdvancedProperties fromXmlImpl(final String xml) throws SAXException {
        if (Strings.isNullOrEmpty(xml)) {
            // The formatter writes "" for a basic search without subtypes, so this returns the
            // same default state.
            return new NetSuiteSearchAdvancedProperties();
        } else {
            return parse(xml);
        }
    }
    private static NetSuiteSearchAdvancedProperties parse(final String xml) throws SAXException {
        KongaSaxParser parser = new KongaSaxParser();
        NetSuiteSearchAdvancedPropertiesHandler handler = new NetSuiteSearchAdvancedPropertiesHandler();
        // Rows use their own handler because its element paths are relative to searchrows. Its
        // properties stay null unless a wsdlversion element is read.
        NetSuiteSearchRowPropertyiesHandler saved = new NetSuiteSearchRowPropertyiesHandler();
        parser.registerHandler(handler);
        parser.registerHandler(saved);
        parser.parseString(xml);
        // Rows on the result stay null when the XML held no wsdlversion.
        if (saved.properties != null) {
            handler.properties.setNetSuiteSearchRowPropertyies(saved.properties);
        }
        return handler.properties;
    }
    
    @SuppressWarnings("unused")
    @RelativePathRoot(NetSuiteSearchAdvancedPropertiesFormatter.ADVANCEDPROPERTY)
    private static class NetSuiteSearchAdvancedPropertiesHandler {
        private final NetSuiteSearchAdvancedProperties properties = new NetSuiteSearchAdvancedProperties();
        
        @EndElementHandler("searchtype")
        public void searchtype(final String searchType) {
            // Empty text maps to NetSuiteSearchBasic. An unknown name makes valueOf throw
            // IllegalArgumentException, which passes through fromXml unwrapped.
            properties.setNetSuiteSearchType(NetSuiteSearchCategory.fromName(searchType));
        }
        
        @EndElementHandler("customsearchobjects/name")
        public void objectName(final String subType) {
            // Names are appended in document order, which is the order the formatter wrote them.
            properties.addCustomSearchObject(subType);
        }
    }
    
    @SuppressWarnings("unused")
    @RelativePathRoot(NetSuiteSearchAdvancedPropertiesFormatter.ADVANCEDPROPERTY+"/searchrows")
    private static class NetSuiteSearchRowPropertyiesHandler {
        private NetSuiteSearchRowPropertyies properties = null;
        private String category = null;
        private String netsuiteid = null;
        private String netsuitetype = null;
        
        // <wsdlversion>version</wsdlversion>
        @EndElementHandler("wsdlversion")
        public void wsdlversion(final String version) {
            // A wsdlversion must come before any field or customfield, since putField and
            // putCustomField are called on properties. A second wsdlversion replaces the rows
            // collected so far.
            properties = new NetSuiteSearchRowPropertyies(version, null);
        }
        
        // <searchrow>
        // <name>category</name>
        @EndElementHandler("searchrow/name")
        public void objectName(String name) {
            // The current searchrow's name becomes the category for the fields that follow it in
            // that row.
            this.category = name;
        }
        
        // </searchrow>
        @EndElementHandler("searchrow")
        public void searchRow() {
            // Cleared when the row closes, so a field read before the next row's name gets a null
            // category.
            this.category = null;
        }
        
        // <field>internalid</field>
        @EndElementHandler("searchrow/field")
        public void field(final String fieldName) {
            properties.putField(category, fieldName);
        }
        
        // <customfield netsuiteid="..." netsuitetype="...">field name</customfield>
        @StartElementHandler("searchrow/customfield")
        public void customfieldStart(Attributes atts) {
            // Attributes are taken at the start tag because the end handler receives only the
            // element text. A missing attribute gives null.
            this.netsuiteid = atts.getValue("netsuiteid");
            this.netsuitetype = atts.getValue("netsuitetype");
        }
        @EndElementHandler("searchrow/customfield")
        public void customfieldEnd(String customfieldName) {
            properties.putCustomField(category, customfieldName, netsuiteid, netsuitetype);
            // Reset so a later customfield without attributes does not inherit these values.
            this.netsuiteid = null;
            this.netsuitetype = null;
        }
    }
}
