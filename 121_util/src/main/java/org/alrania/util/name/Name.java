/*
 * Mutable name bound for life to one validator. Every new value passes that validator before it is
 * stored; the copy constructor reuses an already checked value. Reads and writes are synchronized
 * on the instance, so setName's check-then-set is atomic for one Name.
 */
package org.alrania.util.name;

import com.google.common.base.Objects;

/**
 * A name that is checked by a {@link NameValidator} whenever it is set. Names are equal when their
 * text is equal.
 */
public final class Name {

    private final NameValidator validator;
    private String name;

    /**
     * @throws IllegalNameException if the validator rejects the name
     */
    public Name(final String name, final NameValidator validator) throws IllegalNameException {
        this.validator = validator;
        // The check runs before the field is set; if it throws, no Name exists. A null validator
        // throws NullPointerException here.
        validator.validateName(name);
        this.name = name;
    }

    /**
     * Creates a copy that shares the original's validator.
     */
    public Name(final Name other) {
        // Not validated again: the copy takes a value its shared validator already accepted.
        this.validator = other.validator;
        this.name = other.name;
    }

    public synchronized String getName() {
        return name;
    }

    /**
     * Validates and sets the name.
     *
     * @return whether the name changed
     * @throws IllegalNameException if the validator rejects the name; the name stays as it was
     */
    public synchronized boolean setName(final String newName) throws IllegalNameException {
        // Setting the current value returns false without validation, so it succeeds even if the
        // validator would now reject that value.
        if (Objects.equal(name, newName)) {
            return false;
        }
        // Validation comes before assignment, so a rejected name leaves the old value in place.
        validator.validateName(newName);
        name = newName;
        return true;
    }

    @Override
    public boolean equals(final Object obj) {
        // Each side's name is read under its own lock, one after the other, not both at once.
        return obj instanceof Name && Objects.equal(getName(), ((Name) obj).getName());
    }

    @Override
    public int hashCode() {
        final String n = getName();
        // Consistent with equals; a null name, possible only if the validator accepted null,
        // hashes to 0.
        return n == null ? 0 : n.hashCode();
    }

    @Override
    public String toString() {
        return getName();
    }
}
