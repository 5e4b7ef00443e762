package org.alrania.integration.salesforce.bulkload;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import org.alrania.integration.salesforce.wsdl.SObjectSchema;
import org.alrania.system.ArgCheck;

/**
 * A column mapping of a source CSV column to a target field.
 */
public final class Mapping {

    public final String source;
    public final SObjectSchema.Field target;

    /**
     * Constructs a new Mapping.
     *
     * @param source the source header
     * @param target the target field
     */
    public Mapping(String source, SObjectSchema.Field target) {
        // The source header is checked with ArgCheck before it is stored.
        this.source = ArgCheck.checkNotEmpty(source);
        // A null target throws NullPointerException, so every Mapping has a target whose name can
        // be read.
        this.target = Preconditions.checkNotNull(target);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(source, target);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof Mapping) {
            Mapping m = (Mapping) o;
            return this.source.equals(m.source) &&
                   this.target.equals(m.target);
        }
        return false;
    }

    @Override
    public String toString() {
        // Example: a column "Col1" mapped to field Name prints "Col1 --> Name".
        return source + " --> " + target.getName();
    }
}
