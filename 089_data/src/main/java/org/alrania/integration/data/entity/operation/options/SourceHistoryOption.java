/*
 * An on/off switch for checking source history. It is offered only when the pipeline type supports
 * history and the pipeline's first source can have history.
 */
package org.alrania.integration.data.entity.operation.options;

import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;
import org.alrania.integration.data.entity.operation.pipeline.SourceActivity;

public final class SourceHistoryOption extends BooleanOperationOption {

    public SourceHistoryOption(boolean on) {
        super(on);
    }

    public SourceHistoryOption(Operation operation) {
        // The stored flag is inverted: ignore_history 0, or a missing value, means history is
        // checked, and any other value, such as 1 or 2, turns it off. applyTo writes 0 or 1 to
        // match.
        super(operation.getIntProperty("ignore_history", 0) == 0);
    }

    public boolean isHistoryChecked() {
        return getValue();
    }

    @Override
    public boolean isApplicableFor(OperationPipeline pipeline) {
        if (!pipeline.getType().hasSourceHistory()) {
            return false;
        }
        Source source = getSource(pipeline);
        return source != null && source.canHaveHistory();
    }

    @Override
    public void applyTo(Operation operation) {
        operation.setProperty("ignore_history", isHistoryChecked() ? 0 : 1);
    }

    /**
     * The first SourceActivity in order wins. Returns null when the pipeline has none, which
     * isApplicableFor treats as not applicable.
     */
    private static Source getSource(OperationPipeline pipeline) {
        for (PipelineActivity activity : pipeline.getActivities()) {
            if (activity instanceof SourceActivity) {
                return ((SourceActivity) activity).getContent();
            }
        }
        return null;
    }

}
