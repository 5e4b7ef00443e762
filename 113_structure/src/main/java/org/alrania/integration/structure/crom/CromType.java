/*
 * Lists the CROM data types with a display name and numeric code, resolves a name or a code to its
 * constant, and creates the matching extension object.
 */
package org.alrania.integration.structure.crom;

public enum CromType {

    CROM_t_Unknown  ("Unknown", 0), 
    CROM_t_Text     ("Text", 1), 
    CROM_t_DB       ("DB", 2), 
    CROM_t_Ldap     ("Ldap", 3),
    CROM_t_Xml      ("Xml", 4), 
    ;
    
    /**
     * Numeric codes equal to the constants' own codes; fromIndex uses the first and last as its
     * bounds.
     */
    public final static int t_Unknown  = 0; 
    public final static int t_Text     = 1; 
    public final static int t_DB       = 2;
    public final static int t_Ldap     = 3;
    public final static int t_Xml      = 4; 
   
    public final String name;
    public final int ordinal;

    CromType(String name, int ordinal) {
        this.name   = name;
        this.ordinal= ordinal;
    }

    /**
     * Indexed by code, so entry order must match the codes above.
     */
    private static CromType[] typesByIndex = new CromType[] {
        CROM_t_Unknown, 
        CROM_t_Text, 
        CROM_t_DB, 
        CROM_t_Ldap,
        CROM_t_Xml,
    };
    
    /**
     * Exact, case-sensitive match; an unknown or null name gives CROM_t_Unknown.
     */
    public static CromType fromName(String cromType) {
        CromType[] values = values();
        for (CromType type : values) {
            if (type.name.equals(cromType))
                return type;
        }
        return CROM_t_Unknown;
    }

    /**
     * Code 0 and anything outside 1 to 4 give CROM_t_Unknown; for example 4 gives CROM_t_Xml and 5
     * gives CROM_t_Unknown.
     */
    public static CromType fromIndex(int index) {
        if (index > t_Unknown  &&
            index <= t_Xml) {
            return typesByIndex[index];
        }
        return CROM_t_Unknown;
    }

    public CROM_ext createExtension() {
        switch (this) {
            case CROM_t_Text:
                return new CROM_Text();
            case CROM_t_Xml:
                return new CROM_Xml();
            case CROM_t_DB:
                return new CROM_DB();
            case CROM_t_Ldap:
                return new CROM_Ldap();
            case CROM_t_Unknown:
                // Every Unknown node shares this one instance instead of getting a new object.
                return NullExtension.INSTANCE;
            default:
                throw new RuntimeException("Unexpected CROMType: " + this);  
        }
    }
    
}
