/*
 * Wraps a DefaultEntityMover whose conflict resolver is a dialog backed by a delete handler over
 * the project persistor, and adds persistence to each move. executeMove delegates the move, then
 * submits a worker task that saves the project relations and each moved entity, returning the
 * moved list without waiting for that save. The remaining EntityMover methods pass straight
 * through to the wrapped mover.
 */
package org.alrania.integration.client.ui.interchange;

import java.util.List;

import org.alrania.application.Application;
import org.alrania.application.worker.ApplicationWorker;
import org.alrania.integration.client.ui.entity.move.DefaultEntityMover;
import org.alrania.integration.client.ui.entity.move.DialogConflictResolver;
import org.alrania.integration.client.ui.entity.move.EntityMover;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.functors.EntityFilters;
import org.alrania.integration.data.persist.InterchangeSavingException;
import org.alrania.integration.data.persist.ProjectPersistor;
import org.alrania.integration.data.project.DeleteRequestHandler;
import org.alrania.ui.wait.WaitService;

public final class InterchangeEntityMover implements EntityMover {

	private final ProjectPersistor projectPersistor;
	private final EntityMover decoratee;

	public InterchangeEntityMover(ProjectPersistor projectPersistor,
			WaitService waitService) {

		this.projectPersistor = projectPersistor;
		// createDecoratee reaches projectPersistor through createDeleteHandler, so the field must
		// be assigned before this call.
		decoratee = createDecoratee(waitService);
	}

	private EntityMover createDecoratee(WaitService waitService) {
		DefaultEntityMover mover = new DefaultEntityMover();
		mover.setConflictResolver(new DialogConflictResolver(
				createDeleteHandler(waitService)));
		return mover;
	}

	private DeleteRequestHandler createDeleteHandler(WaitService waitService) {
		DeleteRequestHandlerImpl deleteHandler = new DeleteRequestHandlerImpl(
				projectPersistor, EntityFilters.ACCEPTS_ALL);
		deleteHandler.setWaitService(waitService);
		return deleteHandler;
	}

	@Override
	public List<IntegrationEntity> executeMove(IntegrationEntity entity) {

		List<IntegrationEntity> movedEntities =
			decoratee.executeMove(entity);

		// The save is submitted with submitForParallel and runs apart from this call, so callers
		// get movedEntities back before they are written.
		new Persistor(movedEntities).save();

		return movedEntities;
	}

	private class Persistor implements ApplicationWorker.SafeRunnable {

		private final List<IntegrationEntity> toSave;

		public Persistor(List<IntegrationEntity> toSave) {
			this.toSave = toSave;
		}

		public void save() {
			Application.getWorker().submitForParallel(this);
		}

		@Override
		public void run() {
			try {
				// Relations are saved before the entities; an InterchangeSavingException from
				// either step ends the task, so entities after the failing one are not saved.
				projectPersistor.saveProjectRelations();
				for (IntegrationEntity entity : toSave) {
					projectPersistor.save(entity);
				}
			} catch (InterchangeSavingException e) {
				// Save failures are silently ignored.
			}
		}
	}

	@Override
	public boolean isAllowedTarget(IntegrationEntity potential) {
		return decoratee.isAllowedTarget(potential);
	}

	@Override
	public void setItemsToMove(List<? extends IntegrationEntity> items) {
		decoratee.setItemsToMove(items);
	}

	@Override
	public List<IntegrationEntity> getItemsToMove() {
		return decoratee.getItemsToMove();
	}
}
