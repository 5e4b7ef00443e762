/*
 * Immutable value for one SOQL where condition, made of a schema field, an operator and a literal
 * value, none of them null. Its SOQL text comes entirely from the operator, which combines the
 * field and the value. TO_SOQL exposes that conversion as a Function for mapping collections of
 * conditions.
 */
package com.alrania.integration.client.ui.sfdc.wizard.soql;

import com.google.common.base.Function;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import org.alrania.integration.salesforce.wsdl.SObjectSchema;

/**
 * A SOQL where condition.
 */
public final class Condition {

    public static final Function<Condition, String> TO_SOQL = new Function<Condition, String>() {

        @Override
        public String apply(Condition condition) {
            return condition.toSoql();
        }
    };

    private final SObjectSchema.Field field;
    private final Operator operator;
    private final String value;

    /**
     * Creates a condition.
     */
    public Condition(SObjectSchema.Field field, Operator operator, String value) {

        this.field = Preconditions.checkNotNull(field);
        this.operator = Preconditions.checkNotNull(operator);
        this.value = Preconditions.checkNotNull(value);
    }

    @Override
    public boolean equals(Object obj) {

        if (obj == this) {
            return true;
        }

        if (obj instanceof Condition) {
            Condition o = (Condition)obj;
            // Operators are compared by identity, which equals equality for enum constants;
            // hashCode uses the same three values, so equal conditions hash alike.
            return (field.equals(o.field)) &&
                (operator == o.operator) &&
                (value.equals(o.value));
        }

        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(field, operator, value);
    }

    /**
     * Returns a SOQL representation of this condition.
     */
    public String toSoql() {
        return operator.applyTo(field, value);
    }

    @Override
    public String toString() {
        return toSoql();
    }
}
