/*
 * Maps each run to one table row holding its job id, start and end time and success and failure
 * record counts. The column list given to the superclass and the array built per row must keep the
 * same order, since values are matched to columns by position.
 */
package com.alrania.integration.client.ui.sfdc.bulkload.history;

import java.util.Date;

import org.alrania.integration.salesforce.bulkload.backend.BulkLoadInstance;
import org.alrania.integration.salesforce.bulkload.backend.SuccessAndFailureCounts;
import org.alrania.ui.widget.table.TableColumnMetaData;
import org.alrania.ui.widget.table.TypedAbstractKongaTableModel;

public final class BulkLoadInstanceTableModel extends TypedAbstractKongaTableModel<BulkLoadInstance> {

	public static final TableColumnMetaData JOB_ID = new TableColumnMetaData("Job ID", String.class, false, 100);
	public static final TableColumnMetaData START_TIME = new TableColumnMetaData("Start Time", Date.class, false, 100);
	public static final TableColumnMetaData END_TIME = new TableColumnMetaData("End Time", Date.class, false, 100);
	public static final TableColumnMetaData SUCCESS_RECORDS = new TableColumnMetaData("Success Records", Long.class, false, 100);
	public static final TableColumnMetaData FAILURE_RECORDS = new TableColumnMetaData("Failure Records", Long.class, false, 100);
	public static final TableColumnMetaData FILE_SIZE = new TableColumnMetaData("File Size", Long.class, false, 100);

	public BulkLoadInstanceTableModel() {
		super(BulkLoadInstance.class, new TableColumnMetaData[] {
			JOB_ID, START_TIME, END_TIME, SUCCESS_RECORDS, FAILURE_RECORDS
		});
	}

	@Override
	protected Object[] getColumnDataForTypedObject(BulkLoadInstance instance) {
		// Both counts come from the one counts object fetched per row.
		SuccessAndFailureCounts fileAndRecordsCounts = instance.getSuccessAndFailureCounts();
		return new Object[] {
			instance.getJobId(),
			instance.getStartTime(),
			instance.getEndTime(),
			fileAndRecordsCounts.successCount,
			fileAndRecordsCounts.failureCount
		};
	}
}
