/*
 * Plugs archive operations into pipeline auto-completion with nothing to do. The complete method
 * leaves both the pipeline and the activity untouched, and the lookup is only handed on to the
 * base class.
 */
package org.alrania.integration.data.entity.operation.pipeline.archive;

import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;
import org.alrania.integration.data.entity.operation.pipeline.PipelineAutoCompleter;

public final class ArchiveAutoCompleter extends PipelineAutoCompleter {
    public ArchiveAutoCompleter(final IntegrationEntityLookup lookup) {
        super(lookup);
    }

    @Override
    public void complete(final OperationPipeline pipeline, final PipelineActivity activity) {}
}
