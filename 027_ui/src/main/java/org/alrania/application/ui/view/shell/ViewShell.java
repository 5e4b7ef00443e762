/*
 * Describes one view for menu building: its ID, display name, the action that switches to it and
 * its menu extensions. The switch action stays null until set. The extension list is copied on
 * both set and get, so ViewMenuBuilder reads a snapshot.
 */
package org.alrania.application.ui.view.shell;

import com.google.common.collect.Lists;

import java.util.List;

import javax.swing.Action;

import org.alrania.application.ui.view.menu.MenuExtensionData;

public final class ViewShell {
    private final String viewId;
    private final String viewName;

    private Action switchAction;

    private List<MenuExtensionData> menuExtensions;

    public ViewShell(String viewId, String viewName) {
        this.viewId = viewId;
        this.viewName = viewName;

        menuExtensions = Lists.newArrayList();
    }

    public String getID() {
        return viewId;
    }

    public String getName() {
        return viewName;
    }

    public Action getSwitchAction() {
        return switchAction;
    }

    public void setSwitchAction(Action switchAction) {
        this.switchAction = switchAction;
    }

    public void setMenuExtensions(List<MenuExtensionData> extensions) {
        menuExtensions = Lists.newArrayList(extensions);
    }

    public List<MenuExtensionData> getMenuExtensions() {
        return Lists.newArrayList(menuExtensions);
    }

    @Override
    public String toString() {
        return "[ViewShell: ID = " + viewId + ", Name = " + viewName + "]";
    }
}
