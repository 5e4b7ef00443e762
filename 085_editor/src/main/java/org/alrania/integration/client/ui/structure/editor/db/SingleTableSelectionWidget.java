/*
 * Shows a captioned grid of available tables and turns each selection change into a usage count in
 * the shared TableSelectionModel. Only the head of the ordered selection is counted, with a usage
 * of 1, so at most one table is ever recorded. Filters received from outside go straight to the
 * grid.
 */
package org.alrania.integration.client.ui.structure.editor.db;

import javax.swing.Action;
import javax.swing.JLabel;

import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.integration.database.info.DatabaseObject;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.selection.OrderedSelection;
import org.alrania.ui.selection.SelectionChangedEvent;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.widget.label.KongaLabel;
import org.alrania.ui.widget.label.UiProviderLabel;
import org.alrania.ui.widget.list.ListFilter;

@SuppressWarnings("hiding")
final class SingleTableSelectionWidget implements TableSelectionWidget {

    private final TableSelectionModel model;

    private final AvailableTablesGrid availableTables;

    public SingleTableSelectionWidget(TableSelectionModel model) {
        this.model = model;
        availableTables = new AvailableTablesGrid(model, 3);
        // The handler writes to the same model the grid was built on, so every selection change
        // immediately replaces the model's usage counts.
        availableTables.addSelectionListener(new SelectionHandler());
    }

    @Override
    public void setDefaultAction(Action action) {
        availableTables.setDefaultAction(action);
    }

    @Override
    public void decorate(UiCanvas canvas) {
        JLabel left = createLabel();
        BorderLayoutBuilder builder = new BorderLayoutBuilder(0, 3);

        builder.north(left).center(availableTables);
        builder.decorate(canvas);
    }

    private JLabel createLabel() {
        // The caption is bound to the grid it labels.
        KongaLabel result = UiProviderLabel.create(PackageResources.ObjectSelectionPage.Labels.AVAILABLE_ITEMS,
                availableTables);

        WizardStyleSheet.SMALL_CAPTION_STYLE.makeOver(result);

        return result;
    }

    @Override
    public void requestFocus() {
        availableTables.requestFocus();
    }

    @Override
    public Receiver<ListFilter> getFilterReceiver() {
        return availableTables;
    }

    private class SelectionHandler implements SelectionListener {

        @Override
        public void selectionChanged(SelectionChangedEvent event) {
            // The cast expects the grid to report an OrderedSelection; any other selection type
            // would throw ClassCastException here.
            OrderedSelection selection = (OrderedSelection) event.getSelection();
            SelectedTables tables = new SelectedTables();

            if (! selection.isEmpty()) {
                DatabaseObject head = (DatabaseObject) selection.head();

                // Items after the head are ignored even if several are selected.
                tables.setTableUsage(head, 1);
            }
            // This runs even for an empty selection, so deselecting everything sends an empty
            // SelectedTables and clears the previous usage.
            model.setUsageCount(tables);
        }
    }

}
