/*
 * Builds single-page popup menu items for an action. The items are shown only when the first
 * selected object is a Transformation, on top of the visibility the base item already requires.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.action;

import java.util.List;

import javax.swing.Action;

import org.alrania.application.ui.action.popup.PopupMenuItem;
import org.alrania.application.ui.action.popup.PopupMenuSite;
import org.alrania.integration.client.ui.interchange.core.action.popup.SinglePagePopupMenuItemFactory;
import org.alrania.integration.data.entity.Transformation;

public class TransformationPagePopupMenuItemFactory extends SinglePagePopupMenuItemFactory {

    public TransformationPagePopupMenuItemFactory(Action action) {
        super(action);
    }

    protected final PopupMenuItem createItem() {
        return new TransformationItem(getAction());
    }

    private static class TransformationItem extends SinglePagePopupMenuItemFactory.Item {
        public TransformationItem(Action action) {
            super(action);
        }

        @Override
        public boolean isVisibleFor(PopupMenuSite site, List<?> list) {
            // The base check runs first, and && skips list.get(0) when that check fails. A first
            // element of any other type, or null, hides the item.
            return super.isVisibleFor(site, list) && list.get(0) instanceof Transformation;
        }
    }
}
