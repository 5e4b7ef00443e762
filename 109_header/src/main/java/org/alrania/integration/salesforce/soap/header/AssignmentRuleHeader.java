/*
 * Holds an optional rule ID and an optional default-rule flag. It adds a mapping only for a value
 * that is set, and it writes both values into one string that fromString reads back into an equal
 * header.
 */
package org.alrania.integration.salesforce.soap.header;

import com.google.common.base.Strings;

import java.util.List;

import org.alrania.integration.salesforce.wsdl.SoapHeader;

/**
 * The assignment rule to apply to created or updated Cases and Leads: a rule ID, or the default
 * rule. Both values are optional; an empty ID and a null flag are left out of the request.
 */
public final class AssignmentRuleHeader extends SoapHeader {

    public static final String NAME = "AssignmentRuleHeader";

    private final String assignmentRuleId;
    private final Boolean useDefaultRule;

    /**
     * Uses the default rule, as upserts always did.
     */
    public AssignmentRuleHeader() {
        // Its string representation is "1;", and it maps only useDefaultRule.
        this("", Boolean.TRUE);
    }

    public AssignmentRuleHeader(String assignmentRuleId, Boolean useDefaultRule) {
        super(NAME);
        // Null becomes empty, so a null ID and an empty ID give equal headers and no mapping.
        this.assignmentRuleId = Strings.nullToEmpty(assignmentRuleId);
        this.useDefaultRule = useDefaultRule;
    }

    public String getAssignmentRuleId() {
        return assignmentRuleId;
    }

    @Override
    protected void collectMappings(List<Mapping> mappings) {
        if (!assignmentRuleId.isEmpty()) {
            mappings.add(Mapping.forString("assignmentRuleId$", assignmentRuleId));
        }
        if (useDefaultRule != null) {
            mappings.add(Mapping.forBoolean("useDefaultRule$", useDefaultRule));
        }
    }

    /**
     * The flag ("1", "0" or empty for none), ";" and the rule ID.
     */
    @Override
    public String getStringRepresentation() {
        // Example: ID X with no flag gives ";X", and with false it gives "0;X".
        String flag = useDefaultRule == null ? "" : (useDefaultRule ? "1" : "0");
        return flag + ";" + assignmentRuleId;
    }

    public static AssignmentRuleHeader fromString(String value) {
        String text = Strings.nullToEmpty(value);
        int separator = text.indexOf(';');
        // Without a ";" the flag is empty and separator + 1 is 0, so the whole text becomes the
        // ID: "X" reads as ID X with no flag. Null input becomes empty text and gives neither an
        // ID nor a flag.
        String flag = separator < 0 ? "" : text.substring(0, separator);
        // Only the first ";" splits the text, so an ID that contains ";" keeps it. The flag never
        // contains one, so the round trip is exact.
        String id = text.substring(separator + 1);
        // Any non-empty flag other than "1" reads as false, and an empty flag stays null.
        return new AssignmentRuleHeader(id, flag.isEmpty() ? null : Boolean.valueOf("1".equals(flag)));
    }
}
