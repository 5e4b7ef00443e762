/*
 * Holds two flags for an owner change, whether attachments and open activities go along, both
 * false by default. Each becomes its own boolean mapping, and together they are stored as a
 * two-character "1"/"0" string with attachments first. Its header name, "OwnerChangeOptions",
 * differs from the class name, and overrides are matched by that name.
 */
package org.alrania.integration.salesforce.soap.header;

import java.util.List;

import org.alrania.integration.salesforce.wsdl.SoapHeader;

/**
 * What moves with a record when its owner changes in an update or upsert.
 */
public final class OwnerChangeOptionsHeader extends SoapHeader {

    public static final String NAME = "OwnerChangeOptions";

    private final boolean transferAttachments;
    private final boolean transferOpenActivities;

    public OwnerChangeOptionsHeader() {
        this(false, false);
    }

    public OwnerChangeOptionsHeader(boolean transferAttachments, boolean transferOpenActivities) {
        super(NAME);
        this.transferAttachments = transferAttachments;
        this.transferOpenActivities = transferOpenActivities;
    }

    public boolean isTransferAttachments() {
        return transferAttachments;
    }

    public boolean isTransferOpenActivities() {
        return transferOpenActivities;
    }

    @Override
    protected void collectMappings(List<Mapping> mappings) {
        mappings.add(Mapping.forBoolean("transferAttachments$", transferAttachments));
        mappings.add(Mapping.forBoolean("transferOpenActivities$", transferOpenActivities));
    }

    /**
     * One "1" or "0" a flag, attachments first; for example "10".
     */
    @Override
    public String getStringRepresentation() {
        return (transferAttachments ? "1" : "0") + (transferOpenActivities ? "1" : "0");
    }

    public static OwnerChangeOptionsHeader fromString(String value) {
        // Each position is checked on its own, so "1" gives (true, false), "01" gives (false,
        // true), and null or empty gives both false.
        return new OwnerChangeOptionsHeader(
            value != null && value.length() > 0 && value.charAt(0) == '1',
            value != null && value.length() > 1 && value.charAt(1) == '1');
    }
}
