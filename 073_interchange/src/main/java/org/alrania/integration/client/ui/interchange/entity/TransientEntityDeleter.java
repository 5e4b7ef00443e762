package org.alrania.integration.client.ui.interchange.entity;

import java.util.Collections;

import org.alrania.application.ui.window.AbstractWindowElementResource;
import org.alrania.application.ui.window.WindowElement;
import org.alrania.application.ui.window.WindowElementStateSpan;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.project.DeleteRequestHandler;

/**
 * Ties an entity to a window element for as long as it is open. When the element is disposed, the
 * entity is deleted through the delete handler if it was never made persistent.
 */
final class TransientEntityDeleter extends AbstractWindowElementResource {
	
	private final DeleteRequestHandler deleteHandler;
	private final IntegrationEntity entity;

	public TransientEntityDeleter(IntegrationEntity entity, DeleteRequestHandler deleteHandler) {
		// WHEN_OPEN ties this resource to the open span of the window element.
		super(WindowElementStateSpan.WHEN_OPEN);
		this.deleteHandler = deleteHandler;
		this.entity = entity;
	}
	
	@Override
	public void create(WindowElement windowElement) {
		super.create(windowElement);
	}
	
	@Override
	public void dispose(WindowElement windowElement) {
		// Entities that are no longer transient are kept. Only an entity that is still transient
		// at dispose is removed.
		if(entity.isTransient()) {
			deleteEntity();
		}
	}

	private void deleteEntity() {
		// The handler takes a list, so the single entity is wrapped in a one-element list.
		deleteHandler.deleteRequested(Collections.singletonList(entity));
	}

}
