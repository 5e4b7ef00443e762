/*
 * Builds the fixed chain for new Bulk Load operations: a source activity followed by a bulk load
 * activity. Both are marked read-only, which the removal policy of BulkLoadOperationType uses to
 * veto their removal.
 */
package org.alrania.integration.data.entity.sfdc;

import org.alrania.integration.data.entity.operation.pipeline.BulkLoadActivity;
import org.alrania.integration.data.entity.operation.pipeline.OperationTemplate;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;
import org.alrania.integration.data.entity.operation.pipeline.SourceActivity;

final class BulkLoadPipelineTemplate extends OperationTemplate {

    public static final String SOURCE_ROLE = "Source File";
    public static final String BULKLOAD_ROLE = "Bulk Load";

    public BulkLoadPipelineTemplate() {
        super(BulkLoadOperationType.TYPE);
    }

    @Override
    protected PipelineActivity[] createChain() {
        SourceActivity source = new SourceActivity(SOURCE_ROLE);
        source.setReadOnly(true);

        BulkLoadActivity bulkLoad = new BulkLoadActivity(BULKLOAD_ROLE);
        bulkLoad.setReadOnly(true);

        // The order sets the pipeline's flow, from the source into the bulk load.
        return new PipelineActivity[] { source, bulkLoad };
    }
}
