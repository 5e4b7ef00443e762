/*
 * Boolean header on the disableFeedTracking field; unlike the MRU header its no-argument default
 * is true, and any stored text but "1", null included, reads back as false.
 */
package org.alrania.integration.salesforce.soap.header;

public final class DisableFeedTrackingHeader extends BooleanSoapHeader {

    public static final String NAME = "DisableFeedTrackingHeader";
    public static final String FIELD = "disableFeedTracking";

    public DisableFeedTrackingHeader() {
        this(true);
    }

    public DisableFeedTrackingHeader(boolean value) {
        super(NAME, FIELD, value);
    }

    public boolean isFeedTrackingDisabled() {
        return getValue();
    }

    /**
     * Only the exact string "1" gives true.
     */
    public static DisableFeedTrackingHeader fromString(String value) {
        return new DisableFeedTrackingHeader("1".equals(value));
    }
}
