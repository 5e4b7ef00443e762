package org.alrania.integration.client.ui.entity.factory;

import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;

public interface UiEntityFactoryCallback {

	/**
	 * Event handler invoked before an entity is inserted into a project and
	 * available to the user.
	 * 
	 * @param entity
	 * 		newly created entity awaiting additional configuration
	 * @param defaultParent
	 * 		default location for the object
	 * @return
	 * 		a signal whether to continue the ui process or not, and if so where 
	 * 		the entity will be placed
	 */
	public Result preProjectInsertion(final IntegrationEntity entity, Folder defaultParent);

	/**
	 * Event handler invoked after the entity has been inserted into a project.
	 * 
	 * @param entity
	 * 		created entity
	 */
	public void postProjectInsertion(IntegrationEntity entity);

	/**
	 * Subclass this to override just one handler. By default it continues with the default parent
	 * and ignores post-insertion.
	 */
	public static class Adapter implements UiEntityFactoryCallback {

		/**
		 * This never cancels. defaultParent must be non-null, because continueProcess rejects
		 * null.
		 */
		@Override public Result preProjectInsertion(IntegrationEntity entity, Folder defaultParent) {
			return Result.continueProcess(defaultParent);
		}

		@Override public void postProjectInsertion(IntegrationEntity entity) {
		}
	}
}
