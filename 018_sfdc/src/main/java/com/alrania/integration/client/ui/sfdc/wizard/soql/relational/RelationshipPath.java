package com.alrania.integration.client.ui.sfdc.wizard.soql.relational;

import com.google.common.base.Joiner;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import org.alrania.util.name.Nameables;

/**
 * An immutable list of FieldOwners describing a single path through an object's relationship
 */
public final class RelationshipPath {
    private final ImmutableList<FieldOwner> path;

    /**
     * root() is the empty path, not a path containing a root object.
     */
    public static RelationshipPath root() { return new RelationshipPath(ImmutableList.<FieldOwner>of()); }
    public static RelationshipPath of(RootObject root, FieldOwner... relationships) {
        final ImmutableList.Builder<FieldOwner> builder = ImmutableList.builder();
        // The root always comes first. The remaining elements are not checked.
        builder.add(root); builder.add(relationships);
        return new RelationshipPath(builder.build());
    }
    /**
     * Unlike append, this does not check that the first element is a RootObject.
     */
    public static RelationshipPath of(Iterable<FieldOwner> relationships) {
        return new RelationshipPath(ImmutableList.copyOf(relationships));
    }

    private RelationshipPath(ImmutableList<FieldOwner> path) {
        this.path = path;
    }

    public boolean isEmpty() {
        return path.isEmpty();
    }

    public int size() {
        return path.size();
    }

    public ImmutableList<FieldOwner> toList() {
        return path;
    }

    public ImmutableList<String> toNameList() {
        return ImmutableList.copyOf(Nameables.toNames(path));
    }

    /**
     * Get the parent path (shortened by 1).
     * @return Parent path, or <code>root</code> if this is the root path.
     * @throws UnsupportedOperationException if this path is empty.
     */
    public RelationshipPath getParentPath() {
        if (path.isEmpty()) {
            throw new UnsupportedOperationException("getParentPath cannot be called on an empty path.");
        }
        if (path.size() == 1) {
            // The parent of a one-element path is the empty root path.
            return root();
        } else {
            // For example, [Account, Contacts, Owner] becomes [Account, Contacts].
            return new RelationshipPath(path.subList(0, size() - 1));
        }
    }

    /**
     * Get the leaf element within the path
     * @return the last item in the path
     * @throws UnsupportedOperationException if this path is empty.
     */
    public FieldOwner getLeaf() {
        if (path.isEmpty()) {
            throw new UnsupportedOperationException("getLeaf cannot be called on an empty path.");
        }
        return path.get(size() - 1);
    }

    /**
     * Append the given FieldOwner to the path.
     *
     * @param owner The FieldOwner to add
     * @return A new RelationshipPath consisting of this path with the FieldOwner appended.
     * @throws IllegalArgumentException if this path is empty and `owner` is not a RootObject
     */
    public RelationshipPath append(FieldOwner owner) {
        if (path.isEmpty()) {
            // Only the first element is checked. Later ones may be any FieldOwner.
            Preconditions.checkArgument(owner instanceof RootObject, "The first object in the path must be a RootObject");
        }
        final ImmutableList.Builder<FieldOwner> builder = ImmutableList.builder();
        builder.addAll(path);
        builder.add(owner);
        return new RelationshipPath(builder.build());
    }

    @Override public int hashCode() {
        // Equality and hashing use element names only, so paths with equal names compare equal
        // even if the owners differ.
        return toNameList().hashCode();
    }

    @Override public boolean equals(Object obj) {
        if (obj == this) return true;
        return (obj instanceof RelationshipPath) && toNameList().equals(((RelationshipPath)obj).toNameList());
    }

    @Override public String toString() {
        // For example, "RelationshipPath{Account > Contacts}".
        return Objects.toStringHelper(this).addValue(Joiner.on(" > ").join(toNameList())).toString();
    }
}
