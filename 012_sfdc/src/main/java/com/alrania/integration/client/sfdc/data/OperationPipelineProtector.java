package com.alrania.integration.client.sfdc.data;

import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.SalesforceWizardEntity;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;

/**
 * Class responsible for setting the writable status of activities in the
 * activity pipeline of the previously created/edited operation. Implementations
 * should browse to the position where the activity is situated in the pipeline
 * and set the activity to be read-only.
 */
public abstract class OperationPipelineProtector {

  public final void protectPipeline(SalesforceWizardEntity wizardEntity,
      IntegrationEntityLookup lookup) {

    // Returns without changes when the operation or its pipeline cannot be found.
    Operation operation = lookup
        .getEntity(wizardEntity.getImplementingOperationId(), Operation.class);

    if (operation == null) {
      return;
    }

    OperationPipeline pipeline = operation.getPipeline();

    if (pipeline == null) {
      return;
    }

    // Protection works on a copy. The operation's pipeline is replaced only if the copy ends up
    // different; otherwise the copy is disposed.
    OperationPipeline pipelineCopy = new OperationPipeline(pipeline);

    protectPipeline(pipelineCopy);

    if (pipelineCopy.equals(pipeline)) {
      pipelineCopy.dispose();
    } else {
      operation.setPipeline(pipelineCopy);
    }
  }

  protected abstract void protectPipeline(OperationPipeline pipeline);

}
