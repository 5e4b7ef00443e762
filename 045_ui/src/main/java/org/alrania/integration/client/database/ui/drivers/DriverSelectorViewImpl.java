/*
 * Builds the driver-selection panel from a server combo box, a driver-type selector and a
 * DriverList, and turns the widget events into DriverSelectorViewListener calls. Server changes,
 * type changes, row selection and the list's default action each notify every registered listener;
 * a type change also re-filters the list. The layout is built on each decorate call from the
 * current fields, so the refresh action must be set before decorate to appear and to get its key
 * binding. Focus goes to the driver list when it has drivers and to the server combo box
 * otherwise.
 */
package org.alrania.integration.client.database.ui.drivers;

import com.google.common.collect.Lists;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.integration.client.database.ui.resources.DatabaseUiResources;
import org.alrania.integration.client.info.ClientInfo;
import org.alrania.integration.client.server.KnownServer;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.client.server.ui.AvailableServersComboBox;
import org.alrania.integration.database.driver.DriverDescriptor;
import org.alrania.integration.database.driver.DriverType;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.action.ActionKeyBinding;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.selection.AbstractSingleObjectSelectionAction;
import org.alrania.ui.selection.SelectionChangedEvent;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.util.UiUtils;

final class DriverSelectorViewImpl implements DriverSelectorView {
    private final AvailableServersComboBox serverSelector;
    private final DriverTypeSelector typeSelector;
    private final DriverList driverList;

    /**
     * Copy-on-write, so listeners can be added or removed while events are being dispatched, for
     * example by dispose in the selection service.
     */
    private final List<DriverSelectorViewListener> listeners = new CopyOnWriteArrayList<DriverSelectorViewListener>();

    private Action refreshAction;

    public DriverSelectorViewImpl() {
        serverSelector = new AvailableServersComboBox();
        serverSelector.addActionListener(new ServerSelectionListener());
        typeSelector = new DriverTypeSelector();
        typeSelector.addChangeListener(new TypeSelectionListener());
        driverList = createDriverList();
    }

    private DriverList createDriverList() {
        DriverList list = new DriverList();
        list.addSelectionListener(new DriverSelectionListener());
        list.setDefaultAction(new FinalSelectionAction());
        // The list starts with the type selector's current filter, and TypeSelectionListener keeps
        // the two in step afterwards.
        list.setFilter(typeSelector.getFilter());
        return list;
    }

    @Override
    public DriverDescriptor getSelectedDriver() {
        return driverList.getSelectedDriver();
    }

    @Override
    public void setAvailableDrivers(Iterable<DriverDescriptor> drivers) {
        // setDrivers updates the list's model field at once, so the focus check that follows
        // already sees whether the new list is empty.
        driverList.setDrivers(drivers);
        // Focus handling is kept on the event thread, whatever thread delivers the drivers.
        UiUtils.runOnEventThread(new Runnable() {
            @Override
            public void run() {
                requestFocus();
            }
        });
    }

    @Override
    public void setDriverTypes(EnumSet<DriverType> driverTypes) {
        typeSelector.setSelectedTypes(driverTypes);
    }

    @Override
    public EnumSet<DriverType> getDriverTypes() {
        return typeSelector.getSelectedTypes();
    }

    @Override
    public void setKnownServers(Iterable<KnownServer> knownServers) {
        // The combo box is given a list, so the iterable is copied into one.
        serverSelector.setKnownServers(Lists.newArrayList(knownServers));
    }

    @Override
    public ServerInfo getSelectedServer() {
        return serverSelector.getSelectedServer();
    }

    @Override
    public void setSelectedServer(ServerInfo info) {
        serverSelector.setSelectedServer(info);
    }

    @Override
    public void setRefreshAction(Action refreshAction) {
        // Only stored here; it takes effect at the next decorate, when Layout reads it.
        this.refreshAction = refreshAction;
    }

    @Override
    public void addListener(DriverSelectorViewListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(DriverSelectorViewListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void decorate(UiCanvas canvas) {
        new Layout().decorate(canvas);
    }

    @Override
    public void requestFocus() {
        // An empty list has nothing to pick, so focus goes to the server selector, where another
        // server can be chosen.
        if (driverList.isEmpty()) {
            serverSelector.requestFocus();
        } else {
            driverList.requestFocus();
        }
    }

    private class Layout {
        private final OneColumnPanel col;

        public Layout() {
            JPanel panel = new JPanel();
            col = new OneColumnPanel(panel);
            // Insets apply to the components added after each call: 5 above the caption and combo
            // box, then 10 above the control row and the list, as set in decorate.
            col.withInsets(5, 0, 5, 0);
            col.setWeightX(1.0);
            if (refreshAction != null) {
                // Bound with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so the action's key works while
                // focus is anywhere inside this panel.
                ActionKeyBinding.install(refreshAction, panel, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
            }
        }

        public void decorate(UiCanvas canvas) {
            // In the data loader client, the server combo box and its caption are left out, so the
            // server comes from setSelectedServer rather than from the user.
            if (includeServerSelector()) {
                layoutCaption();
                col.add(serverSelector);
            }
            col.withInsets(10, 0, 5, 0);
            layoutControlRow();
            layoutDriverList();
            col.decorate(canvas);
        }

        private boolean includeServerSelector() {
            return !ClientInfo.isDataLoader();
        }

        private void layoutCaption() {
            JComponent label = TextStyles.InfoText.makeLabel(DatabaseUiResources.getString("DriverSelector.Caption"));
            label.setBorder(Empty.border(2, 0, 2, 0));
            col.add(label);
        }

        private void layoutControlRow() {
            BoxBuilder content = BoxBuilder.horizontal().add(typeSelector).glue();
            if (refreshAction != null) {
                // A fixed gap of 10 separates the refresh button from the type selector; the glue
                // added before it pushes the button to the right end of the row.
                content.rigid(10).add(refreshAction);
            }
            col.add(content);
        }

        private void layoutDriverList() {
            col.fillOut(new BorderLayoutBuilder(driverList));
        }
    }

    private class ServerSelectionListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent event) {
            ServerInfo server = serverSelector.getSelectedServer();
            for (DriverSelectorViewListener listener : listeners) {
                listener.serverSelectionChanged(server);
            }
        }
    }

    private class TypeSelectionListener implements ChangeListener {
        @Override
        public void stateChanged(ChangeEvent event) {
            EnumSet<DriverType> type = typeSelector.getSelectedTypes();
            for (DriverSelectorViewListener listener : listeners) {
                listener.driverTypeSelectionChanged(type);
            }
            // Listeners are told first, and then the list's filter is replaced with the selector's
            // new one.
            driverList.setFilter(typeSelector.getFilter());
        }
    }

    private class DriverSelectionListener implements SelectionListener {
        @Override
        public void selectionChanged(SelectionChangedEvent event) {
            // May pass null when the selection is empty or is not a driver row, matching what
            // getSelectedDriver returns.
            DriverDescriptor driver = getSelectedDriver();
            for (DriverSelectorViewListener listener : listeners) {
                listener.driverSelectionChanged(driver);
            }
        }
    }

    private class FinalSelectionAction extends AbstractSingleObjectSelectionAction<DriverDescriptorUi> {
        public FinalSelectionAction() {
            super(DriverDescriptorUi.class);
        }

        @Override
        protected void run(DriverDescriptorUi driver, ActionEvent event) {
            for (DriverSelectorViewListener listener : listeners) {
                listener.finalSelectionWasMade(driver.getDriver());
            }
        }
    }
}
