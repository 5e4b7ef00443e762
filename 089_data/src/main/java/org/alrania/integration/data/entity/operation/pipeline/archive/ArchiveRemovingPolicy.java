/*
 * Vetoes removing the source or target activity from an archive pipeline by throwing an exception
 * whose message names that end. Any other activity, such as a script, passes without an exception.
 */
package org.alrania.integration.data.entity.operation.pipeline.archive;

import org.alrania.integration.data.entity.operation.pipeline.ActivityRemovingPolicy;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;
import org.alrania.integration.data.entity.operation.pipeline.RemoveActivityVetoException;
import org.alrania.integration.data.entity.operation.pipeline.SourceActivity;
import org.alrania.integration.data.entity.operation.pipeline.TargetActivity;

public final class ArchiveRemovingPolicy implements ActivityRemovingPolicy {
    @Override
    public void checkRemovalAllowed(final PipelineActivity activity) throws RemoveActivityVetoException {
        // The checks use instanceof, so any SourceActivity or TargetActivity is vetoed whatever
        // its name or content.
        if (activity instanceof SourceActivity) {
            throw new RemoveActivityVetoException("The Source cannot be removed from an Archive operation.");
        } else if (activity instanceof TargetActivity) {
            throw new RemoveActivityVetoException("The Target cannot be removed from an Archive operation.");
        }
    }
}
