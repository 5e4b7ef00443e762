package org.alrania.integration.plugin;

import com.google.common.base.Preconditions;

import org.apache.commons.lang.StringUtils;
import org.alrania.collections.Pair;
import org.alrania.util.version.Version;

/**
 * The identifier for a plugin.
 * 
 */
public final class PluginIdentifier {

    private final Pair<String, Version> data;

    public PluginIdentifier(final String name, final Version version) {
        // Blank means null, empty or whitespace only, rejected with IllegalArgumentException; a
        // null version throws NullPointerException instead.
        Preconditions.checkArgument(StringUtils.isNotBlank(name), "name cannot be empty");
        Preconditions.checkNotNull(version, "version");

        // Both values sit in one pair so equals and hashCode can delegate to it and stay
        // consistent.
        data = Pair.of(name, version);
    }

    /**
     * Returns the plugin name.
     * 
     * @return the name in a non-{@code null}, non-empty string
     */
    public String getName() {
        return data.first;
    }

    /**
     * Returns the plugin version.
     * 
     * @return the version in non-{@code null} object
     */
    public Version getVersion() {
        return data.second;
    }

    /**
     * Returns whether this object is the same as another one. Two <code>PluginIdentifier</code> objects
     * <code>x</code> and <code>y</code> are the same if and only if <code>x.getName().equals(y.getName())</code> and
     * <code>x.getVersion().equals(y.getVersion())</code>.
     */
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof PluginIdentifier) {
            // Subclass instances cannot match by accident here because the class is final.
            return data.equals(((PluginIdentifier) obj).data);
        }
        return false;
    }

    public int hashCode() {
        return data.hashCode();
    }

    public String toString() {
        return "[Name = " + getName() + " -- Version = " + getVersion() + "]";
    }
}
