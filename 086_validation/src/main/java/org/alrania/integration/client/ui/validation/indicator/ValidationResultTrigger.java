/*
 * Defines a control that exposes one Swing component, takes each new validation result and can be
 * enabled or disabled.
 */
package org.alrania.integration.client.ui.validation.indicator;

import javax.swing.JComponent;

import org.alrania.integration.data.validation.EntityCollectionValidationResult;

public interface ValidationResultTrigger {

    JComponent getComponent();

    void update(EntityCollectionValidationResult validationResult);

    void setEnabled(boolean enabled);

}
