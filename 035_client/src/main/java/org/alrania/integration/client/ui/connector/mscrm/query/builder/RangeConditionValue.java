/*
 * Holds a condition value made of a lower and an upper bound. Storage, XML output, equality,
 * hashing and text are all handed to a two-element MultiConditionValue.
 */
package org.alrania.integration.client.ui.connector.mscrm.query.builder;

import com.google.common.collect.ImmutableList;

import org.alrania.xml.XmlStringBuilder;

final class RangeConditionValue extends ConditionValue {
    private final MultiConditionValue impl;
    
    public RangeConditionValue(String lower, String upper) {
        // Lower sits at index 0 and upper at index 1; ImmutableList.of rejects null, so both
        // bounds must be non-null.
        this.impl = new MultiConditionValue(ImmutableList.of(lower, upper));
    }
    public String lower() {
        return impl.getValues().get(0);
    }
    public String upper() {
        return impl.getValues().get(1);
    }
    @Override
    public void appendToXml(XmlStringBuilder xml) {
        impl.appendToXml(xml);
    }
    @Override
    public int hashCode() {
        return impl.hashCode();
    }
    @Override
    public boolean equals(Object other) {
        if(other == this)
            return true;
        // Equal only to another RangeConditionValue, never to a MultiConditionValue with the same
        // values.
        if(!(other instanceof RangeConditionValue))
            return false;
        return impl.equals(((RangeConditionValue)other).impl);
    }
    @Override
    public String toString() {
        return impl.toString();
    }
}
