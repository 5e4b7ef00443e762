/*
 * Saves project data through the current managed project while holding the integration project
 * lock. Saving an entity writes that one entity and then the project relationships;
 * saveProjectRelations writes only the relationships. runSaveJob wraps both kinds of job: it takes
 * the lock, runs the job, logs a saving failure to the error log and rethrows it, and always
 * releases the lock.
 */
package org.alrania.integration.client.ui.interchange;

import java.util.Collection;
import java.util.Collections;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.client.project.CurrentProjectService;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.persist.InterchangeSavingException;
import org.alrania.integration.data.persist.ProjectPersistor;
import org.alrania.integration.data.project.IntegrationProjectLock;

final class SaveToDiskPersistor implements ProjectPersistor {

	private final CurrentProjectService currentProjectService;

	public SaveToDiskPersistor(CurrentProjectService currentProjectService) {
		this.currentProjectService = currentProjectService;
	}

	@Override
	public void save(IntegrationEntity entity) throws InterchangeSavingException {
		runSaveJob(new EntitySaver(Collections.<IntegrationEntity>singletonList(entity)));
	}

	@Override
	public void saveProjectRelations() throws InterchangeSavingException {
		runSaveJob(new StructureSaver());
	}

	private void runSaveJob(SaveJob job) throws InterchangeSavingException {
		// The lock is taken before the try, so the finally block releases it only after it was
		// actually acquired.
		IntegrationProjectLock.acquire();
		try {
			job.run();
		} catch (InterchangeSavingException e) {
			ErrorLog.attention(SaveToDiskPersistor.class, PackageResources.SaveWorker.SAVE_FAILED, e);
			// The exception is rethrown after logging, so callers still see the failure.
			throw e;
		} finally {
			IntegrationProjectLock.release();
		}
	}

	private interface SaveJob {

		void run() throws InterchangeSavingException;
	}

	private class EntitySaver implements SaveJob {

		private final Collection<? extends IntegrationEntity> entities;

		public EntitySaver(Collection<? extends IntegrationEntity> ents) {
			entities = ents;
		}

		@Override
		public void run() throws InterchangeSavingException {
			// save all of the entities
			ManagedProject project = currentProjectService.getManagedProject();
			// The managed project is looked up when the job runs, while the lock is held.
			for (IntegrationEntity entity : entities) {
				project.saveIntegrationEntity(entity);
			}

			// Relationships are saved once, after all the entities.
			project.saveProjectRelationships();
		}
	}

	private class StructureSaver implements SaveJob {

		@Override
		public void run() throws InterchangeSavingException {
			currentProjectService.getManagedProject().saveProjectRelationships();
		}
	}

}
