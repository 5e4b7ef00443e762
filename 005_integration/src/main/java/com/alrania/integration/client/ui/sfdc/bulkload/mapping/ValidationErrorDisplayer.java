/*
 * Receives a mapping validation error and shows its message and title in a non-blocking error
 * alert owned by the given component.
 */
package com.alrania.integration.client.ui.sfdc.bulkload.mapping;

import java.awt.Component;

import org.alrania.application.ui.NonBlockingAlert;
import org.alrania.system.callback.Receiver;

public final class ValidationErrorDisplayer implements Receiver<MappingsValidator.Error> {

	private final Component dialogOwner;
	
	public ValidationErrorDisplayer(Component dialogOwner) {
		this.dialogOwner = dialogOwner;
	}

	@Override
	public void handle(MappingsValidator.Error error) {
		NonBlockingAlert.error(dialogOwner, error.message, error.title);
	}

}
