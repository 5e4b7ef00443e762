/*
 * Holds the user's choices for a bulk load and writes them onto the entities. Batch and
 * date-conversion settings go into a new FileSplitterParams. Compression, serial mode, file
 * encoding and assignment rule go into the SalesforceBulkLoad, and the schedule goes into the
 * Operation. All fields are final, so one instance gives the same result however often it is
 * applied. Each entity is changed only while holding that entity's data lock, so code taking the
 * same lock sees the grouped setters together.
 */
package com.alrania.integration.client.ui.sfdc.bulkload.wizard;

import com.google.common.base.Charsets;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.alrania.integration.client.ui.sfdc.wizard.prefs.DefaultDateConversionParams;

import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.SalesforceBulkLoad;
import org.alrania.integration.data.entity.Schedule;
import org.alrania.integration.salesforce.DateConversionParams;
import org.alrania.integration.salesforce.bulkload.BatchFileParams;
import org.alrania.integration.salesforce.bulkload.FileSplitterParams;

final class LoadOptions implements BulkOptions {
    private final BatchFileParams batchParams;
    private final Optional<DateConversionParams> dateParams;
    private final boolean compress;
    private final boolean serialMode;
    private final String assignmentRuleId;
    private final Schedule schedule;
    private final boolean utf8;

    /**
     * Defaults are the standard batch parameters, the preferred date conversion, compression on,
     * serial mode off and no assignment rule. The schedule and the UTF-8 flag come from the
     * caller.
     */
    public static LoadOptions defaultOptions(Schedule defaultSchedule, boolean defaultUtf8) {
        return new LoadOptions(BatchFileParams.DEFAULT,
                DefaultDateConversionParams.defaultParams(), true, false, null, defaultSchedule, defaultUtf8);
    }

    public LoadOptions(BatchFileParams batchParams, Optional<DateConversionParams> dateParams, boolean compress,
            boolean serialMode, String assignmentRuleId, Schedule schedule, boolean utf8) {

        // Both parameter objects must be non-null; checkNotNull throws NullPointerException
        // otherwise, so no date conversion has to be passed as an absent Optional.
        this.batchParams = Preconditions.checkNotNull(batchParams);
        this.dateParams = Preconditions.checkNotNull(dateParams);
        this.compress = compress;
        this.serialMode = serialMode;
        this.assignmentRuleId = assignmentRuleId;
        this.schedule = schedule;
        this.utf8 = utf8;
    }

    public FileSplitterParams applyTo(FileSplitterParams p) {
        // Only the mappings of the given params are kept, and its batch and date settings are
        // replaced by this object's. The result is a new object.
        return new FileSplitterParams(p.mappings, batchParams, dateParams);
    }

    @Override
    public void applyTo(SalesforceBulkLoad salesforceBulkLoad) {
        synchronized (salesforceBulkLoad.getDataLock()) {
            salesforceBulkLoad.setCompressionEnabled(compress);
            salesforceBulkLoad.setSerialMode(serialMode);

            // The flag picks between the UTF-8 charset name and an empty name; no other encoding
            // can be set from here.
            String encodingName = utf8 ? Charsets.UTF_8.name() : "";
            salesforceBulkLoad.setFileEncodingName(encodingName);

            salesforceBulkLoad.setAssignmentRuleId(assignmentRuleId);
        }
    }

    @Override
    public void applyTo(Operation operation) {
        synchronized (operation.getDataLock()) {
            operation.setSchedule(schedule);
        }
    }
}
