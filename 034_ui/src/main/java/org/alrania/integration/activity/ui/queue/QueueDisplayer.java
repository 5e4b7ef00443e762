/*
 * Builds the queue screen, with a filtered operation table in the center and a row of
 * bulk-selection and delete buttons beneath it. The constructor creates a description panel from
 * the filters. It passes that panel, the queue model and a fixed column set to the table
 * displayer, and registers the select-all and unselect-all actions with it. As a result, decorate
 * only arranges parts that already exist. Focus requests go to the table.
 */
package org.alrania.integration.activity.ui.queue;

import javax.swing.JComponent;

import org.alrania.integration.activity.ui.component.filter.FilterDescriptionPanel;
import org.alrania.integration.activity.ui.log.OperationLogDisplayer;
import org.alrania.integration.activity.ui.log.OperationLogTableColumn;
import org.alrania.integration.activity.ui.util.DeletableTableAction;
import org.alrania.integration.activity.ui.util.DeletableTableActionsFactory;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;

final class QueueDisplayer implements UiProvider {

    private final FilterDescriptionPanel         filterDescription;
    private final OperationLogDisplayer          displayer;
    /**
     * The same action instances are registered with the table displayer in the constructor and
     * later added as buttons in createButtonBox.
     */
    private final DeletableTableAction           selectAllAction, unselectAllAction;
    private final DeleteQueueAction              deleteAction;

    public QueueDisplayer(OperationQueueModel model, QueueFilters filters, DeleteQueueAction deleteAction) {
        this.deleteAction = deleteAction;

        filterDescription = new FilterDescriptionPanel(filters);

        displayer = new OperationLogDisplayer(
            model,
            filterDescription,
            getColumnsToInclude());

        selectAllAction = DeletableTableActionsFactory.selectAll();
        unselectAllAction = DeletableTableActionsFactory.unselectAll();
        displayer.setBulkSelectionActions(selectAllAction, unselectAllAction);
    }

    /**
     * Builds a new array on each call. Of these columns, only OPERATION and STATUS have a filter
     * in QueueFilters.getFilterForColumn.
     */
    private static OperationLogTableColumn[] getColumnsToInclude() {
        return new OperationLogTableColumn[]{
            OperationLogTableColumn.SELECT_CHECK,
            OperationLogTableColumn.OPERATION,
            OperationLogTableColumn.STATUS,
            OperationLogTableColumn.TIME_RECEIVED,
            OperationLogTableColumn.FROM};
    }

    @Override
    public void decorate(UiCanvas canvas) {
        BorderLayoutBuilder builder = new BorderLayoutBuilder();
        builder
            .center(displayer)
            .south(createButtonBox());

        builder.decorate(canvas);
    }

    private JComponent createButtonBox() {
        BoxBuilder builder = BoxBuilder.horizontal();

        // A 5-pixel strut separates the two selection buttons, and a wider 25-pixel gap sets
        // delete apart from them. The trailing glue takes up spare width, which keeps the row
        // packed to the left.
        builder
            .add(selectAllAction).strut(5)
            .add(unselectAllAction).strut(25)
            .add(deleteAction).glue();

        return builder.withEmptyBorder(5, 5, 5, 5).container();
    }

    @Override
    public void requestFocus() {
        displayer.requestFocus();
    }
}
