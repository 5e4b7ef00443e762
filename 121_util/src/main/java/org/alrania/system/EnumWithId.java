/*
 * Interface that gives an enum constant its own stable id to store and look up instead of its
 * name.
 */
package org.alrania.system;

/**
 * An enum constant that is stored and transferred by an id of its own instead of its name or
 * ordinal. {@link EnumWithIdLookup} finds the constant for an id.
 *
 * @param <I> the type of the id
 */
public interface EnumWithId<I> {

    I getId();
}
