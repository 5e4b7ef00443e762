/*
 * Describes one typed leaf of a SOAP header: a named partner-namespace element with a schema type,
 * an Alrania value node, and optional or nillable flags. The flags are set fluently before
 * createCrom builds the node. The factory methods fix the pairs of schema type and Alrania type
 * for strings, booleans, integers and Salesforce IDs.
 */
package org.alrania.integration.salesforce.wsdl.partner.crom;

import static org.alrania.integration.salesforce.wsdl.partner.crom.CromUtils.insertXmlExtensionForHeader;
import static org.alrania.integration.salesforce.wsdl.partner.crom.CromUtils.makeNillable;

import org.alrania.integration.structure.crom.CROM;
import org.alrania.integration.structure.crom.CROM_Xml;
import org.alrania.integration.structure.crom.CromType;

final class CromHeaderValue {
    
    private final String name;
    private final String schemaType;
    private final String schemaTypeNamespace;
    private final String alraniaType;
    /**
     * These mutable flags are read only when createCrom runs, so setting them after a node has
     * been created does not change that node.
     */
    private boolean nillable;
    private boolean optional;
    
    // ------------------------------------------------------------------
    
    public static CromHeaderValue string(String name) {
        return new CromHeaderValue(name,
            "string", "http://www.w3.org/2001/XMLSchema", "String");
    }
    
    public static CromHeaderValue bool(String name) {
        return new CromHeaderValue(name,
            "boolean", "http://www.w3.org/2001/XMLSchema", "Boolean");
    }
    
    public static CromHeaderValue integer(String name) {
        return new CromHeaderValue(name,
            "integer", "http://www.w3.org/2001/XMLSchema", "Integer");
    }
    
    /**
     * Salesforce IDs use the ID schema type but map to Alrania String.
     */
    public static CromHeaderValue salesforceId(String name) {
        return new CromHeaderValue(name,
            "ID", "", "String");
    }
    
    // ------------------------------------------------------------------

    private CromHeaderValue(
        String name,
        String schemaType,
        String schemaTypeNamespace,
        String alraniaType) {
    
        this.name = name;
        this.schemaType = schemaType;
        this.schemaTypeNamespace = schemaTypeNamespace;
        this.alraniaType = alraniaType;
    }
    
    // ------------------------------------------------------------------
    
    public CromHeaderValue nillable() {
        nillable = true;
        return this;
    }
    
    public CromHeaderValue optional() {
        optional = true;
        return this;
    }
    
    /**
     * Creates a new element on every call, so one value can be inserted under several parents. The
     * xsi:nil attribute is added after the value node, so it comes after it among the children.
     */
    public CROM createCrom(CROM parent) {
        CROM n = new CROM(CromType.CROM_t_Xml, parent);
        n.setName(name);
        n.setType(CROM.CROM_t_Element);
        
        CROM_Xml xml = insertXmlExtensionForHeader(n);
        xml.setSchemaType(schemaType);
        xml.setSchemaTypeNamespace(schemaTypeNamespace);
        
        // value node
        n.createValueCrom(alraniaType);
        
        // Has the same effect as CromUtils.makeOptional, applied inline to the header's extension.
        if (optional) {
            n.addType(CROM.CROM_t_Optional);
            xml.setMinUse(0);
        }
        
        if (nillable) {
            makeNillable(n);
        }
        
        return n;
    }
}
