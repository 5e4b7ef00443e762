/*
 * Decides whether an operation can be started from the client in a given execution mode, returning
 * a RunnableStatus whose reason is a localised message.
 */
package org.alrania.integration.client.ui.operation.runner;

import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.operation.OperationExecutionMode;
import org.alrania.integration.data.entity.operation.RunnableStatus;

public class OperationClientStartChecker
{
	private final OperationExecutionMode mode;

	public OperationClientStartChecker(OperationExecutionMode mode)
	{
		this.mode = mode;
	}

	public RunnableStatus checkRunnableStatus(Operation op)
	{
		// The operation type's own verdict comes first and is returned unchanged when negative.
		RunnableStatus status = op.getOperationType().checkRunnable(mode);
		if (!status.isRunnable()) {
			return status;
		}

		if (op.getsSourceFromPreviousOperation()) {
			return notRunnable("NotRunnable.SourceFromPreviousOperation");
		}
		if (op.getsSourceFromHttpEndpoint()) {
			return notRunnable("NotRunnable.SourceFromHttpEndpoint");
		}

		return RunnableStatus.RUNNABLE;
	}

	private RunnableStatus notRunnable(String name)
	{
		return RunnableStatus.notRunnable(getNotRunnableMessage(name));
	}

	private String getNotRunnableMessage(String name)
	{
		// The mode is localised through RunOperation.Mode plus its enum name, e.g.
		// RunOperation.Mode.RUN, then placed into the reason text.
		String mode = Strings.get("RunOperation.Mode." + this.mode.name());
		return Strings.format(name, mode);
	}
}
