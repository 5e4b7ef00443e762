/*
 * Holds its own copy of the arguments: the constructor and toArray both clone, so changes to a
 * caller's array never reach it. Null elements are allowed; a null array fails on clone.
 */
package org.alrania.util.net;

import java.util.Arrays;

/**
 * The ordered string arguments of a {@link Command}.
 */
public final class CommandArguments {

    private final String[] values;

    public CommandArguments(String... values) {
        this.values = values.clone();
    }

    /**
     * @return a copy of the arguments, in order
     */
    public String[] toArray() {
        return values.clone();
    }

    @Override
    public String toString() {
        return Arrays.toString(values);
    }
}
