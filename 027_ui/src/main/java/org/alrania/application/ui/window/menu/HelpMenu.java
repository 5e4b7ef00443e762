/*
 * Help menu combining an optional help item, extension items, an optional check-for-updates item,
 * fixed view-logs and temp-folder console items, and an optional about item. The help item is
 * decided each time items are built, from the HelpSet.Start configuration value. The update and
 * about items depend on fields set by their setters, read whenever getMenuItems runs.
 */
package org.alrania.application.ui.window.menu;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.base.Supplier;
import com.google.common.collect.Lists;

import java.util.List;

import javax.swing.Action;
import javax.swing.JMenuItem;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.action.ActionDictionary;
import org.alrania.application.ui.help.ApplicationUiHelp;
import org.alrania.application.ui.menu.AbstractMenu;
import org.alrania.application.ui.menu.MenuExtensionPoint;
import org.alrania.application.ui.window.action.AboutAction;
import org.alrania.application.ui.window.action.OpenTempFolderConsoleAction;
import org.alrania.application.ui.window.action.WindowActionDictionary;
import org.alrania.ui.UiProvider;
import org.alrania.ui.widget.menu.KongaMenuItem;

public final class HelpMenu extends AbstractMenu {

    /**
     * Key used to look up the help item's name and small icon in the window action dictionary.
     */
    public static final String ACTION_ID = "help";

    private final Action viewLogsAction;
    private final Action tempFolderConsoleAction;
    /**
     * Absent until setCheckForUpdatesAction supplies an action.
     */
    private Optional<Action> checkForUpdatesAction = Optional.absent();
    /**
     * Stays null unless setAboutUiFactory runs without Mac-style menus; a null field means no
     * about item.
     */
    private Action aboutAction;

    public HelpMenu(Action viewLogsAction) {
        super(ApplicationWindowMenus.HELP);
        this.viewLogsAction = viewLogsAction;
        this.tempFolderConsoleAction = new OpenTempFolderConsoleAction();
    }

    public void setAboutUiFactory(Supplier<UiProvider> aboutUiFactory) {
        // With Mac-style menus the factory is ignored and no about item appears.
        if (!ApplicationUi.hasMacMenus()) {
            aboutAction = new AboutAction(aboutUiFactory);
        }
    }
    
    public void setCheckForUpdatesAction(Action checkForUpdatesAction) {
        // Guava's Optional.of throws NullPointerException on a null action.
        this.checkForUpdatesAction = Optional.of(checkForUpdatesAction);
    }

    @Override
    protected List<JMenuItem> getMenuItems() {
        ActionDictionary actionDictionary = WindowActionDictionary.DICTIONARY;
        List<JMenuItem> items = Lists.newArrayList();

        JMenuItem helpItem = getHelpItem(actionDictionary);
        if (helpItem != null) {
            items.add(helpItem);
        }
        addExtensionItems(items, MenuExtensionPoint.EXTENSION_POINT_1);
        addExtensionItems(items, MenuExtensionPoint.EXTENSION_POINT_2);
        items.add(null);
        addExtensionItems(items, MenuExtensionPoint.EXTENSION_POINT_3);
        items.add(null);
        if (checkForUpdatesAction.isPresent()) {
            items.add(new KongaMenuItem(checkForUpdatesAction.get()));
            items.add(null);
        }
        items.add(new KongaMenuItem(viewLogsAction));
        items.add(new KongaMenuItem(tempFolderConsoleAction));        
        if (aboutAction != null) {
            items.add(new KongaMenuItem(aboutAction));
        }

        return items;
    }

    private static JMenuItem getHelpItem(ActionDictionary actionDictionary) {
        String helpSet = ApplicationConfiguration.getString("HelpSet.Start", null);
        // A missing or empty HelpSet.Start value yields null, and getMenuItems then adds no help
        // item.
        if (Strings.isNullOrEmpty(helpSet)) {
            return null;
        }

        JMenuItem item = new KongaMenuItem(actionDictionary.getName(ACTION_ID));
        item.setIcon(actionDictionary.getSmallIcon(ACTION_ID));
        // The item is built from a name and icon rather than an Action; enableHelpOnButton is
        // given the help set value from configuration.
        ApplicationUiHelp.getHelp().enableHelpOnButton(item, helpSet);
        return item;
    }
}
