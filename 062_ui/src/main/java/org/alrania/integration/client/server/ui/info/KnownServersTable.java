/*
 * Shows the view model's known servers in a sorted Swing table and exposes it as a UI component
 * and a selection source. Construction builds the table on an empty minimal model, sets renderers
 * and a style, and then binds two view-model properties. Each change to the server list builds a
 * fresh table model sorted by latest login and swaps it in on the event thread. Each change to the
 * connected server only repaints, so the bold renderer works out again which row is current.
 */
package org.alrania.integration.client.server.ui.info;

import com.google.common.base.Preconditions;

import java.awt.EventQueue;
import java.util.Collections;
import java.util.List;

import javax.swing.Action;
import javax.swing.JTable;
import javax.swing.SortOrder;
import javax.swing.table.DefaultTableCellRenderer;

import org.alrania.application.ui.look.TableStyles;
import org.alrania.application.ui.widget.ComponentFactories;
import org.alrania.integration.client.server.KnownServer;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.property.AbstractBinding;
import org.alrania.ui.property.Binding;
import org.alrania.ui.property.Bindings;
import org.alrania.ui.selection.OrderedSelection;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.selection.SelectionSource;
import org.alrania.ui.style.TableStyle;
import org.alrania.ui.util.PopupMenuRequestHandler;
import org.alrania.ui.util.PopupMenuRequestHandlers;
import org.alrania.ui.util.decorator.DateCell;
import org.alrania.ui.widget.table.KongaRowTable;
import org.alrania.ui.widget.table.KongaTable;
import org.alrania.ui.widget.table.renderer.BoldFontRenderer;
import org.alrania.util.version.Version;

public final class KnownServersTable implements UiProvider, SelectionSource {
    private final KnownServersViewModel viewModel;
    private final KongaRowTable serverTable;
    /**
     * Only TableDataBinding assigns this; the placeholder model built in createTable is a local
     * and is not stored here. The bold renderer looks rows up in whichever model this holds.
     */
    private KnownServersTableModel tableModel; // is created and maintained internally

    public KnownServersTable(KnownServersViewModel viewModel) {
        this.viewModel = Preconditions.checkNotNull(viewModel);

        serverTable = createTable();
        bindProperties();
    }

    private KongaRowTable createTable() {
        // Placeholder model, so the table can be built before any data is bound.
        KnownServersTableModel tableModel = KnownServersTableModel.minimalModel();
        KongaTable serverTable = ComponentFactories
                .tableFactory()
                .newSortedTable(tableModel, 6);
        // Initial order is newest login first.
        serverTable.setSortingStatus(KnownServersTableModel.LATEST_LOGIN, SortOrder.DESCENDING);
        // Asks the table to size itself for four visible rows.
        serverTable.setVisibleRowCount(4);

        setTableRenderers(serverTable);
        setTableStyle(serverTable);

        // The wrapper supplies the selection, default action and key binding methods that this
        // class delegates to.
        return new KongaRowTable(serverTable);
    }

    private void setTableStyle(KongaTable serverTable) {
        TableStyle tableStyle = TableStyles.normal();

        // Render current server in bold
        tableStyle.addRendererPreparer(new BoldFontRenderer() {
            @Override
            protected boolean isBold(JTable adaptee, int row, int column) {
                // The renderer receives a view row, and converting it to a model row keeps the
                // bold row right after re-sorting; for example, view row 0 may be model row 3 when
                // sorted by name.
                int modelIndex = adaptee.convertRowIndexToModel(row);
                KnownServer server = tableModel.getRowObjectAt(modelIndex);
                // True only for the server whose GUID equals the connected server's GUID, and
                // false while no server is connected.
                return viewModel.isConnectedTo(server);
            }
        });

        tableStyle.makeOver(serverTable);
    }

    private void setTableRenderers(KongaTable serverTable) {
        // Plain string cells repeat their own text as the tooltip, so text cut off by a narrow
        // column can still be read.
        serverTable.setDefaultRenderer(
                String.class,
                new DefaultTableCellRenderer() {
                    @Override
                    public String getToolTipText() {
                        return getText();
                    }
                }
        );

        // Name and latest user get a renderer per column, while version and the date columns get
        // one per column class.
        serverTable.setCellRendererFor(
                KnownServersTableModel.NAME,
                TableRenderers.getNameRenderer()
        );

        serverTable.setDefaultRenderer(
                Version.class,
                TableRenderers.getVersionRenderer()
        );

        serverTable.setDefaultRenderer(
                DateCell.class,
                TableRenderers.getDateRenderer()
        );

        serverTable.setCellRendererFor(
                KnownServersTableModel.LATEST_USER,
                TableRenderers.getUserRenderer()
        );
    }

    private void bindProperties() {
        // Both bindings are built together, and syncUi is called so the table starts from the
        // model's present values.
        Bindings.of(new Binding[] {
                new TableDataBinding(viewModel),
                new ConnectionStatusBinding(viewModel)
        }).syncUi();
    }

    public void setDefaultAction(SelectionAction action) {
        serverTable.setDefaultAction(action);
    }

    public void setPopupMenuRequestHandler(PopupMenuRequestHandler popupMenuRequestHandler) {
        // Installed on the underlying Swing table rather than on the wrapper.
        PopupMenuRequestHandlers.install(serverTable.getAdaptee(), popupMenuRequestHandler);
    }

    public void installKeyBinding(Action action) {
        serverTable.installKeyBinding(action);
    }

    @Override
    public void decorate(UiCanvas canvas) {
        serverTable.decorate(canvas);
    }

    @Override
    public void requestFocus() {
        serverTable.requestFocus();
    }

    @Override
    public OrderedSelection getSelection() {
        return serverTable.getSelection();
    }

    @Override
    public void addSelectionListener(SelectionListener listener) {
        serverTable.addSelectionListener(listener);
    }

    @Override
    public void removeSelectionListener(SelectionListener listener) {
        serverTable.removeSelectionListener(listener);
    }

    /**
     * On each change to SERVERS, builds a new table model rather than updating rows in place.
     */
    private class TableDataBinding extends AbstractBinding<List<KnownServer>> {
        public TableDataBinding(KnownServersViewModel viewModel) {
            super(viewModel, KnownServersViewModel.SERVERS);
        }
        
        @Override
        protected void updateUiWithValue(List<KnownServer> servers) {
            createTableModel(servers);
            publish();
        }

        private void createTableModel(List<KnownServer> servers) {
            // A new model for every update; the table keeps showing the old one until publish
            // swaps it in.
            tableModel = KnownServersTableModel.minimalModel();
            // Sorts the given list in place, so the list must be modifiable or this call throws.
            Collections.sort(servers, TableComparators.getLatestLoginComparator());
            tableModel.addRows(servers);
        }

        private void publish() {
            // Replacing the model changes Swing state, so the change is queued on the event
            // dispatch thread.
            EventQueue.invokeLater(
                new Runnable() {
                    @Override
                    public void run() {
                        serverTable.setModel(tableModel);
                        // The newest-first sort is applied again after every model swap.
                        serverTable.getAdaptee().setSortingStatus(
                                KnownServersTableModel.LATEST_LOGIN, SortOrder.DESCENDING);
                    }
                }
            );
        }
    }

    private class ConnectionStatusBinding extends AbstractBinding<ServerInfo> {
        public ConnectionStatusBinding(KnownServersViewModel viewModel) {
            super(viewModel, KnownServersViewModel.CONNECTED_TO);
        }

        @Override
        protected void updateUiWithValue(ServerInfo connectedTo) {
            // A repaint is enough, because the bold renderer reads the connected server at paint
            // time.
            serverTable.getAdaptee().repaint();
        }
    }
}
