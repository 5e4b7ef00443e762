/*
 * Action that shows a transformation's cached output mapping structure as XML. It fixes the shared
 * viewer to output mode under its own action ID.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.action;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.data.entity.Transformation;

public final class ViewOutputJtrAction extends ViewMappingStructureDataAction {

    public static final String ID = "action.ic.tx.OutputJtr";

    public ViewOutputJtrAction(
            ApplicationWindow appWin,
            Transformation tx) {
        super(ID, appWin, tx, Mode.OUTPUT);
    }

}
