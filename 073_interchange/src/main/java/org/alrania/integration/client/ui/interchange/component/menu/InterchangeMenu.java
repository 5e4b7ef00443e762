/*
 * A menu whose items are built from a list of actions, one item per action. Subclasses can change
 * how an action becomes an item or append further items.
 */
package org.alrania.integration.client.ui.interchange.component.menu;

import com.google.common.base.Function;

import java.util.List;

import javax.swing.Action;
import javax.swing.JMenuItem;

import org.alrania.application.ui.menu.AbstractMenu;
import org.alrania.collections.KongaListUtils;
import org.alrania.ui.widget.menu.KongaMenuItem;

public class InterchangeMenu extends AbstractMenu
{
    private final List<? extends Action> actions;


    public InterchangeMenu(String menuId, List<? extends Action> actions) {
        super(menuId);
        this.actions = actions;
    }

    @Override
    protected final List<JMenuItem> getMenuItems()
    {
        // Each action is mapped through ItemFactory, so a null action stays null in the list;
        // getMenuItems builds a new list each time it is called.
        List<JMenuItem> items =
            KongaListUtils.transform(
                actions,
                new ItemFactory()
            );

        // Runs after the action items are in place, so subclasses can only append or edit the
        // finished list.
        addAdditionalItems(items);

        return items;
    }

    // Default implementation intentionally does nothing.
    protected void addAdditionalItems(List<JMenuItem> items) {}

    /**
     * Override point for item creation; a null action gives a null item.
     */
    protected JMenuItem toItem(Action action)
    {
        return (action != null) ? new KongaMenuItem(action) : null;
    }


    private class ItemFactory implements Function<Action, JMenuItem>
    {
        @Override
        public JMenuItem apply(Action action) {
            // Null is passed through here, so toItem overrides only ever receive non-null actions.
            return (action == null) ? null : toItem(action);
        }
    }
}
