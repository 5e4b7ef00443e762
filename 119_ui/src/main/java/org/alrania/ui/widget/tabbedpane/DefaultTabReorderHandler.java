/*
 * Moves a tab to a new position by capturing its title, icon, tool tip and component, removing the
 * tab, reinserting it at the target index and selecting it.
 */
package org.alrania.ui.widget.tabbedpane;

import java.awt.Component;

import javax.swing.Icon;

public class DefaultTabReorderHandler implements TabReorderHandler {

    @Override
    public void handle(KongaTabbedPane tabbedPane, int sourceTabIndex, int targetTabIndex) {
        String title = tabbedPane.getTitleAt(sourceTabIndex);
        Icon icon = tabbedPane.getIconAt(sourceTabIndex);
        String toolTip = tabbedPane.getToolTipAt(sourceTabIndex);
        Component component = tabbedPane.getComponentAt(sourceTabIndex);

        // The properties are read first because removal discards them, and the target index then
        // counts positions without the source tab.
        tabbedPane.removeTabAt(sourceTabIndex);
        tabbedPane.insertTab(title, icon, component, toolTip, targetTabIndex);
        tabbedPane.setSelectedIndex(targetTabIndex);
    }

}
