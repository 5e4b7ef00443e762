package org.alrania.integration.client.ui.interchange.entity.transformation.action;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.data.entity.Transformation;

/**
 * Lets the user view the JTR data from which the transformation's input
 * structure is created.
 */
public final class ViewInputJtrAction extends ViewMappingStructureDataAction {

    public static final String ID = "action.ic.tx.InputJtr";

    public ViewInputJtrAction(ApplicationWindow owner, Transformation tx) {
        // Mode.INPUT selects the input side. ID must equal the key under which Strings holds this
        // action's name and tooltip.
        super(ID, owner, tx, Mode.INPUT);
    }
}
