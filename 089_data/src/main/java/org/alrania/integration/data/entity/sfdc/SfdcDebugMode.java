/*
 * Debug mode choices whose toString returns a fixed text form, such as "DebugOnly", instead of the
 * constant name.
 */
package org.alrania.integration.data.entity.sfdc;

public enum SfdcDebugMode {

    NONE("None"),
    DEBUG_ONLY("DebugOnly"),
    DB("Db");

    private final String stringRep;

    private SfdcDebugMode(String stringRep) {
        this.stringRep = stringRep;
    }

    @Override
    public String toString() {
        return stringRep;
    }

}
