/*
 * Applies settings to an operation; NONE applies nothing.
 */
package org.alrania.integration.data.entity.operation;

import org.alrania.integration.data.entity.Operation;

public interface OperationPreferences {
	OperationPreferences NONE = new OperationPreferences() {
		@Override
		public void apply(Operation operation) {
		}
	};

	void apply(Operation operation);
}
