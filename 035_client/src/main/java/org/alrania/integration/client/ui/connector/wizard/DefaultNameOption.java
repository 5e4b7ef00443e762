/*
 * NameOption with a fixed, non-null label that names each ConnectorObject by its getName() value.
 */
package org.alrania.integration.client.ui.connector.wizard;

import com.google.common.base.Preconditions;

import org.alrania.integration.jitterbitconnector.ConnectorObject;

/**
 * Option that uses {@link ConnectorObject#getName()} to identify the object.
 */
public final class DefaultNameOption implements NameOption {

    private final String label;

    public DefaultNameOption(String label) {
        // A null label fails here with NullPointerException instead of later.
        this.label = Preconditions.checkNotNull(label, "label");
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public String apply(ConnectorObject object) {
        return object.getName();
    }
}
