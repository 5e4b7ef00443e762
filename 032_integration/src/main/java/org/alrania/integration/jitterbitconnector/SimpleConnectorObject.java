/*
 * Immutable value holding a connector object's name and description. Equality and hash code use
 * both fields, so two objects with the same name but different descriptions are unequal. Because a
 * null description is stored as "", an object built with the one-argument constructor equals one
 * built with an empty description.
 */
package org.alrania.integration.jitterbitconnector;

import com.google.common.base.Objects;
import com.google.common.base.Strings;

import javax.annotation.Nullable;

import org.alrania.system.ArgCheck;
import org.alrania.util.string.StringLimiter;

/**
 * A connector object known only by its name and description.
 */
public final class SimpleConnectorObject implements ConnectorObject {

    private final String name;
    private final String description;

    public SimpleConnectorObject(final String name) {
        this(name, null);
    }

    /**
     * The name must not be empty. A null description is stored as "".
     */
    public SimpleConnectorObject(final String name, @Nullable final String description) {
        this.name = ArgCheck.checkNotEmpty(name);
        this.description = Strings.nullToEmpty(description);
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
    public int hashCode() {
        // This matches equals, which compares the same two fields; the description can never be
        // null here because nullToEmpty ran in the constructor.
        return Objects.hashCode(name, description);
    }

    @Override
    public boolean equals(final Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof SimpleConnectorObject)) {
            return false;
        }
        final SimpleConnectorObject o = (SimpleConnectorObject) object;
        // The description can be compared directly because the constructor never stores null in
        // it.
        return name.equals(o.name) && description.equals(o.description);
    }

    @Override
    public String toString() {
        // The description is passed through StringLimiter.limit with 100, so a long description
        // does not fill the whole string form.
        return Objects.toStringHelper(this)
                .add("name", name)
                .add("description", StringLimiter.limit(description, 100))
                .toString();
    }
}
