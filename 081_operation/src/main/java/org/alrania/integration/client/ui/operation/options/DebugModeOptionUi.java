/*
 * Shows the debug-mode option as a single checkbox. It starts from the stored flag and is enabled
 * only when the option applies to the operation's pipeline.
 */
package org.alrania.integration.client.ui.operation.options;

import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.operation.flow.OperationWrapper;
import org.alrania.integration.data.entity.operation.options.OperationOptions;
import org.alrania.integration.data.entity.operation.options.RunInDebugModeOption;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;

public final class DebugModeOptionUi extends BooleanOperationOptionUi {

    /**
     * @param operation   Must not be {@code null}.
     */
    public DebugModeOptionUi(Operation operation) {
        this(operation.getOperationOptions(), operation.getPipeline());
    }

    public DebugModeOptionUi(OperationWrapper wrapper) {
        this(wrapper.getOptions(), wrapper.getPipeline());
    }

    /**
     * Both public constructors delegate here with the options and pipeline of an operation or a
     * wrapper.
     */
    private DebugModeOptionUi(OperationOptions options, OperationPipeline pipeline) {
        super("Run In &Debug Mode");
        RunInDebugModeOption debugOption = options.getDebugOption();
        setSelected(debugOption.isDebugModeEnabled());
        setEnabled(debugOption.isApplicableFor(pipeline));
    }

    /**
     * Built from the checkbox alone, so the flag is returned even when the checkbox is disabled.
     */
    public RunInDebugModeOption getDefinedOption() {
        return new RunInDebugModeOption(isSelected());
    }
}
