/*
 * Handles a delete request in stages. First the delete gate may refuse the selection outright.
 * Then a DependencyChecker expands folders, gathers dependencies, asks for confirmation when
 * something depends on the items, and runs the wizard-item check. Only on a green light is the
 * selection removed from the project under the project lock, together with the orphans and
 * dependants marked for deletion. After that, dependants that survive are saved to disk.
 * deleteRequested returns true only when the deletion ran.
 */
package org.alrania.integration.client.ui.interchange;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.BusyWorker;
import org.alrania.integration.client.ui.interchange.delete.AffectedDependenciesConfirmer;
import org.alrania.integration.client.ui.interchange.delete.Dependencies;
import org.alrania.integration.client.ui.interchange.delete.WizardItemDeleteChecker;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.integration.data.persist.InterchangeSavingException;
import org.alrania.integration.data.persist.ProjectPersistor;
import org.alrania.integration.data.project.DeleteRequestHandler;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.IntegrationProjectLock;
import org.alrania.integration.data.project.ProjectUtils;
import org.alrania.ui.wait.WaitService;

public final class DeleteRequestHandlerImpl implements DeleteRequestHandler {
	
	private final ProjectPersistor persistor;
	/**
	 * These defaults make the handler usable without setup: no wait indication, and a gate that
	 * lets every selection through.
	 */
	private WaitService waitService = WaitService.NONE;
	private Predicate<List<? super IntegrationEntity>> deleteGate = Predicates.alwaysTrue();
	private final EntityFilter publicTypesFilter;

	public DeleteRequestHandlerImpl(ProjectPersistor persistor, EntityFilter publicTypesFilter) {
		this.persistor = persistor;
		this.publicTypesFilter = publicTypesFilter;
	}

	public void setDeleteGate(Predicate<List<? super IntegrationEntity>> deleteGate) {
		this.deleteGate = deleteGate;
	}

	public void setWaitService(WaitService waitService) {
		this.waitService = waitService;
	}

	public boolean deleteRequested(List<IntegrationEntity> selectedItems) {
		// A gate refusal ends the request here, before any dependency data is built.
		if ( !isAllowed(selectedItems)) {
			return false;
		}

		// The project may be null; the checker then sees no dependencies and deleteImpl skips the
		// project call.
		final IntegrationProject project = ProjectUtils.getProject(selectedItems);
		final DependencyChecker check = new DependencyChecker(
				project, publicTypesFilter, persistor, selectedItems);
		if (check.isGreenLight()) {
			delete(project, selectedItems, check);
			return true;
		}
		return false;
	}

	private boolean isAllowed(List<IntegrationEntity> selectedItems) {
		return deleteGate.apply(selectedItems);
	}

	private void delete(final IntegrationProject project,
			final List<IntegrationEntity> items,
			final DependencyChecker check) {
		// Wraps the deletion in a BusyWorker that uses the configured wait service, started with
		// runInCallingThread.
		new BusyWorker(waitService) {
			protected void doWork() {
				deleteImpl(project, items, check);
			}
		}.runInCallingThread();
	}

	private void deleteImpl(IntegrationProject project, List<IntegrationEntity> selectedItems,
			DependencyChecker check) {
		// A set removes overlap, so an orphan that was also selected is deleted once; for example,
		// selecting A, with orphan O and dependant D marked for deletion, yields {A, O, D}.
		final Set<IntegrationEntity> toDelete = Sets.newHashSet(selectedItems);
		toDelete.addAll(check.getOrphansToDelete());
		toDelete.addAll(check.getDependenciesToDelete());

		// Only the project change is locked, and release sits in finally so a failing delete does
		// not leave the lock held.
		IntegrationProjectLock.acquire();
		try {
			if (project != null) {
				project.deleteItems(toDelete);
			}
		} finally {
			IntegrationProjectLock.release();
		}
		// Surviving dependants are saved after the lock is released and only once the deletion has
		// got this far.
		check.saveAffectedEntities();
	}

	/**
	 * Computes the deletion plan for one request; isGreenLight must run before the getters,
	 * because it fills the fields that otherwise stay null.
	 */
	private static class DependencyChecker {

		private final IntegrationProject project;
		private final ProjectPersistor persistor;
		private final EntityFilter publicTypesFilter;
		private final Set<IntegrationEntity> toBeDeleted;
		private final Dependencies dependencies;
		/**
		 * Null until isGreenLight passes confirmation; orphansToDelete is set only when the wizard
		 * check also passes.
		 */
		private Set<IntegrationEntity> allItemsThatWillBeDeleted;
		/**
		 * Stays null when no surviving dependant exists, and saveAffectedEntities treats null as
		 * nothing to save.
		 */
		private Set<IntegrationEntity> entitiesToSave;
		private Set<IntegrationEntity> orphansToDelete;

		public DependencyChecker(IntegrationProject project, EntityFilter publicTypesFilter,
				ProjectPersistor persistor, List<IntegrationEntity> selectedItems) {
			this.project = project;
			this.persistor = persistor;
			this.publicTypesFilter = publicTypesFilter;
			toBeDeleted = Sets.newHashSet();

			for (IntegrationEntity ie : selectedItems) {
				collectEntitiesToBeDeleted(ie);
			}

			dependencies = getDependencies(toBeDeleted);
		}

		/**
		 * Recurses through folders so every nested child joins the set; a child reached twice, say
		 * selected and also inside a selected folder, is kept once.
		 */
		private void collectEntitiesToBeDeleted(IntegrationEntity ie) {
			toBeDeleted.add(ie);
			if (ie instanceof Folder) {
				final Folder folder = (Folder) ie;
				for (IntegrationEntity child : folder.getAllChildren()) {
					collectEntitiesToBeDeleted(child);
				}
			}
		}

		private Dependencies getDependencies(Collection<IntegrationEntity> entitiesToUpdate) {
			// Without a project there is nothing to look up, so the request goes ahead with no
			// confirmation step.
			if (project == null) {
				return Dependencies.empty();
			}

			// Wraps the project's current dependencies and registers the entities to be deleted
			// with them.
			final Dependencies deps = new Dependencies(project.getCurrentDependencies());
			deps.addDependencies(entitiesToUpdate);
			return deps;
		}

		public boolean isGreenLight() {
			boolean greenlight;
			try {
				greenlight = true;
				// Confirmation is asked for only when something depends on the deletion; a refusal
				// skips all later steps and returns false.
				if ( !dependencies.isEmpty()) {
					greenlight = confirmSave(dependencies);
				}
				if (greenlight) {
					// Both collections are built before the wizard check, which takes
					// allItemsThatWillBeDeleted as input.
					collectEntitiesToSave(dependencies);
					collectAllItemsThatWillBeDeleted(dependencies);
					var checker = new WizardItemDeleteChecker(
							allItemsThatWillBeDeleted, dependencies);
					greenlight = checker.isGreenlighted(publicTypesFilter);
					if (greenlight) {
						orphansToDelete = checker.getOrphansToDelete();
					}
				}
			} finally {
				// The dependencies are disposed whether the checks pass, fail or throw.
				dependencies.dispose();
			}
			return greenlight;
		}

		private boolean confirmSave(Dependencies deps) {
			return new AffectedDependenciesConfirmer(deps).isGreenLighted(publicTypesFilter);
		}

		private void collectEntitiesToSave(Dependencies deps) {
			// Dependants that survive the deletion need saving. For example, deleting A where B
			// and C depend on A and C will also be deleted puts B here and C into
			// allItemsThatWillBeDeleted.
			for (IntegrationEntity ie : deps.getDependantObjects()) {
				if (deps.willBeDeleted(ie)) {
					continue;
				}
				if (entitiesToSave == null) {
					entitiesToSave = Sets.newHashSet();
				}
				entitiesToSave.add(ie);
			}
		}

		private void collectAllItemsThatWillBeDeleted(Dependencies deps) {
			// Copies toBeDeleted, folder children included, then adds the dependants marked for
			// deletion.
			allItemsThatWillBeDeleted = Sets.newHashSet(toBeDeleted);
			for (IntegrationEntity ie : deps.getDependantObjects()) {
				if (deps.willBeDeleted(ie)) {
					allItemsThatWillBeDeleted.add(ie);
				}
			}
		}

		public void saveAffectedEntities() {
			if (entitiesToSave != null) {
				new SaveJob(persistor, entitiesToSave).run();
			}
		}

		public Set<IntegrationEntity> getDependenciesToDelete() {
			return dependencies.getDependenciesThatWillBeDeleted();
		}

		public Set<IntegrationEntity> getOrphansToDelete() {
			return orphansToDelete;
		}
	}

	/**
	 * Saves each entity on its own, so one failure does not stop the rest. Failures are collected
	 * per entity and reported to the user once all are tried.
	 */
	private static class SaveJob {

		private final ProjectPersistor persistor;
		private final Set<IntegrationEntity> entitiesToSave;
		private final Map<IntegrationEntity, InterchangeSavingException> failures;

		public SaveJob(ProjectPersistor persistor, Set<IntegrationEntity> entitiesToSave) {
			// saveAffectedEntities builds a job only for a non-null set.
			assert entitiesToSave != null;

			this.persistor = persistor;
			this.entitiesToSave = entitiesToSave;
			failures = Maps.newHashMap();
		}

		public void run() {
			for (IntegrationEntity ie : entitiesToSave) {
				saveEntity(ie);
			}
			if ( !failures.isEmpty()) {
				// One message covers all failures: it gives the count and attaches whichever
				// exception the hash map yields first. For example, three saves with two failures
				// report "Could not save 2 dependent entities".
				ErrorLog.attention(DeleteRequestHandlerImpl.class, "Could not save " + failures.size()
						+ " dependent entities", failures.values().iterator().next());
			}
		}

		private void saveEntity(IntegrationEntity ie) {
			try {
				persistor.save(ie);
			} catch (InterchangeSavingException e) {
				failures.put(ie, e);
			}
		}
	}
}
