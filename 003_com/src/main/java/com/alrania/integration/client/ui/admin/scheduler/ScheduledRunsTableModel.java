package com.alrania.integration.client.ui.admin.scheduler;

import com.alrania.integration.client.ui.admin.resources.EnterpriseAdminResources;

import java.util.Collection;
import java.util.Date;

import org.alrania.integration.client.scheduler.ScheduledRun;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Schedule;
import org.alrania.ui.widget.table.TableColumnMetaData;
import org.alrania.ui.widget.table.TypedAbstractKongaTableModel;

/**
 * Turns each ScheduledRun into one table row of three columns: run time, operation and schedule.
 * Both constructors share the same column metadata; one starts with no rows and the other with a
 * given collection. The declared column classes are what ScheduledRunsTable uses to pick its cell
 * renderers.
 */
public class ScheduledRunsTableModel
    extends TypedAbstractKongaTableModel<ScheduledRun> {

    private static final TableColumnMetaData WHEN =
        new TableColumnMetaData(
            EnterpriseAdminResources.getString(
                "ScheduledRuns.Table.Time"), Date.class, false, 75);

    private static final TableColumnMetaData OPERATION =
        new TableColumnMetaData(
            EnterpriseAdminResources.getString(
                "ScheduledRuns.Table.Operation"), Operation.class, false, 200);

    private static final TableColumnMetaData SCHEDULE =
        new TableColumnMetaData(
            EnterpriseAdminResources.getString(
                "ScheduledRuns.Table.Schedule"), Schedule.class, false, 200);

    public ScheduledRunsTableModel() {
        super(
            ScheduledRun.class, new TableColumnMetaData[] {
                WHEN, OPERATION, SCHEDULE });
    }

    public ScheduledRunsTableModel(Collection<ScheduledRun> scheduledRuns) {
        super(
            ScheduledRun.class, new TableColumnMetaData[] {
                WHEN, OPERATION, SCHEDULE }, scheduledRuns);
    }

    @Override
    protected Object[] getColumnDataForTypedObject(ScheduledRun scheduledRun) {
        // The values must stay in the order of the WHEN, OPERATION and SCHEDULE columns, and each
        // must match that column's declared class, because the renderers cast them to Date or
        // IntegrationEntity.
        return new Object[] { scheduledRun.getTimeOfRun(),
            scheduledRun.getOperation(), scheduledRun.getSchedule() };
    }
}
