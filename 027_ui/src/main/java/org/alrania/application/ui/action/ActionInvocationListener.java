/*
 * Callback that receives the application action that was invoked.
 */
package org.alrania.application.ui.action;

public interface ActionInvocationListener {
	void actionInvoked(ApplicationAction action);
}
