/*
 * Gives typed access to a pipeline's bulk load activity and its SalesforceBulkLoad content. Both
 * setBulkLoad and getBulkLoad go through getBulkLoadActivity, so they throw IllegalStateException
 * when the pipeline holds no bulk load activity.
 */
package org.alrania.integration.data.entity.sfdc;

import org.alrania.integration.data.entity.SalesforceBulkLoad;
import org.alrania.integration.data.entity.operation.pipeline.BulkLoadActivity;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipelineBrowser;

public final class BulkLoadPipelineBrowser extends OperationPipelineBrowser {

    public BulkLoadPipelineBrowser(OperationPipeline pipeline) {
        super(pipeline);
    }

    public BulkLoadActivity getBulkLoadActivity() throws IllegalStateException {
        // Only the first bulk load activity is used; any later ones are ignored.
        BulkLoadActivity blaa = getPipeline().getFirstActivityOfType(BulkLoadActivity.class);
        if (blaa == null) {
            throw new IllegalStateException("The bulk load activity is missing");
        }
        return blaa;
    }

    public void setBulkLoad(SalesforceBulkLoad salesforceBulkLoad) {
        getBulkLoadActivity().setContent(salesforceBulkLoad);
    }

    public SalesforceBulkLoad getBulkLoad() {
        return getBulkLoadActivity().getContent();
    }
}
