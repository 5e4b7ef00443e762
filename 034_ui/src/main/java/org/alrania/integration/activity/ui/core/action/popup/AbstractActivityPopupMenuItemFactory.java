/*
 * Supplies popup menu items that all wrap one shared ActivityAction; the factory holds that
 * action, can pass it an editor displayer, and builds a new Item around it on each createItem
 * call. Each Item, when its state is updated for a site and selection, filters the selection down
 * to IntegrationEntity objects whose type ActivityViewUtils accepts. It shows itself if any such
 * object is present, and enables itself only when exactly one object is selected and it passes.
 */
package org.alrania.integration.activity.ui.core.action.popup;

import com.google.common.base.Predicate;

import java.util.List;

import javax.swing.Action;

import org.alrania.application.ui.action.popup.AbstractActionBasedPopupMenuItem;
import org.alrania.application.ui.action.popup.AbstractPopupMenuItemFactory;
import org.alrania.application.ui.action.popup.PopupMenuItem;
import org.alrania.application.ui.action.popup.PopupMenuSite;
import org.alrania.application.ui.window.editor.EditorDisplayer;
import org.alrania.collections.KongaListUtils;
import org.alrania.integration.activity.ui.ActivityViewUtils;
import org.alrania.integration.activity.ui.core.action.ActivityAction;
import org.alrania.integration.data.entity.IntegrationEntity;

public abstract class AbstractActivityPopupMenuItemFactory extends AbstractPopupMenuItemFactory {

    private static final class Item extends AbstractActionBasedPopupMenuItem {

        private static final Filter FILTER = new Filter();

        public Item(Action action) {
            super(action);
        }

        @Override
        public void updateState(PopupMenuSite site, List<?> selection) {
            super.updateState(site, selection);
            List<?> filteredSelection = KongaListUtils.filter(selection, FILTER);
            setVisible(!filteredSelection.isEmpty());
            // Both counts are checked: a selection of two where only one passes shows the item but
            // leaves it disabled, while a single passing object enables it.
            setEnabled(filteredSelection.size() == 1 && selection.size() == 1);
        }

        private static final class Filter implements Predicate<Object> {

            @Override
            public boolean apply(Object input) {
                return input instanceof IntegrationEntity
                        && ActivityViewUtils.isValidType((IntegrationEntity) input);
            }
        }
    }

    private final ActivityAction action;

    protected AbstractActivityPopupMenuItemFactory(ActivityAction action) {
        this.action = action;
    }

    protected final void setPageDisplayer(EditorDisplayer pageDisplayer) {
        action.setPageDisplayer(pageDisplayer);
    }

    @Override
    protected final PopupMenuItem createItem() {
        return new Item(action);
    }
}
