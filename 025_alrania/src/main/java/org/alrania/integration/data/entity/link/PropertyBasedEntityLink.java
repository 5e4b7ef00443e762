package org.alrania.integration.data.entity.link;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.system.ArgCheck;

/**
 * An entity link that resets an object property to <code>null</code> when the main object of the link is deleted. 
 */
public final class PropertyBasedEntityLink extends AbstractEntityLink {
    private final String propertyName;

    /**
     * Creates an entity link.
     * <p>
     * When the main object is deleted, the specified property of the dependant object is set to
     * <code>null</code>. All other events are ignored.
     * 
     * @param main the main object
     * @param dependant the dependant object
     * @param propertyName the dependant object's property that references the main object
     */
    public PropertyBasedEntityLink(final IntegrationEntity main, final IntegrationEntity dependant, final String propertyName) {
        super(main, dependant);

        // The property name must be non-empty; ArgCheck rejects it otherwise.
        this.propertyName = ArgCheck.checkNotEmpty(propertyName);
    }

    @Override
    protected void mainObjectDeleted() {
        // super disposes the link first, so any change event fired by clearing the property is no
        // longer delivered to this link.
        super.mainObjectDeleted();

        getDependantObject().setStringProperty(propertyName, null);
    }

    @Override
    public boolean isStrong() {
        // Not strong: the dependant survives the main's deletion, and only its referencing
        // property is cleared.
        return false;
    }
}
