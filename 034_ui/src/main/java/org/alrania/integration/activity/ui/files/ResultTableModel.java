/*
 * Table model with one read-only row per SingleRunResult: completion time, log status, and the
 * success and failure record counts. The column metadata constants are public so the widget can
 * attach renderers per column. Rows are added once at construction, and a changed result list is
 * shown by building a new model.
 */
package org.alrania.integration.activity.ui.files;

import java.util.List;

import org.alrania.integration.activity.client.files.SingleRunResult;
import org.alrania.integration.activity.client.log.LogStatus;
import org.alrania.integration.common.server.file.FileCategory;
import org.alrania.integration.common.server.file.OperationFile;
import org.alrania.ui.util.decorator.DateCell;
import org.alrania.ui.widget.table.TableColumnMetaData;
import org.alrania.ui.widget.table.TypedAbstractKongaTableModel;

final class ResultTableModel extends TypedAbstractKongaTableModel<SingleRunResult> {

    public static final TableColumnMetaData TIME_COMPLETED = new TableColumnMetaData(
            "Time Completed",
            DateCell.class,
            false, /* not editable */
            150);
    public static final TableColumnMetaData STATUS = new TableColumnMetaData(
            "Status",
            LogStatus.class,
            false, /* not editable */
            100);
    public static final TableColumnMetaData SUCCESS_RECS = new TableColumnMetaData(
            "Success Records",
            Long.class,
            false, /* not editable */
            125);
    public static final TableColumnMetaData FAILURE_RECS = new TableColumnMetaData(
            "Failure Records",
            Long.class,
            false, /* not editable */
            125);

    @SuppressWarnings("unchecked")
    public ResultTableModel(List<SingleRunResult> results) {
        super(
                SingleRunResult.class,
                new TableColumnMetaData[] {
                    TIME_COMPLETED,
                    STATUS,
                    SUCCESS_RECS,
                    FAILURE_RECS });
        addRows(results);
    }

    @Override
    protected Object[] getColumnDataForTypedObject(SingleRunResult result) {
        // The order of these values must match the order of the metadata array passed to super.
        return new Object[] {
            new DateCell(result.getLogEntry().getTimeCompleted()),
            result.getLogEntry().getLogStatus(),
            getNumberOfRecords(result, FileCategory.SFDC_SUCCESS),
            getNumberOfRecords(result, FileCategory.SFDC_FAILURE),
        };
    }

    private static long getNumberOfRecords(SingleRunResult result, FileCategory category) {
        OperationFile file = result.getFile(category);

        // A missing file yields -1 rather than 0, so "no failure file" stays distinct from
        // "failure file with zero records"; for example, a run with only a success file of 12
        // records gives 12 and -1.
        return file == null ? -1 : file.getNumberOfRecords();
    }
}
