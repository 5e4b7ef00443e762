/*
 * Holds an option's short and long name, description, and whether it takes an argument and must be
 * given, all set once in the constructor and returned unchanged by the getters, so a subclass only
 * supplies these values.
 */
package org.alrania.application.commandline;

/**
 * An option whose names and flags are fixed at construction.
 */
public abstract class AbstractCommandLineOption implements CommandLineOption {

    private final String name;
    private final String longName;
    private final String description;
    private final boolean hasArgument;
    private final boolean required;

    /**
     * No argument is checked, so null names or a null description are stored and returned as
     * given.
     */
    protected AbstractCommandLineOption(
            String name, String longName, String description, boolean hasArgument, boolean required) {
        this.name = name;
        this.longName = longName;
        this.description = description;
        this.hasArgument = hasArgument;
        this.required = required;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getLongName() {
        return longName;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public boolean hasArgument() {
        return hasArgument;
    }

    @Override
    public boolean isRequired() {
        return required;
    }
}
