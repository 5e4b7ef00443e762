/*
 * Builds the Show Mapped Nodes submenu from two page actions looked up by id, showing each as a
 * check box item. Ids for which the page has no action are skipped, so the menu may hold two
 * items, one item or none.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.menu;

import com.google.common.collect.Lists;

import java.util.List;

import javax.swing.JMenuItem;

import org.alrania.application.ui.action.ApplicationAction;
import org.alrania.application.ui.menu.AbstractMenu;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.ui.action.ToggleAction;
import org.alrania.ui.widget.menu.ToggleActionCheckBoxMenuItem;

public final class ShowMappedNodesMenu extends AbstractMenu {

    private final TransformationPage page;

    public ShowMappedNodesMenu(TransformationPage page) {
        super("menu.ic.tx.ShowMappedNodes");
        this.page = page;
    }

    protected List<? extends JMenuItem> getMenuItems() {
        List<JMenuItem> items = Lists.newArrayList();
        for (String id : new String[] {
                        "action.ic.tx.ShowMappedSourceNodes",
                        "action.ic.tx.ShowMappedTargetNodes"}) {
            JMenuItem item = getMenuItem(id);
            // Null means the page has no action for this id, so nothing is added.
            if (item != null) items.add(item);
        }
        return items;
    }

    private JMenuItem getMenuItem(String id) {
        ApplicationAction action = page.getPageAction(id);
        if (action == null) return null;
        // Requires that the page registers these ids as toggle actions, since the action is cast
        // before it is wrapped in a check box item.
        return new ToggleActionCheckBoxMenuItem((ToggleAction)action);
    }

}
