/*
 * Opens the Connect launch dialog over the application frame. The dialog gets the entity config
 * lookup and a combined list of top-level categories. The work runs later on the event queue, and
 * a click while the action is disabled shows a no-project alert.
 */
package org.alrania.integration.client.ui.interchange.core.action;

import com.google.common.collect.ImmutableList;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import org.alrania.application.ui.Alert;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.project.CurrentProjectService;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.client.ui.interchange.TopLevelEntityCategory;
import org.alrania.integration.client.ui.interchange.connect.LaunchConnectDialog;
import org.alrania.integration.client.ui.interchange.entity.EntityConfigLookup;

/**
 * An action that opens the Alrania Connect console.
 */
public final class OpenAlraniaConnectConsoleAction extends AbstractProjectBasedAction {

    /**
     * Unique identifier for the action.
     */
    public static final String ID = "action.ic.AlraniaConnectConsole";

    private final ApplicationWindow appWin;
    private final EntityConfigLookup configLookup;
    private final ImmutableList<TopLevelEntityCategory> categories;

    public OpenAlraniaConnectConsoleAction(final ApplicationWindow appWin, final CurrentProjectService projectService,
            final EntityConfigLookup configLookup, final Iterable<TopLevelEntityCategory> primaryCategories, final Iterable<TopLevelEntityCategory> secondaryCategories) {

        // Unlike the sibling actions, no dictionary is passed, so the name and icons are not
        // resolved through InterchangeActionDictionary here.
        super(projectService, ID);
        this.appWin = appWin;
        this.configLookup = configLookup;

        // Primary categories come first, then secondary. The lists are copied once here, so later
        // changes to the iterables are not seen, and Guava's builder rejects null elements.
        categories = new ImmutableList.Builder<TopLevelEntityCategory>()
                .addAll(primaryCategories)
                .addAll(secondaryCategories)
                .build();
    }

    public void execute(ActionEvent e) {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                openConsole();
            }
        });
    }

    private void openConsole() {
        final String title = "Alrania Connect\u2122";
        new LaunchConnectDialog(configLookup, categories, title, ClientIcons.ALRANIA_CONNECT_32).open(appWin.getFrame());
    }

    /**
     * The alert appears only when no project is open. If the action is disabled for any other
     * reason, the click does nothing.
     */
    protected void invokedWhenDisabled() {
        if (getProject() == null) {
            Alert.error("Please open a project first.", "No Project Open");
        }
    }
}
