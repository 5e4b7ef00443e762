/*
 * Finds an enum constant by its id with a linear scan of the constants, returned as an Optional,
 * as a value or an exception, or with a fallback constant.
 */
package org.alrania.system;

import com.google.common.base.Optional;

/**
 * Finds the constant of an {@link EnumWithId} enum that has a given id.
 */
public final class EnumWithIdLookup {

    /**
     * @return the constant of {@code type} whose id equals {@code id}
     * @throws IllegalArgumentException if no constant has that id
     */
    public static <I, E extends Enum<E> & EnumWithId<I>> E lookup(Class<E> type, I id) {
        Optional<E> e = tryLookup(type, id);
        if (!e.isPresent()) {
            throw new IllegalArgumentException("No " + type.getSimpleName() + " has the id " + id);
        }
        return e.get();
    }

    /**
     * @return the constant of {@code type} whose id equals {@code id}, or absent if there is none
     */
    public static <I, E extends Enum<E> & EnumWithId<I>> Optional<E> tryLookup(Class<E> type, I id) {
        // The constants are scanned in declaration order and the first equal id wins, so a later
        // constant with a duplicate id is never found; Objects.equal also lets a null id find a
        // constant whose id is null.
        for (E e : type.getEnumConstants()) {
            if (com.google.common.base.Objects.equal(e.getId(), id)) {
                return Optional.of(e);
            }
        }
        return Optional.absent();
    }

    /**
     * @return the constant of the default value's enum whose id equals {@code id}, or
     *         {@code defaultValue} if there is none
     */
    public static <I, E extends Enum<E> & EnumWithId<I>> E lookupOr(I id, E defaultValue) {
        // getDeclaringClass gives the enum type even for a constant with its own body, where
        // getClass would give a subclass; a null defaultValue throws NullPointerException here.
        return tryLookup(defaultValue.getDeclaringClass(), id).or(defaultValue);
    }

    private EnumWithIdLookup() {
        // static helpers only
    }
}
