package org.alrania.integration.loadsource.client;

import com.google.common.base.Preconditions;

import org.alrania.integration.plugin.PluginIdentifier;
import org.alrania.integration.plugin.pipeline.RelativePosition;

/**
 * Identifies a plugin, and its position. Useful for retrieving the user preferences of the
 * applicable plugins the last time the user imported a source file.
 */
public final class LoadSourcePluginIdentifier {

    private final PluginIdentifier id;
    private final RelativePosition position;

    /**
     * Both parts are required; null for either throws at construction, so the getters never return
     * null.
     */
    public LoadSourcePluginIdentifier(PluginIdentifier id, RelativePosition position) {
        Preconditions.checkNotNull(id, "id");
        Preconditions.checkNotNull(position, "position");
        this.id = id;
        this.position = position;
    }

    public PluginIdentifier getId() {
        return id;
    }

    public RelativePosition getPosition() {
        return position;
    }
}
