/*
 * Drives a component's enabled state from a boolean property. The base binding passes each
 * property value to updateUiWithValue, which turns it into a setEnabled call, inverted if
 * reverse() has been called.
 */
package org.alrania.ui.property;

import org.alrania.ui.Enablable;
import org.alrania.util.AbstractPropertyBasedModel;
import org.alrania.util.Property;

public final class EnablableBinding extends AbstractBinding<Boolean> {
    public static EnablableBinding bind(AbstractPropertyBasedModel model,
                                        String propertiesId,
                                        Enablable component) {
        Property property = model.getProperty(propertiesId);
        return new EnablableBinding(property, component);
    }

    public static EnablableBinding bind(Property<Boolean> property,
                                        Enablable component) {
        return new EnablableBinding(property, component);
    }

    private final Enablable component;

    private boolean reversed;

    public EnablableBinding(Property<Boolean> property, Enablable component) {
        super(property);
        this.component = component;
    }

    /**
     * Inversion can only be switched on, never off. A repeated call does nothing, and the first
     * call re-syncs at once so the component shows the inverted state straight away.
     */
    public void reverse() {
        if (!reversed) {
            reversed = true;
            syncUi();
        }
    }

    @Override
    protected void updateUiWithValue(Boolean value) {
        // With reversed set, true disables the component and false enables it.
        boolean enabled = reversed? !value : value;
        component.setEnabled(enabled);
    }
}
