/*
 * Turns a list of project locations into items of the application's File menu. Each rebuild
 * withdraws the previous contribution from a fixed extension point and fills a fresh one with at
 * most ten items in the order given. It registers the new contribution and, when the Swing File
 * menu exists, repopulates that menu. Each item is a LoadProjectAction whose label carries a
 * numeric mnemonic and whose tooltip is built on demand from its location. Activating an item
 * passes the location to the selection handler on a later event-queue turn.
 */
package org.alrania.integration.client.ui.project.recent;

import com.google.common.collect.Maps;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JMenu;

import org.alrania.application.ui.action.ActionDecorators;
import org.alrania.application.ui.menu.Menu;
import org.alrania.application.ui.menu.MenuContribution;
import org.alrania.application.ui.menu.MenuExtensionPoint;
import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.project.ProjectLocation;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.util.KeyValueToolTip;
import org.alrania.ui.util.decorator.DateCell;
import org.alrania.ui.widget.menu.KongaMenuItem;

public final class RecentProjectsMenuBuilder {

    private static final MenuExtensionPoint FILE_MENU_EXTENSION_POINT = MenuExtensionPoint.EXTENSION_POINT_3;
    private static final String CONTRIBUTION_ID = "File.Projects";

    private final ApplicationWindow window;
    private final Receiver<ProjectLocation> selectionHandler;
    /**
     * Replaced on every rebuild, so the item count, and with it each item's position, starts from
     * zero each time.
     */
    private MenuContribution contribution;

    public RecentProjectsMenuBuilder(final ApplicationWindow window,
            final Receiver<ProjectLocation> selectionHandler) {

        this.window = window;
        this.selectionHandler = selectionHandler;
        contribution = new MenuContribution(CONTRIBUTION_ID);
    }

    public void rebuild(final Iterable<ProjectLocation> locations) {
        removeAll();
        addLocations(locations);
        publish();
    }

    private void addLocations(final Iterable<ProjectLocation> locations) {
        for (final ProjectLocation location : locations)
            addRecentProject(location);
    }

    private void removeAll() {
        // Removing by CONTRIBUTION_ID first means the contribution published afterwards replaces
        // the earlier items instead of sitting beside them.
        getFileMenu().removeExtension(FILE_MENU_EXTENSION_POINT, CONTRIBUTION_ID);
        contribution = new MenuContribution(CONTRIBUTION_ID);
    }

    private void addRecentProject(final ProjectLocation location) {
        // Only the first ten locations get a menu item.
        final int position = contribution.size() + 1;
        if (position <= 10) {
            final LoadProjectAction action = new LoadProjectAction(location, position);
            contribution.addItem(new KongaMenuItem(action));
        }
    }

    private void publish() {
        final Menu fileMenu = getFileMenu();
        fileMenu.addExtension(FILE_MENU_EXTENSION_POINT, contribution);

        final JMenu fileJMenu = getFileJMenu();
        // If the Swing menu has not been created yet, the contribution is only registered and
        // nothing is populated now.
        if (fileJMenu != null)
            fileMenu.populate(fileJMenu);
    }

    private Menu getFileMenu() {
        return window.getMenuManager().getMenu("menu.File");
    }

    private JMenu getFileJMenu() {
        return window.getMenuManager().getJMenu("menu.File");
    }


    private class LoadProjectAction extends AbstractAction {

        private final ProjectLocation projectLocation;

        public LoadProjectAction(final ProjectLocation projectLocation, final int position) {
            this.projectLocation = projectLocation;

            ActionDecorators.decorateWithNameAndMnemonic(this, getName(projectLocation, position));
        }

        @Override
        public Object getValue(final String key) {
            // The tooltip is built afresh on each lookup, so it shows the location's current
            // values rather than those at construction.
            if (SHORT_DESCRIPTION.equals(key))
                return createToolTip();
            else
                return super.getValue(key);
        }

        private String getName(final ProjectLocation location, final int position) {
            // Positions 1 to 9 get a prefix such as "&3 " for position 3, which makes the digit
            // the mnemonic, and position 10 gets no prefix. The project name is escaped so that
            // characters in it are not read as a mnemonic marker.
            String prefix = "";
            if (position < 10)
                prefix = "&" + position + " ";
            return prefix + ApplicationResources.MNEMONIC_FACTORY.escape(location.getProjectName());
        }

        public void actionPerformed(final ActionEvent event) {
            // The handler runs on a later event-queue turn, after the menu has finished handling
            // the click.
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    selectionHandler.handle(projectLocation);
                }
            });
        }

        private String createToolTip() {
            // A linked map keeps the tooltip rows in insertion order: name, location, last
            // accessed, required version.
            final Map<Object, Object> map = Maps.newLinkedHashMap();
            map.put(Strings.get("Project.Name") + ":", projectLocation.getProjectName());
            map.put(Strings.get("Project.Location") + ":", projectLocation.getLocationPath());
            map.put(Strings.get("Project.LastAccessed") + ":",
                    new DateCell(projectLocation.getLastAccessed()).getDisplayString());
            map.put(Strings.get("Project.RequiresVersion") + ":", projectLocation.getVersionRequired());
            return KeyValueToolTip.createTable(map);
        }

    }

}
