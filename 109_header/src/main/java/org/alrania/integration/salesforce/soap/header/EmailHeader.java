/*
 * Holds three independent email flags for a call, all false by default. Each flag becomes its own
 * boolean mapping, and the three are packed into a three-character "1"/"0" string whose positions
 * fromString reads back one by one, so the mapping order, the string order and the constructor
 * order must stay the same.
 */
package org.alrania.integration.salesforce.soap.header;

import java.util.List;

import org.alrania.integration.salesforce.wsdl.SoapHeader;

/**
 * Which emails Salesforce sends for the records of a call.
 */
public final class EmailHeader extends SoapHeader {

    public static final String NAME = "EmailHeader";

    private final boolean triggerAutoResponseEmail;
    private final boolean triggerOtherEmail;
    private final boolean triggerUserEmail;

    public EmailHeader() {
        this(false, false, false);
    }

    public EmailHeader(boolean triggerAutoResponseEmail, boolean triggerOtherEmail, boolean triggerUserEmail) {
        super(NAME);
        this.triggerAutoResponseEmail = triggerAutoResponseEmail;
        this.triggerOtherEmail = triggerOtherEmail;
        this.triggerUserEmail = triggerUserEmail;
    }

    public boolean isTriggerAutoResponseEmail() {
        return triggerAutoResponseEmail;
    }

    public boolean isTriggerOtherEmail() {
        return triggerOtherEmail;
    }

    public boolean isTriggerUserEmail() {
        return triggerUserEmail;
    }

    @Override
    protected void collectMappings(List<Mapping> mappings) {
        // Order matters: the test expects triggerOtherEmail as the second map string, at index 1.
        mappings.add(Mapping.forBoolean("triggerAutoResponseEmail$", triggerAutoResponseEmail));
        mappings.add(Mapping.forBoolean("triggerOtherEmail$", triggerOtherEmail));
        mappings.add(Mapping.forBoolean("triggerUserEmail$", triggerUserEmail));
    }

    /**
     * One "1" or "0" a flag, in the order auto response, other, user; for example "100".
     */
    @Override
    public String getStringRepresentation() {
        return (triggerAutoResponseEmail ? "1" : "0") + (triggerOtherEmail ? "1" : "0") + (triggerUserEmail ? "1" : "0");
    }

    public static EmailHeader fromString(String value) {
        return new EmailHeader(isSet(value, 0), isSet(value, 1), isSet(value, 2));
    }

    /**
     * Missing positions and any character other than '1' count as false, so "1" gives (true,
     * false, false), "1x1" gives (true, false, true) and null gives all false.
     */
    private static boolean isSet(String value, int index) {
        return value != null && value.length() > index && value.charAt(index) == '1';
    }
}
