/*
 * Immutable OID value, compared and hashed by its trimmed text.
 */
package org.alrania.integration.ldap.structure;

import com.google.common.base.Preconditions;

public final class NumericOid {

    /**
     * "-1" is non-empty, so it passes the constructor check.
     */
    public static final NumericOid UNKNOWN = new NumericOid("-1");

    private final String value;

    public NumericOid(final String value) {
        // Trimming first makes " 1.2.3 " and "1.2.3" equal. A null value throws from trim.
        final String trimmed = value.trim();
        // Blank input such as "  " is rejected with IllegalArgumentException.
        Preconditions.checkArgument(!trimmed.isEmpty(), "value cannot be empty");
        this.value = trimmed;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        return (obj instanceof NumericOid) && ((NumericOid) obj).value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value;
    }
}
