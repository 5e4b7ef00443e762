/*
 * Popup menu factory with one item for the given action, constructed with Operation as the class
 * it applies to.
 */
package org.alrania.integration.client.ui.interchange.core.action.popup;

import javax.swing.Action;

import org.alrania.application.ui.action.popup.SingleItemPopupMenuFactory;
import org.alrania.integration.data.entity.Operation;

public final class InstallProcessFilterItemFactory extends SingleItemPopupMenuFactory {

    public InstallProcessFilterItemFactory(Action action) {
        super(action, Operation.class);
    }

}
