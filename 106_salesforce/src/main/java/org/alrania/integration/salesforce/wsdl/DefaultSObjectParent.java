/*
 * Immutable lookup from an SObject to its parent. It holds the relationship name, the distinct
 * object types the lookup can point to, and the isNameObject flag. getObjectTypeInQuery uses these
 * to pick the type for queries, and that choice takes part in equality and hashing.
 */
package org.alrania.integration.salesforce.wsdl;

import com.google.common.base.Objects;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Ordering;

import org.alrania.system.ArgCheck;

public final class DefaultSObjectParent implements SObjectSchema.Parent {
    private static final long serialVersionUID = -3227987108892977246L;

    private final String name;
    private final ImmutableSet<String> objectTypes;

    private final boolean isNameObject;

    public DefaultSObjectParent(String name, String[] objectTypes, boolean isNameObject) {
        this.name = ArgCheck.checkNotEmpty(name);
        // Types are copied into an ImmutableSet, so duplicates collapse: {"Account","Account"}
        // counts as one type.
        this.objectTypes = ImmutableSet.copyOf(ArgCheck.checkNotEmpty(objectTypes));
        this.isNameObject = isNameObject;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public ImmutableSet<String> getObjectTypes() {
        return objectTypes;
    }

    @Override
    public String getObjectTypeInQuery() {
        // Example: types {Account} on a parent that is not a name object give "Account", while
        // types {User, Group}, or any name object, give "Name".
        return isNameObject || objectTypes.size() > 1
            ? "Name" // non-discriminated, can be anything
            : Iterables.get(objectTypes, 0);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (obj instanceof SObjectSchema.Parent) {
            SObjectSchema.Parent that = (SObjectSchema.Parent) obj;
            // Compares the query type as well as the name and the type set, which brings the
            // isNameObject flag into equality for single-type parents.
            return (
                name.equals(that.getName()) &&
                    getObjectTypeInQuery().equals(that.getObjectTypeInQuery()) &&
                    objectTypes.equals(that.getObjectTypes()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(
            name, getObjectTypeInQuery(), objectTypes);
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
            .add("name", getName())
            .add("types(s)", Ordering.natural().sortedCopy(objectTypes))
            .toString();
    }
}
