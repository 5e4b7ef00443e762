/*
 * An on/off SOAP header named AllowFieldTruncationHeader with the field allowFieldTruncation. The
 * no-argument constructor leaves it off.
 */
package org.alrania.integration.salesforce.soap.header;

public final class AllowFieldTruncationHeader extends BooleanSoapHeader {

    public static final String NAME = "AllowFieldTruncationHeader";
    public static final String FIELD = "allowFieldTruncation";

    public AllowFieldTruncationHeader() {
        this(false);
    }

    public AllowFieldTruncationHeader(boolean value) {
        super(NAME, FIELD, value);
    }

    public boolean allowFieldTruncation() {
        return getValue();
    }

    /**
     * Only the exact string "1" gives true.
     */
    public static AllowFieldTruncationHeader fromString(String value) {
        // Null, "0", "true" and any other text give false.
        return new AllowFieldTruncationHeader("1".equals(value));
    }
}
