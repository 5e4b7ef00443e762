/*
 * Wraps a schema field so that callers see only its read methods. Every getter, equality, hash and
 * text call is forwarded to the wrapped field, and no setter is reachable through the wrapper.
 */
package org.alrania.integration.salesforce.wsdl;

import java.util.List;

import org.alrania.integration.salesforce.wsdl.SObjectSchema.Field;

final class ConstantField implements Field {
    private static final long serialVersionUID = 3556920068241763815L;

    private final Field wrappee;

    /**
     * Builds the standard record key: named "Id" with ID types, an id lookup but not an external
     * id, and neither creatable nor updateable. The flags are set on the mutable field before it
     * is wrapped, and after that they can no longer change through this object.
     */
    static Field createConstantIdField() {
        DefaultSObjectField field = new DefaultSObjectField(
            "Id", Type.ID, SoapType.ID, false, true);
        field.setUpdateable(false);
        field.setCreateable(false);
        return new ConstantField(field);
    }

    public ConstantField(Field wrappee) {
        this.wrappee = wrappee;
    }

    @Override
    public String getName() {
        return wrappee.getName();
    }

    @Override
    public String getLabel() {
        return wrappee.getLabel();
    }

    @Override
    public Type getType() {
        return wrappee.getType();
    }

    @Override
    public SoapType getSoapType() {
        return wrappee.getSoapType();
    }

    @Override
    public boolean isExternalId() {
        return wrappee.isExternalId();
    }

    @Override
    public boolean isIdLookup() {
        return wrappee.isIdLookup();
    }

    @Override
    public boolean isCreateable() {
        return wrappee.isCreateable();
    }

    @Override
    public boolean isUpdateable() {
        return wrappee.isUpdateable();
    }

    @Override
    public boolean isFilterable() {
        return wrappee.isFilterable();
    }

    @Override
    public Picklist getPicklist() {
        return wrappee.getPicklist();
    }

    @Override
    public List<String> getReferenceTo() {
        return wrappee.getReferenceTo();
    }

    @Override
    public String getRelationshipName() {
        return wrappee.getRelationshipName();
    }

    @Override
    public int hashCode() {
        return wrappee.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // Compares the argument against the wrapped field, so a ConstantField matches whatever its
        // wrapped field matches.
        return wrappee.equals(obj);
    }

    @Override
    public String toString() {
        return wrappee.toString();
    }
}
