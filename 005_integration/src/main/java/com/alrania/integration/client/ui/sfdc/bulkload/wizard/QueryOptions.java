/*
 * Bulk options for a query: only the UTF-8 flag and the schedule are carried, and each is written
 * under the target entity's data lock. Unlike LoadOptions, it leaves compression, serial mode and
 * the assignment rule on the SalesforceBulkLoad untouched.
 */
package com.alrania.integration.client.ui.sfdc.bulkload.wizard;

import com.google.common.base.Charsets;

import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.SalesforceBulkLoad;
import org.alrania.integration.data.entity.Schedule;

final class QueryOptions implements BulkOptions {
    private final Schedule schedule;
    private final boolean utf8;

    public QueryOptions(Schedule defaultSchedule, boolean defaultUtf8) {
        this.schedule = defaultSchedule;
        this.utf8 = defaultUtf8;
    }

    @Override
    public void applyTo(SalesforceBulkLoad salesforceBulkLoad) {
        synchronized (salesforceBulkLoad.getDataLock()) {
            String encodingName = utf8 ? Charsets.UTF_8.name() : "";
            salesforceBulkLoad.setFileEncodingName(encodingName);
        }
    }

    @Override
    public void applyTo(Operation operation) {
        synchronized (operation.getDataLock()) {
            operation.setSchedule(schedule);
        }
    }
}
