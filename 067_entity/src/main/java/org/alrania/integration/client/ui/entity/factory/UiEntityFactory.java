package org.alrania.integration.client.ui.entity.factory;

import org.alrania.integration.data.entity.EntityType;

/**
 * Both methods return nothing. Results reach the caller only through the callback.
 */
public interface UiEntityFactory {

	/**
	 * Creates a new entity of the specified type.
	 *
	 * @param entityType
	 * 		type of the entity to create
	 * @param callback
	 * 		handler for pre and post factory events
	 */
	public void createEntity(EntityType entityType, UiEntityFactoryCallback callback);

	/**
	 * Creates a new entity from a request.
	 */
	public void createEntity(Request request, UiEntityFactoryCallback callback);
}
