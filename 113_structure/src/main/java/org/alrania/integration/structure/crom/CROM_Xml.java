/*
 * Holds the XML-specific metadata of a CROM node: abstract flag, minimum and maximum occurrence,
 * array type, any-element namespace, namespace qualification, schema type and schema type
 * namespace, plus sets of derived type names and substitution group names. The constructor reads
 * these from a SAX element's attributes, where each string attribute is an index resolved through
 * a string table. writeXml goes the other way: it stores each string in a StringIndexMap and
 * writes the stored value. Namespace, qualification, schema type and schema type namespace live in
 * an ExtraAttribute that is created only when one of them is set, so their getters return null or
 * false until then. clone copies both sets and the ExtraAttribute so a copy can be changed without
 * touching the original.
 */
package org.alrania.integration.structure.crom;

import static org.alrania.integration.structure.crom.CromToXmlWriterConstants.SUBSTITUTION_GROUPS;
import static org.alrania.integration.structure.crom.CromToXmlWriterConstants.SUBSTITUTION_GROUP_NAMES;
import static org.alrania.integration.structure.crom.CromToXmlWriterConstants.TYPE_EXTENSIONS;
import static org.alrania.integration.structure.crom.CromToXmlWriterConstants.TYPE_EXTENSION_NAMES;
import static org.alrania.integration.structure.mapping.JtrXmlFormatUtils.addAttribute;

import java.io.IOException;
import java.io.Writer;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.alrania.integration.structure.mapping.JtrXmlFormatUtils;
import org.alrania.integration.structure.mapping.StringIndexMap;
import org.alrania.xml.XmlNameFactory;
import org.xml.sax.Attributes;

/**
 * Xml specific extensions for the Common Object Metadata tree node.
 */
public class CROM_Xml extends CROM_ext {

    
    /**
     * Element and attribute names shared by the reading constructor and by writeXml, so renaming
     * one changes the file format on both sides.
     */
    public static final String ELEMENT = "Xml";
    public static final String IS_ABSTRACT = "IsAbstract";
    public static final String NAMESPACE_QUALIFIED = "NSQual";
    public static final String MIN_USE = "Min";
    public static final String MAX_USE = "Max";
    public static final String NAMESPACE = "NS";
    public static final String SCHEMA_TYPE = "Type";
    public static final String SCHEMA_TYPE_NAMESPACE = "TypeNS";
    public static final String ARRAY_TYPE = "ArrayType";
    public static final String ANY_ELEMENT_NAMESPACE = "AnyNS";
    
    /**
     * Used only by getSchemaTypeExpandedName to combine the schema type namespace and local name
     * into one expanded name.
     */
    private static final XmlNameFactory XML_NAME_FACTORY = XmlNameFactory.nonConforming();
    
    private boolean isAbstract;
    /**
     * A value of 1 is also the default passed when reading and writing these attributes; a maxUse
     * of Integer.MAX_VALUE stands for unbounded.
     */
    private int minUse = 1, maxUse = 1;
    private String arrayType, anyElementNamespace;
    /**
     * Both sets stay null until the first add, and their getters hand back that null or the live
     * set itself.
     */
    private Set<String> typeExtensionContainer;
    private Set<String> substitutionGroupContainer;
    /**
     * Null means none of namespace, qualification, schema type or schema type namespace has been
     * set; the setters skip creating it for null or false values.
     */
    private ExtraAttribute extra;
    
    public CROM_Xml() {
    }

    /**
     * Every attribute is optional: flags default to false and counts to 1, and string attributes
     * hold string table indices that lookupIndexedString resolves.
     */
    public CROM_Xml(Attributes attr, Map<Integer, String> stringTable) {
        setAbstract(JtrXmlFormatUtils.getBool(attr, IS_ABSTRACT, false));
        setNSQualify(JtrXmlFormatUtils.getBool(attr, NAMESPACE_QUALIFIED, false));
        setMinUse(JtrXmlFormatUtils.getInt(attr, MIN_USE, 1));
        int max = JtrXmlFormatUtils.getInt(attr, MAX_USE, 1);
        // The file marks unbounded as -1, held here as Integer.MAX_VALUE; Max="-1" gives
        // 2147483647, and an absent Max gives 1.
        setMaxUse(max == -1 ? Integer.MAX_VALUE : max);

        setArrayType(JtrXmlFormatUtils.lookupIndexedString(attr, ARRAY_TYPE, stringTable));
        setNamespace(JtrXmlFormatUtils.lookupIndexedString(attr, NAMESPACE, stringTable));
        setSchemaType(JtrXmlFormatUtils.lookupIndexedString(attr, SCHEMA_TYPE, stringTable));
        setSchemaTypeNamespace(JtrXmlFormatUtils.lookupIndexedString(attr, SCHEMA_TYPE_NAMESPACE, stringTable));
        // Assigned directly because this value has no ExtraAttribute handling.
        anyElementNamespace = JtrXmlFormatUtils.lookupIndexedString(attr, ANY_ELEMENT_NAMESPACE, stringTable);
    }

    /**
     * The set ignores duplicates, so adding the same derived type twice keeps one entry.
     */
    @Override
    public void addTypeExtension(String sDerivedType) {
        if (typeExtensionContainer == null) {
            typeExtensionContainer = new HashSet<String>();
        }
        typeExtensionContainer.add(sDerivedType);
    }

    @Override
    public void addSubstitutionGroup(String sSubName) {
        if (substitutionGroupContainer == null) {
            substitutionGroupContainer = new HashSet<String>();
        }
        substitutionGroupContainer.add(sSubName);
    }
    
    /**
     * Returns null when unset, unlike the base class, which returns an empty string.
     */
    @Override
    public String getNamespace() {
        if (extra == null) {
            return null;
        }
        return extra.m_Namespace;
    }

    @Override
    public boolean isAbstract() {
        return isAbstract;
    }

    private void setAbstract(boolean is_abstract_in) {
        isAbstract = is_abstract_in;
    }

    public int getMinUse() {
        return minUse;
    }

    public int getMaxUse() {
        return maxUse;
    }

    public String getArrayType() {
        return arrayType;
    }

    public String getAnyElementNamespace() {
        return anyElementNamespace;
    }

    public void setMinUse(int minUse) {
        this.minUse = minUse;
    }

    public void setMaxUse(int maxUse) {
        this.maxUse = maxUse;
    }

    public void setArrayType(String arrayType) {
        this.arrayType = arrayType;
    }
    
    public void setAnyElementNamespace(String anyElementNamespace) {
        this.anyElementNamespace = anyElementNamespace;
    }
    
    @Override
    public boolean isXml() {
        return true;
    }

    /**
     * Decides whether writeXml writes an open tag with child elements or a self-closing tag.
     */
    private boolean hasSubElements() {
        return (typeExtensionContainer != null && typeExtensionContainer.size() > 0)
                || (substitutionGroupContainer != null && substitutionGroupContainer.size() > 0);
    }
    
    @Override
    public String getSchemaType() {
        if (extra == null) {
            return null;
        }
        return extra.m_SchemaType;
    }
    
    /**
     * Fully qualified Xml Schema type
     */
    @Override
    public String getSchemaTypeExpandedName() {
        if (extra == null) {
            return null;
        }
        String result = null;
        String schemaType = getSchemaType();
        // A null or empty schema type gives null even when other extra values are set; the
        // namespace passed to the factory may itself be null.
        if (schemaType != null && schemaType.length() != 0) {
            result = XML_NAME_FACTORY.newExpandedName(getSchemaTypeNamespace(),
                getSchemaType()).toString();
        }
        return result;
    }

    @Override
    public boolean hasDerivedTypes() {
        return (typeExtensionContainer != null && typeExtensionContainer.size() > 0);
    }

    @Override
    public boolean hasSubstitutionGroup() {
        return (substitutionGroupContainer != null && substitutionGroupContainer.size() > 0);
    }

    /**
     * Returns the live set, or null if nothing was added, so a caller that changes it changes this
     * node.
     */
    @Override
    public Set<String> getTypeExtensions() {
        return typeExtensionContainer;
    }

    @Override
    public Set<String> getSubsitutionGroup() {
        return substitutionGroupContainer;
    }

    @Override
    public boolean getNSQualify() {
        if (extra == null) {
            return false;
        }
        return extra.m_NSQualify;
    }

    @Override
    public String getSchemaTypeNamespace() {
        if (extra == null) {
            return null;
        }
        return extra.m_SchemaTypeNamespace;
    }

    /**
     * A null namespace with no holder is a no-op so no empty holder is allocated; with a holder,
     * null clears only this field and the holder stays.
     */
    @Override
    public void setNamespace(String namespace) {
        if (namespace == null && extra == null) {
            return;
        }
        if (extra == null) {
            extra = new ExtraAttribute();
        }
        extra.m_Namespace = namespace;
    }

    /**
     * False is the default, so clearing the flag on a node without a holder needs nothing.
     */
    @Override
    public void setNSQualify(boolean nSQualify) {
        if (extra == null && !nSQualify) {
            return;
        }
        if (extra == null) {
            extra = new ExtraAttribute();
        }
        extra.m_NSQualify = nSQualify;
    }

    @Override
    public void setSchemaType(String schemaType) {
        if (schemaType == null && extra == null) {
            return;
        }
        if (extra == null) {
            extra = new ExtraAttribute();
        }
        extra.m_SchemaType = schemaType;
    }

    @Override
    public void setSchemaTypeNamespace(String schemaTypeNamespace) {
        if (schemaTypeNamespace == null && extra == null) {
            return;
        }
        if (extra == null) {
            extra = new ExtraAttribute();
        }
        extra.m_SchemaTypeNamespace = schemaTypeNamespace;
    }

    /**
     * Empties both the substitution groups and the type extensions but keeps the set objects, so
     * hasDerivedTypes and hasSubstitutionGroup return false afterwards.
     */
    @Override
    public void clearSubstitutionGroupContainer() {
        if (substitutionGroupContainer != null) {
            substitutionGroupContainer.clear();
        }
        if (typeExtensionContainer != null) {
            typeExtensionContainer.clear();
        }
    }

    /**
     * Builds the start tag and its attributes first, writes it still open, then closes it either
     * with children and an end tag or as a self-closing tag.
     */
    @Override
    public void writeXml(Writer out, StringIndexMap stringTable)
            throws IOException {
        StringBuilder xml = new StringBuilder();
        xml.append('<').append(ELEMENT);
        addAttribute(xml, IS_ABSTRACT, isAbstract(), false);
        addAttribute(xml, NAMESPACE_QUALIFIED, getNSQualify(), false);
        addAttribute(xml, MIN_USE, getMinUse(), 1);
        // Unbounded is held as Integer.MAX_VALUE and written to the file as -1
        int maxUse = getMaxUse();
        if (maxUse == Integer.MAX_VALUE) {
            maxUse = -1;
        }
        addAttribute(xml, MAX_USE, maxUse, 1);
        addAttribute(xml, ARRAY_TYPE, stringTable.store(getArrayType()));
        addAttribute(xml, NAMESPACE, stringTable.store(getNamespace()));
        addAttribute(xml, SCHEMA_TYPE, stringTable.store(getSchemaType()));
        addAttribute(xml, SCHEMA_TYPE_NAMESPACE, stringTable.store(getSchemaTypeNamespace()));
        addAttribute(xml, ANY_ELEMENT_NAMESPACE, stringTable.store(getAnyElementNamespace()));

        // The tag is left open here because hasSubElements decides below whether ">" or "/>"
        // follows.
        out.write(xml.toString());

        boolean hasSubElems = hasSubElements();
        if (hasSubElems) {
            out.write(">\n");
        }

        // write out type extension children
        if (typeExtensionContainer != null && typeExtensionContainer.size() > 0) {
            StringBuilder ext = new StringBuilder();
            ext.append('<').append(TYPE_EXTENSIONS);
            StringBuilder names = new StringBuilder();
            // Names are joined by commas in HashSet iteration order, not insertion order; two
            // names stored as 3 and 7 may be written as "3,7" or "7,3".
            for (String extensionName : typeExtensionContainer) {
                if (names.length() > 0) {
                    names.append(",");
                }
                names.append(stringTable.store(extensionName));
            }
            addAttribute(ext, TYPE_EXTENSION_NAMES, names.toString());
            ext.append("/>\n");
            out.write(ext.toString());
        }

        // write out substitution group children
        if (substitutionGroupContainer != null && substitutionGroupContainer.size() > 0) {
            StringBuilder sub = new StringBuilder();
            sub.append('<').append(SUBSTITUTION_GROUPS);
            StringBuilder names = new StringBuilder();
            for (String substitutionName : substitutionGroupContainer) {
                if (names.length() > 0) {
                    names.append(",");
                }
                names.append(stringTable.store(substitutionName));
            }
            addAttribute(sub, SUBSTITUTION_GROUP_NAMES, names.toString());
            sub.append("/>\n");
            out.write(sub.toString());
        }

        // Matches the ">\n" written above, so the element is either closed by an end tag or
        // self-closed, never both.
        if (hasSubElems) {
            out.write(new StringBuilder("</").append(ELEMENT).append(">\n").toString());
        } else {
            out.write("/>\n");
        }
    }

    @Override
    public CROM_Xml clone() {
        // super.clone copies fields shallowly, so the mutable sets and holder are replaced below
        // to stop the copy sharing them.
        CROM_Xml child = (CROM_Xml) super.clone();
        if (typeExtensionContainer != null) {
            child.typeExtensionContainer = new HashSet<String>(typeExtensionContainer);
        }
        if (substitutionGroupContainer != null) {
            child.substitutionGroupContainer = new HashSet<String>(substitutionGroupContainer);
        }
        if (extra != null) {
            child.extra = extra.clone();
        }
        return child;
    }
}
