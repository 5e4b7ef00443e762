/*
 * Shows the model's result list in a sortable, single-selection table and serves as the selection
 * source for the view-file actions. A binding on RESULT_LIST replaces the whole table model each
 * time the list changes instead of editing rows. In single-run mode the table shows 3 visible rows
 * instead of 8, and the first row is selected after each update so the file actions work without a
 * click.
 */
package org.alrania.integration.activity.ui.files;

import java.util.List;

import org.alrania.application.ui.widget.ComponentFactories;
import org.alrania.integration.activity.client.files.SingleRunResult;
import org.alrania.integration.activity.ui.log.LogStatusTableRenderer;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.property.AbstractBinding;
import org.alrania.ui.selection.OrderedSelection;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.selection.SelectionSource;
import org.alrania.ui.widget.table.KongaRowTable;
import org.alrania.ui.widget.table.KongaTable;

final class ResultTableWidget implements UiProvider, SelectionSource {

    private final KongaRowTable table;

    public ResultTableWidget(StatusHistoryModel model) {
        table = createTable(model);
        // The binding is created only for its effect of listening to RESULT_LIST; no reference to
        // it is kept here.
        new ResultListBinding(model);
    }

    private KongaRowTable createTable(StatusHistoryModel model) {
        // The initial rows come from the model's current list, which may still be empty before the
        // download finishes.
        ResultTableModel tableModel = new ResultTableModel(model.getResultList());

        int visibleRowCount = (model.isSingleRunMode() ? 3 : 8);
        KongaTable table = ComponentFactories.tableFactory().newSortedTable(tableModel, visibleRowCount);
        table.withSingleSelection();
        table.setAutoCreateRowSorter(true);
        installRenderers(table);

        return new KongaRowTable(table);
    }

    protected void installRenderers(KongaTable table) {
        table.setCellRendererFor(ResultTableModel.STATUS, new LogStatusTableRenderer());

        // shared renderer for the record count columns
        RecordCountRenderer renderer = new RecordCountRenderer();
        table.setCellRendererFor(ResultTableModel.SUCCESS_RECS, renderer);
        table.setCellRendererFor(ResultTableModel.FAILURE_RECS, renderer);
    }

    @Override
    public OrderedSelection getSelection() {
        return table.getSelection();
    }

    public void addSelectionListener(SelectionListener listener) {
        table.addSelectionListener(listener);
    }

    public void removeSelectionListener(SelectionListener listener) {
        table.removeSelectionListener(listener);
    }

    @Override
    public void decorate(UiCanvas canvas) {
        table.decorate(canvas);
    }

    @Override
    public void requestFocus() {
        table.requestFocus();
    }

    private class ResultListBinding extends AbstractBinding<List<SingleRunResult>> {

        private final StatusHistoryModel model;

        public ResultListBinding(StatusHistoryModel model) {
            super(model, StatusHistoryModel.RESULT_LIST);
            this.model = model;
        }

        @Override
        protected void updateUiWithValue(List<SingleRunResult> list) {
            // This local shadows the outer field name; this.model below is the StatusHistoryModel,
            // not the table model.
            ResultTableModel model = new ResultTableModel(list);

            table.setModel(model);

            // Selecting the first row only in single-run mode leaves history mode with no
            // selection after each reload.
            if (this.model.isSingleRunMode()) {
                table.selectFirstRow();
            }
        }
    }
}
