/*
 * An immutable pairing of a picklist value with its label. Equality and hash code use both fields
 * and accept nulls through Guava's Objects, while toString shows only the value.
 */
package org.alrania.integration.salesforce.wsdl;

import com.google.common.base.Objects;

import java.io.Serializable;

/**
 * One value of a picklist field, with the label shown for it.
 */
public final class PicklistEntry implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String label;
    private final String value;

    public PicklistEntry(String label, String value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(label, value);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof PicklistEntry) {
            PicklistEntry that = (PicklistEntry) obj;
            return Objects.equal(label, that.label) && Objects.equal(value, that.value);
        }
        return false;
    }

    @Override
    public String toString() {
        // Only the value is shown, so two entries with different labels can print the same.
        return value;
    }
}
