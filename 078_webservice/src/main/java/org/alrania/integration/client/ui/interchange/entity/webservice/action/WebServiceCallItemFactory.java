/*
 * Creates popup menu items for one action that applies to web service calls. Each item updates its
 * own state from the current selection. It becomes visible when any selected object is a
 * WebServiceCall, and enabled only when that call is the sole selection.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice.action;

import com.google.common.base.Predicates;
import com.google.common.collect.Iterables;

import java.util.List;

import javax.swing.Action;

import org.alrania.application.ui.action.popup.AbstractActionBasedPopupMenuItem;
import org.alrania.application.ui.action.popup.AbstractPopupMenuItemFactory;
import org.alrania.application.ui.action.popup.PopupMenuItem;
import org.alrania.application.ui.action.popup.PopupMenuSite;
import org.alrania.integration.data.entity.WebServiceCall;

public class WebServiceCallItemFactory extends AbstractPopupMenuItemFactory {

    /**
     * Wraps the factory's action; the base class handles the action itself, this subclass only
     * visibility and enablement.
     */
    private static class Item extends AbstractActionBasedPopupMenuItem {

        public Item(Action action) {
            super(action);
        }

        @Override
        public void updateState(PopupMenuSite site, List<?> selectedObjects) {
            super.updateState(site, selectedObjects);

            // Show the item when the selection contains a WebServiceCall; enable it only
            // when that is the single selected object.
            boolean isWsCall = Iterables.any(selectedObjects, Predicates.instanceOf(WebServiceCall.class));
            // Selecting a WebServiceCall and one other object gives isWsCall true and size 2, so
            // the item is shown but disabled. An empty selection gives isWsCall false, so the item
            // is hidden.
            boolean enable = isWsCall && selectedObjects.size() == 1;
            setVisible(isWsCall);
            setEnabled(enable);
        }
    }

    private final Action action;

    public WebServiceCallItemFactory(Action action) {
        // The same Action instance is shared by every item this factory creates.
        this.action = action;
    }

    @Override
    protected final PopupMenuItem createItem() {
        return new Item(action);
    }
}
