package org.alrania.integration.client.ui.interchange.entity.operation.graph2d;

/**
 * Provides content for a pipeline activity.
 *
 * @param <C> the type of the activity content provided
 */
public interface ActivityContentProvider<C> {
	/**
	 * Lets the user choose existing content for the activity.
	 */
	void selectExisting();

	boolean isCreateNewSupported();

	void createNew();
}
