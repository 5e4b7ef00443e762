/*
 * Supplies a new OperationRunner for each run request.
 */
package org.alrania.integration.client.ui.operation.runner;

public interface OperationRunnerFactory
{
	OperationRunner newRunner();
}
