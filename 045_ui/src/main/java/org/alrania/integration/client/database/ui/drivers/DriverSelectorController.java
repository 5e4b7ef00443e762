/*
 * Drives a DriverSelectorView. It holds a copy of the drivers known for each server and shows the
 * selected server's drivers in the view. It also keeps a refresh action in step with the chosen
 * server and driver types. The driver map arrives through setDriverCache, and server changes
 * reported by the view re-show the list. The refresh action asks the DriverDownloader, on a
 * background worker, to download drivers for the current server and types.
 */
package org.alrania.integration.client.database.ui.drivers;

import com.google.common.base.Preconditions;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Multimap;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import javax.swing.AbstractAction;

import org.alrania.application.Application;
import org.alrania.application.ui.action.ActionDecorators;
import org.alrania.integration.client.database.ui.resources.DatabaseUiResources;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.common.server.ServerGuid;
import org.alrania.integration.database.driver.DriverDescriptor;
import org.alrania.integration.database.driver.DriverType;

public final class DriverSelectorController {
    private final DriverSelectorView view;

    private final DriverDownloader downloader;

    private final RefreshAction refreshAction;

    /**
     * Starts empty and is replaced wholesale by each setDriverCache call.
     */
    private ListMultimap<ServerGuid, DriverDescriptor> driverCache;

    public DriverSelectorController(DriverSelectorView view, DriverDownloader downloader) {
        Preconditions.checkNotNull(view, "view");
        Preconditions.checkNotNull(downloader, "downloader");

        this.view = view;
        this.downloader = downloader;
        refreshAction = new RefreshAction();
        driverCache = ArrayListMultimap.create();
        configureView(view);
    }

    /**
     * The action's state is seeded from what the view already shows, because no change event has
     * been heard yet at this point.
     */
    private void configureView(DriverSelectorView view) {
        view.addListener(new ViewListener());
        view.setRefreshAction(refreshAction);
        refreshAction.setServer(view.getSelectedServer());
        refreshAction.setDriverTypes(view.getDriverTypes());
    }

    public void setDriverCache(Multimap<ServerGuid, DriverDescriptor> newDrivers) {
        // Copies the given map, so later changes to the caller's map do not reach this controller
        // until the next call.
        driverCache = ArrayListMultimap.create(newDrivers);
        updateDriverList();
    }

    private void updateDriverList() {
        updateDriverList(view.getSelectedServer());
    }

    private void updateDriverList(ServerInfo server) {
        if (server != null) {
            // A server with no entry in the map gives an empty list, so the view is cleared rather
            // than left showing another server's drivers.
            List<DriverDescriptor> drivers = driverCache.get(server.getGuid());
            view.setAvailableDrivers(drivers);
        } else {
            // With no server selected, the view is cleared as well.
            view.setAvailableDrivers(new ArrayList<DriverDescriptor>());
        }
    }

    private void downloadDrivers(ServerInfo server, EnumSet<DriverType> driverTypes) {
        downloader.downloadDrivers(server, driverTypes);
    }

    private class ViewListener extends DriverSelectorViewListener.Adapter {
        @Override
        public void driverTypeSelectionChanged(EnumSet<DriverType> driverTypes) {
            // A type change only enables or disables refresh; the view filters its own visible
            // list.
            refreshAction.setDriverTypes(driverTypes);
        }

        @Override
        public void serverSelectionChanged(ServerInfo server) {
            refreshAction.setServer(server);
            updateDriverList(server);
        }
    }

    private class RefreshAction extends AbstractAction {
        /**
         * The server and types currently chosen in the view; the download reads them only when it
         * actually runs.
         */
        private ServerInfo server;
        private EnumSet<DriverType> types;

        public RefreshAction() {
            ActionDecorators.REFRESH.decorate(this);
            types = EnumSet.noneOf(DriverType.class);
            putValue(SHORT_DESCRIPTION, DatabaseUiResources.getString("DriverSelector.Refresh.ToolTip"));
            setEnabled(false);
        }

        public void setServer(ServerInfo server) {
            this.server = server;
            updateEnabledState();
        }

        private void updateEnabledState() {
            // Enabled only when there is a server and at least one driver type. For example, a
            // selected server with an empty type set leaves refresh disabled.
            setEnabled(server != null && !types.isEmpty());
        }

        public void setDriverTypes(EnumSet<DriverType> types) {
            this.types = types;
            updateEnabledState();
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            // The download runs on the application worker instead of the event thread. It reads
            // server and types when it starts, so a change made after the click but before the
            // start is what gets used.
            Application.getWorker().submitForParallel(new Runnable() {
                @Override
                public void run() {
                    downloadDrivers(server, types);
                }
            });
        }
    }
}
