/*
 * Observable model behind the history view: a busy flag and the list of run results, both
 * change-notifying properties, plus the query mode chosen at construction. The GUID constructor
 * selects history mode, which fetches up to 100 completed runs of one operation. The instance-ID
 * constructor selects single-run mode for one run. getLogRequest builds the matching server query,
 * and asWaitService lets long tasks toggle busy.
 */
package org.alrania.integration.activity.ui.files;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;

import java.util.List;

import org.alrania.integration.activity.ActivitySubjectType;
import org.alrania.integration.activity.client.files.SingleRunResult;
import org.alrania.integration.activity.client.filter.MaxEntriesToGetFilter;
import org.alrania.integration.activity.client.log.LogStatus;
import org.alrania.integration.activity.client.log.LogStatusFilter;
import org.alrania.integration.activity.serverapi.ActivitySubjectId;
import org.alrania.integration.activity.serverapi.log.OperationLogRequest;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.system.ArgCheck;
import org.alrania.ui.property.BooleanPropertyWaitService;
import org.alrania.ui.wait.WaitService;
import org.alrania.util.AbstractPropertyBasedModel;
import org.alrania.util.ListProperty;
import org.alrania.util.Property;
import org.alrania.util.csv.CSVParams;

public final class StatusHistoryModel extends AbstractPropertyBasedModel {

    /**
     * These names are what the bindings listen on: WaitStateBinding uses BUSY and
     * ResultListBinding uses RESULT_LIST.
     */
    public static final String BUSY = "busy";
    public static final String RESULT_LIST = "resultList";

    private final Property<Boolean> busy = newProperty(BUSY, false);
    private final ListProperty<SingleRunResult> resultList = newListProperty(RESULT_LIST);
    private final OperationId opGuid;
    private final long opInstanceId;
    private final CSVParams csvParams = CSVParams.DEFAULT;
    private final boolean singleRunMode;

    public StatusHistoryModel(OperationId opGuid) {
        // -1 marks "no instance", which makes singleRunMode false.
        this(Preconditions.checkNotNull(opGuid, "opGuid"), -1);
    }

    public StatusHistoryModel(long opInstanceId) {
        // opGuid is null on this path, which makes getLogRequest query by instance ID.
        this(null, ArgCheck.checkPositive(opInstanceId, "opInstanceId"));
    }

    private StatusHistoryModel(OperationId opGuid, long opInstanceId) {
        this.opGuid = opGuid;
        this.opInstanceId = opInstanceId;
        // For example, instance ID 42 gives true, and the GUID constructor's -1 gives false.
        singleRunMode = opInstanceId >= 0;
    }

    @VisibleForTesting
    OperationId getOperationGuid() {
        return opGuid;
    }

    public CSVParams getCsvParams() {
        return csvParams;
    }

    public OperationLogRequest getLogRequest() {
        OperationLogRequest request = new OperationLogRequest();

        if (opGuid != null) {
            request.subjectId = new ActivitySubjectId(ActivitySubjectType.OPERATION, opGuid);
            // The 100-entry cap applies only to history mode; a single-run query has no cap here.
            request.maxNumberOfEntriesFilter = new MaxEntriesToGetFilter(100);
        } else {
            request.opInstanceId = opInstanceId;
        }

        // Both modes are limited to completed statuses.
        request.statusFilter = new LogStatusFilter(LogStatus.completed());

        return request;
    }

    public void setResultList(List<SingleRunResult> list) {
        resultList.set(list);
    }

    public List<SingleRunResult> getResultList() {
        return resultList.get();
    }

    public boolean isSingleRunMode() {
        return singleRunMode;
    }

    public void setBusy(boolean b) {
        busy.set(Boolean.valueOf(b));
    }

    @VisibleForTesting
    boolean isBusy() {
        return busy.get();
    }

    public WaitService asWaitService() {
        // Each call returns a new wrapper, but all of them set the same busy property.
        return new BooleanPropertyWaitService(busy);
    }
}
