/*
 * An on/off SOAP header named AllOrNoneHeader with the field allOrNone. It is off unless true is
 * given.
 */
package org.alrania.integration.salesforce.soap.header;

public final class AllOrNoneHeader extends BooleanSoapHeader {

    public static final String NAME = "AllOrNoneHeader";
    public static final String FIELD = "allOrNone";

    public AllOrNoneHeader() {
        this(false);
    }

    public AllOrNoneHeader(boolean value) {
        super(NAME, FIELD, value);
    }

    public boolean isAllOrNone() {
        return getValue();
    }

    /**
     * Only the exact string "1" gives true.
     */
    public static AllOrNoneHeader fromString(String value) {
        // Null, "0", "true" and any other text give false.
        return new AllOrNoneHeader("1".equals(value));
    }
}
