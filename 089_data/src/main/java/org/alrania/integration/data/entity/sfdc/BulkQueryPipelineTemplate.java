/*
 * Defines the fixed two-step pipeline for bulk query operations. The template is tied to the bulk
 * query operation type, and its chain is a bulk load activity followed by a target file activity,
 * both marked read-only.
 */
package org.alrania.integration.data.entity.sfdc;

import org.alrania.integration.data.entity.operation.pipeline.BulkLoadActivity;
import org.alrania.integration.data.entity.operation.pipeline.OperationTemplate;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;
import org.alrania.integration.data.entity.operation.pipeline.TargetActivity;

/**
 * Default template of bulk query pipelines.
 *
 */
final class BulkQueryPipelineTemplate extends OperationTemplate {
    public static final String BULKQUERY_ROLE = "Bulk Query";
    
    public static final String TARGET_ROLE = "Target File";

    public BulkQueryPipelineTemplate() {
        super(BulkQueryOperationType.TYPE);
    }

    @Override
    protected PipelineActivity[] createChain() {
        BulkLoadActivity bulkQueryActivity = new BulkLoadActivity(BULKQUERY_ROLE);
        bulkQueryActivity.setReadOnly(true);
        TargetActivity targetFileActivity = new TargetActivity(TARGET_ROLE);
        targetFileActivity.setReadOnly(true);
        // The bulk query activity comes first in the returned chain and the target file activity
        // second.
        return new PipelineActivity[] {bulkQueryActivity, targetFileActivity};
    }
    
}
