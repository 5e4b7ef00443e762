/*
 * Creates XML Schema elements in the given document, naming each with the configured prefix; the
 * elements are not inserted into the tree, so callers attach them themselves.
 */
package org.alrania.xml.xsd;

import com.google.common.base.Preconditions;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Builder of XSD Elements.
 * Assumes that all builds will
 * be done in the context of one XSD
 */
public final class SchemaDomBuilder {

    private final static String XSD = "http://www.w3.org/2001/XMLSchema";

    private final Document schema;
    /**
     * Prefix used in created element names; it must not be null, since qualifyName calls isEmpty
     * on it, and an empty prefix yields bare names such as element.
     */
    private String xsPrefix = "xs";

    public SchemaDomBuilder(Document schema) {
        this.schema = Preconditions.checkNotNull(schema, "schema");
    }

    public void setSchemaPrefix(String prefix) {
        xsPrefix = prefix;
    }

    public Element optionalUnboundedElement(String name, String type, boolean nillable) {
        Element elem = schema.createElementNS(XSD, qualifyName("element"));
        elem.setAttribute("minOccurs", "0");
        elem.setAttribute("maxOccurs", "unbounded");
        elem.setAttribute("name", name);
        // nillable is written only when true and type only when non-null, so omitted values leave
        // the XML Schema defaults in effect.
        if (nillable) elem.setAttribute("nillable", "true");
        if (type != null) elem.setAttribute("type", type);
        return elem;
    }

    private String qualifyName(String local) {
        if (xsPrefix.isEmpty()) {
            return local;
        }
        return xsPrefix + ':' + local;
    }

    /**
     * Writes fixed with the given value and use="required" along with the given name and type.
     */
    public Element requiredFixedAttribute(String name, String value, String type) {
        Element elem = schema.createElementNS(XSD, qualifyName("attribute"));
        elem.setAttribute("name", name);
        elem.setAttribute("type", type);
        elem.setAttribute("fixed", value);
        elem.setAttribute("use", "required");
        return elem;
    }

    public Element sequence() {
        return schema.createElementNS(XSD, qualifyName("sequence"));
    }
}
