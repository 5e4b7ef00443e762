/*
 * Marks the bulk load activity of an operation pipeline read-only. The base class supplies a copy
 * of the pipeline and keeps it only if this changed it.
 */
package com.alrania.integration.client.sfdc.data;

import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.sfdc.BulkLoadPipelineBrowser;

public final class BulkPipelineProtector extends OperationPipelineProtector {

  @Override
  protected void protectPipeline(OperationPipeline pipeline) {
    new BulkLoadPipelineBrowser(pipeline).getBulkLoadActivity().setReadOnly(
      true);
  }

}
