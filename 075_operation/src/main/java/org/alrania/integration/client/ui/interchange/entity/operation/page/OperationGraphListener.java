/*
 * Single-method callback interface whose implementers receive graphRebuilt notifications.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.page;

public interface OperationGraphListener {
	public abstract void graphRebuilt();
}
