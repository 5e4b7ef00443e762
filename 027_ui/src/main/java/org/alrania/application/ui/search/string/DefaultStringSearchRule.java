/*
 * An immutable search rule made of a matcher, a name and a description. The constructors reject a
 * null matcher or name and store a null description as an empty string.
 */
package org.alrania.application.ui.search.string;

import com.google.common.base.Preconditions;

import org.alrania.string.StringMatcher;

/**
 * The two-argument constructor passes an empty description.
 */
public final class DefaultStringSearchRule implements StringSearchRule {

    private final StringMatcher matcher;
    private final String name;
    private final String description;

    public DefaultStringSearchRule(final StringMatcher matcher, final String name) {
        this(matcher, name, "");
    }

    public DefaultStringSearchRule(final StringMatcher matcher, final String name, final String description) {
        // Preconditions throws NullPointerException with the given message text when the argument
        // is null.
        Preconditions.checkNotNull(matcher, "matcher");
        Preconditions.checkNotNull(name, "label");
        this.matcher = matcher;
        this.name = name;
        this.description = (description != null) ? description : "";
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public StringMatcher getMatcher() {
        return matcher;
    }

}
