/*
 * A condition value made of one non-null string; it writes a value attribute and compares by that
 * string.
 */
package org.alrania.integration.client.ui.connector.mscrm.query.builder;

import com.google.common.base.Preconditions;

import org.alrania.xml.XmlStringBuilder;

/**
 * A condition value holding one string, written as the condition's value attribute.
 */
final class SingleConditionValue extends ConditionValue {

    private final String value;

    public SingleConditionValue(String value) {
        // Rejecting null here means hashCode, equals and toString need no null checks.
        this.value = Preconditions.checkNotNull(value, "value");
    }

    public String getValue() {
        return value;
    }

    @Override public void appendToXml(XmlStringBuilder builder) {
        builder.addAttribute("value", value);
    }

    @Override public int hashCode() {
        return value.hashCode();
    }

    /**
     * Equal only to another SingleConditionValue with the same string, which matches hashCode.
     */
    @Override public boolean equals(Object obj) {
        return obj == this
            || (obj instanceof SingleConditionValue && value.equals(((SingleConditionValue) obj).value));
    }

    @Override public String toString() {
        return value;
    }
}
