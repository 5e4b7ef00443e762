/*
 * Immutable child relationship of an SObject, made of a relationship name and the child's object
 * type. Both values pass through ArgCheck.checkNotEmpty when the object is built and never change
 * afterwards.
 */
package org.alrania.integration.salesforce.wsdl;

import com.google.common.base.Objects;

import org.alrania.system.ArgCheck;

public final class DefaultSObjectChild implements SObjectSchema.Child {
    private static final long serialVersionUID = -6444024143630243621L;

    private final String name;
    private final String type;

    public DefaultSObjectChild(String name, String type) {
        this.name = ArgCheck.checkNotEmpty(name);
        this.type = ArgCheck.checkNotEmpty(type);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getObjectType() {
        return type;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        // Accepts any Child implementation and compares through its getters, so equal name and
        // type match regardless of class. The hash uses the same two values.
        if (obj instanceof SObjectSchema.Child) {
            SObjectSchema.Child that = (SObjectSchema.Child) obj;
            return (getName().equals(that.getName()) && getObjectType().equals(that.getObjectType()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name, type);
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
            .add("name", name)
            .add("type", type)
            .toString();
    }
}
