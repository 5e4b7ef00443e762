/*
 * Holds a function argument's label, description, default value and optional flag, all set at
 * construction and exposed through getters.
 */
package org.alrania.integration.data.script;

import org.alrania.system.ArgCheck;

/**
 * Describes a function argument.
 * <br>
 * Immutable.
 */
public final class ArgumentDescriptor {

    private final String label;
    private final String description;
    private final String defaultValue;
    private final boolean optional;

    public ArgumentDescriptor(final String theLabel, final String theDescription,
                              final String theDefaultValue, final boolean isOptional) {

        // The label must pass ArgCheck.checkNotEmpty; the other values are not checked.
        label = ArgCheck.checkNotEmpty(theLabel, "Must provide a non-empty label");
        // A null description becomes an empty string, so getDescription never returns null, while
        // the default value may stay null.
        description = (theDescription == null ? "" : theDescription);
        defaultValue = theDefaultValue;
        optional = isOptional;
    }

    public String getLabel() {
        return label;
    }

    public String getDescription() {
        return description;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public boolean isOptional() {
        return optional;
    }
}
