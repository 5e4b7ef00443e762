/*
 * An on/off switch for debug mode, stored as the integer property debug_mode and offered for every
 * pipeline.
 */
package org.alrania.integration.data.entity.operation.options;

import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;

public final class RunInDebugModeOption extends BooleanOperationOption {

    public RunInDebugModeOption(boolean on) {
        super(on);
    }

    public RunInDebugModeOption(Operation operation) {
        // Only the value 1 means on. A value of 0, a missing value (default 0), or something like
        // 2 all read as off.
        super(operation.getIntProperty("debug_mode", 0) == 1);
    }

    public boolean isDebugModeEnabled() {
        return getValue();
    }

    @Override
    public void applyTo(Operation operation) {
        operation.setProperty("debug_mode", isDebugModeEnabled() ? 1 : 0);
    }

    @Override
    public boolean isApplicableFor(OperationPipeline pipeline) {
        return true;
    }

}
