/*
 * Condition value holding a fixed list of strings, written as one value element per entry;
 * equality and hashing follow the list, so order and duplicates count.
 */
package org.alrania.integration.client.ui.connector.mscrm.query.builder;

import com.google.common.collect.ImmutableList;

import org.alrania.xml.XmlStringBuilder;

final class MultiConditionValue extends ConditionValue {

    private final ImmutableList<String> values;

    public MultiConditionValue(Iterable<String> values) {
        // Copied into an immutable list, so later changes to the given iterable have no effect;
        // copyOf rejects null entries, and an empty list writes no value elements.
        this.values = ImmutableList.copyOf(values);
    }

    public ImmutableList<String> getValues() {
        return values;
    }

    @Override public void appendToXml(XmlStringBuilder builder) {
        for (String value : values) {
            builder.addElement("value");
            builder.setElementValue(value);
            builder.closeElement();
        }
    }

    @Override public int hashCode() {
        return values.hashCode();
    }

    @Override public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        return obj instanceof MultiConditionValue
            && this.values.equals(((MultiConditionValue) obj).values);
    }

    @Override public String toString() {
        return values.toString();
    }
}
