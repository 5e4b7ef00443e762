/*
 * One operation setting: it writes itself into an operation and says whether a given pipeline
 * supports it.
 */
package org.alrania.integration.data.entity.operation.options;

import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;

public interface OperationOption {

    void applyTo(Operation operation);

    boolean isApplicableFor(OperationPipeline pipeline);

}
