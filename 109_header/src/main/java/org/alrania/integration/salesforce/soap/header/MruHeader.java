/*
 * Boolean header on the updateMru field, off by default; only stored text equal to "1" turns it
 * on, and null or any other text leaves it off.
 */
package org.alrania.integration.salesforce.soap.header;

public final class MruHeader extends BooleanSoapHeader {

    public static final String NAME = "MruHeader";
    public static final String FIELD = "updateMru";

    public MruHeader() {
        this(false);
    }

    public MruHeader(boolean value) {
        super(NAME, FIELD, value);
    }

    public boolean isUpdateMru() {
        return getValue();
    }

    /**
     * Only the exact string "1" gives true.
     */
    public static MruHeader fromString(String value) {
        return new MruHeader("1".equals(value));
    }
}
