/*
 * Provides static helpers that create and adjust CROM nodes for the partner WSDL:
 * namespace-qualified elements, the SOAP header container, extensions for headers and sobject
 * fields, and the optional, loop and nillable markers. The markers change min and max use only on
 * nodes whose extension is already a CROM_Xml, so callers must attach the extension first.
 */
package org.alrania.integration.salesforce.wsdl.partner.crom;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.salesforce.wsdl.SObjectSchema;
import org.alrania.integration.structure.crom.CROM;
import org.alrania.integration.structure.crom.CROM_Attr;
import org.alrania.integration.structure.crom.CROM_Xml;
import org.alrania.integration.structure.crom.CROM_ext;
import org.alrania.integration.structure.crom.CromType;

final class CromUtils {

    public static final String ALRANIA_NAMESPACE = "http://www.alrania.com/XsdFromWsdl";
    
    /**
     * Adds an xsi:nil attribute child under n, typed Boolean with a default of false; each call
     * adds another such child.
     */
    public static void makeNillable(CROM n) {
        CROM nilNode = new CROM(CromType.CROM_t_Xml, n);
        
        CROM_ext nilNodeExt = new CROM_Attr();
        nilNode.setExtension(nilNodeExt);
        nilNode.setName("xsi:nil");
        nilNode.setType(16777252L);
        nilNode.setValueType("Boolean");
        nilNode.setDefaultValue("false");
    }

    // ------------------------------------------------------------------
    
    public static void makeOptional(CROM parent) {
        parent.addType(CROM.CROM_t_Optional);
        CROM_ext ext = parent.getExtension();
        if (ext instanceof CROM_Xml) {
            CROM_Xml xml = (CROM_Xml) ext;
            xml.setMinUse(0);
        }
    }
    
    public static void makeOptionalLoop(CROM parent) {
        makeLoop(parent, true);
    }
    
    public static void makeRequiredLoop(CROM parent) {
        makeLoop(parent, false);
    }
    
    /**
     * Marks the node as a collection. For a CROM_Xml extension, optional true gives min use 0 and
     * false gives min use 1, both with max use -1.
     */
    private static void makeLoop(CROM parent, boolean optional) {
        parent.addType(CROM.CROM_t_Collection);
        CROM_ext ext = parent.getExtension();
        if (ext instanceof CROM_Xml) {
            CROM_Xml xml = (CROM_Xml) ext;
            xml.setMinUse(optional ? 0 : 1);
            xml.setMaxUse(-1);
        }
    }
    
    // ------------------------------------------------------------------
    
    public static CROM createSoapHeaderRoot(CROM parentNode) {
        // The header container uses the Alrania namespace and min use 0, while the header
        // elements inside it use the partner namespace.
        CROM header = new CROM(CromType.CROM_t_Xml, parentNode);
        header.setName("header");
        header.setType(33L);
        
        CROM_Xml ext = new CROM_Xml();
        ext.setNamespace(ALRANIA_NAMESPACE);
        ext.setNSQualify(true);
        ext.setMinUse(0);
        
        header.setExtension(ext);
        return header;
    }
    
    /**
     * Replaces any existing extension of n with a new qualified extension in the partner
     * namespace, and returns it so callers can set schema types.
     */
    public static CROM_Xml insertXmlExtensionForHeader(CROM n) {
        CROM_Xml ext = new CROM_Xml();
        ext.setNamespace("urn:partner.soap.sforce.com");
        ext.setNSQualify(true);
        n.setExtension(ext);
        return ext;
    }
    
    // ------------------------------------------------------------------
    
    public static CROM addField(SObjectSchema.Field field, CROM parent) {
        CROM fieldElement = new CROM(CromType.CROM_t_Xml, parent);
        fieldElement.setName(field.getName());
        fieldElement.setType(33L);
        
        CROM_Xml ext = setXmlExtensionForField(field, fieldElement);
        ext.setMinUse(0);

        SObjectSchema.Field.SoapType soapType = field.getSoapType();
        CROM value = fieldElement.createValueCrom(soapType.toAlraniaTypeName());
        
        String format = soapType.toAlraniaTypeFormat();
        // isNotEmpty is false for both null and the empty string, so the format is set only when
        // the SOAP type supplies one.
        if (StringUtils.isNotEmpty(format)) {
            CROM_ext valueExt = value.getExtension();
            valueExt.setFormat(format);
        }
        
        return fieldElement;
    }
    
    private static CROM_Xml setXmlExtensionForField(SObjectSchema.Field f, CROM n) {
        CROM_Xml ext = new CROM_Xml();
        ext.setNamespace("urn:sobject.partner.soap.sforce.com");
        ext.setNSQualify(true);
        
        ext.setSchemaType(f.getSoapType().toXsdLocalTypeName());
        ext.setSchemaTypeNamespace("http://www.w3.org/2001/XMLSchema");
        
        n.setExtension(ext);
        return ext;
    }

    // ------------------------------------------------------------------
    
    public static CROM createElementInNamespace(CROM parent, String name, String namespace) {
        CROM element = new CROM(CromType.CROM_t_Xml, parent);
        element.setName(name);
        element.setType(CROM.CROM_t_Element);
        CROM_Xml xml = new CROM_Xml();
        xml.setNamespace(namespace);
        xml.setNSQualify(true);
        element.setExtension(xml);
        return element;
    }
}
