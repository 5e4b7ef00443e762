package org.alrania.integration.client.ui.interchange.core.action.popup;

import javax.swing.Action;

import org.alrania.application.ui.action.popup.SingleItemPopupMenuFactory;
import org.alrania.integration.data.entity.Operation;

/**
 * Popup Menu item factory for the Run Operation actions.
 */
public final class RunOperationItemFactory extends SingleItemPopupMenuFactory {

    public RunOperationItemFactory(Action action) {
        // The superclass ties the action to the Operation type.
        super(action, Operation.class);
    }
}
