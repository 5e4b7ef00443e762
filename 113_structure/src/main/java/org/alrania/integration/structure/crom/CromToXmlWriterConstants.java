package org.alrania.integration.structure.crom;

/**
 * Constants used for mapping, translating and processing a CROM tree to an XML format file and backwards.
 */
public final class CromToXmlWriterConstants {

    // XML Element and Fields
    public static final String ELEMENT = "JTR";
    /**
     * These names appear in the JTR files that are written and read back. Changing one breaks
     * reading existing files.
     */
    public static final String JTR_TYPE = "Type";
    public static final String JTR_VERSION = "Version";
    public static final String JTR_BEGINQUOTE = "BeginQuote";
    public static final String JTR_ENDQUOTE = "EndQuote";
    
    public static final String ELEMENT_TYPES = "ElementTypes";
    public static final String ELEMENTS = "Elements";
    public static final String ELEMENT_TYPE = "ElementType";
    public static final String ELEMENT_TYPE_NAME = "Name";
    
    // Type Extensions
    public static final String TYPE_EXTENSIONS = "Extensions";
    /**
     * The value is a comma-separated list of string-table entries, as produced by
     * CROM_Xml.writeXml.
     */
    public static final String TYPE_EXTENSION_NAMES = "Types";
    
    // Substitution Groups
    public static final String SUBSTITUTION_GROUPS = "Substitutions";
    public static final String SUBSTITUTION_GROUP_NAMES = "Names";
    
    private CromToXmlWriterConstants() { }
}
