package com.alrania.integration.client.ui.sfdc.wizard.soql;

import com.google.common.base.Joiner;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

/**
 * A field in an <code>SObject</code> in which the value of that field belongs to a parent object,
 * identified by a path of names.
 */
public final class ChildToParentField implements Comparable<ChildToParentField> {

    private final ImmutableList<String> path;

    /**
     * Creates an instance.
     *
     * @param path the path, which must have at least two parts
     */
    public ChildToParentField(Iterable<String> path) {

        // The size is checked on the copy, e.g. ["Account", "Name"] passes and ["Name"] is
        // rejected. Null elements make the copy throw.
        this.path = ImmutableList.copyOf(path);
        Preconditions.checkArgument(this.path.size() >= 2, "The path must have at least two parts");
    }

    /**
     * Creates an instance.
     *
     * @param path the path, which must not be empty
     */
    public ChildToParentField(String... path) {

        // Only an empty array is rejected here. A single name is accepted, and its parent path is
        // empty.
        Preconditions.checkArgument(path.length > 0, "Empty path not allowed");

        this.path = ImmutableList.copyOf(path);
    }

    /**
     * Returns the name of this field, which is the last element of the path.
     */
    public String getName() {
        // For example, for Account.Owner.Name this returns "Name".
        return path.get(path.size() - 1);
    }

    /**
     * Returns the path of the parent of this field, that is, all elements of the path except the
     * last one.
     */
    public ImmutableList<String> getParentPath() {
        // For example, for Account.Owner.Name this returns [Account, Owner].
        return (path.subList(0, path.size() - 1));
    }

    /**
     * Returns the SOQL representation of this path.
     */
    public String toSoql() {
        // For example, ["Account", "Owner", "Name"] becomes "Account.Owner.Name".
        return Joiner.on('.').join(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public boolean equals(Object obj) {

        if (obj == this) {
            return true;
        }

        if (obj instanceof ChildToParentField) {
            return path.equals(((ChildToParentField)obj).path);
        }

        return false;
    }

    @Override
    public String toString() {
        return Objects
            .toStringHelper(this)
            .addValue(toSoql())
            .toString();
    }

    @Override
    public int compareTo(ChildToParentField o) {

        String soql = toSoql();
        String oSoql = o.toSoql();

        // Orders by the dotted SOQL form ignoring case, e.g. "account.Name" sorts before
        // "Contact.Id".
        return soql.compareToIgnoreCase(oSoql);
    }
}
