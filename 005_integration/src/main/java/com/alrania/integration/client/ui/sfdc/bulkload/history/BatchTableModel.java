/*
 * Table model that shows each RecordOfSentBatch as one row of six columns: batch ID, time sent,
 * status, and the counts of records sent, processed and failed. Each column's metadata gives its
 * title and value class. The value class lets the table pick the Date and Integer renderers that
 * BatchListView registers.
 */
package com.alrania.integration.client.ui.sfdc.bulkload.history;

import java.util.Date;

import org.alrania.integration.salesforce.bulkload.backend.BatchStatus;
import org.alrania.integration.salesforce.bulkload.backend.RecordOfSentBatch;
import org.alrania.ui.widget.table.TableColumnMetaData;
import org.alrania.ui.widget.table.TypedAbstractKongaTableModel;

public final class BatchTableModel extends TypedAbstractKongaTableModel<RecordOfSentBatch>
{
    public static final TableColumnMetaData BATCH_ID = new TableColumnMetaData("Batch ID", String.class, false, 100);
    /**
     * Public so BatchListView can set the initial sort on this column.
     */
    public static final TableColumnMetaData TIME_SENT = new TableColumnMetaData("Time Sent", Date.class, false, 100);
    public static final TableColumnMetaData STATUS = new TableColumnMetaData("Status", BatchStatus.class, false, 100);
    public static final TableColumnMetaData RECORDS_SENT = new TableColumnMetaData("Records Sent", Integer.class, false, 100);
    public static final TableColumnMetaData RECORDS_PROCESSED = new TableColumnMetaData("Records Processed", Integer.class, false, 100);
    public static final TableColumnMetaData RECORDS_FAILED = new TableColumnMetaData("Records Failed", Integer.class, false, 100);

    public BatchTableModel()
    {
        super(RecordOfSentBatch.class, BATCH_ID, TIME_SENT, STATUS, RECORDS_SENT, RECORDS_PROCESSED, RECORDS_FAILED);
    }

    @Override
    protected Object[] getColumnDataForTypedObject(RecordOfSentBatch record)
    {
        // Values must keep the same order as the columns passed to the super constructor;
        // otherwise they appear under the wrong headings.
        return new Object[] {
            record.getBatch().salesforceId,
            record.getTimeSent(),
            record.getStatus(),
            record.getNumberOfRecordsSent(),
            record.getNumberOfProcessedRecords(),
            record.getNumberOfFailedRecords()
        };
    }
}
