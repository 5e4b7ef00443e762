/*
 * Key names for the nodes and values that hold stored attributes and syntax info. Both writing and
 * reading use these keys, so changing one means data that is already stored can no longer be
 * found.
 */
package org.alrania.integration.ldap.structure;

final class EntryPersistingConstants
{
    static final String NAME = "name";
    static final String ENTRY = "entry";
    static final String ATTRIBUTE = "attribute";
    static final String SYNTAX_INFO = "syntax_info";
    static final String OID = "oid";
    static final String TYPE = "type";
    static final String DESCRIPTION = "desc";
    static final String USAGE_DESCRIPTION = "usageDesc";

    static final String USE = "use";
    static final String CARDINALITY = "cardinality";
    static final String READ_ONLY = "readOnly";

    private EntryPersistingConstants() {}
}
