/*
 * Tracks a page's pending save jobs by id, so a newer job replaces an older one with the same id.
 * registeredJobs holds the current job for each id, savedJobs the jobs already saved, and
 * jobsToRevert the saved jobs later replaced or undone. Each add posts an undoable edit to the
 * page, and that edit's undo and redo move jobs between these collections. doSave reverts first,
 * then saves each registered job not yet saved.
 */
package org.alrania.integration.client.ui.interchange.component.page.entity;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.HashMap;
import java.util.Set;

import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

class EntityPageSaveJobManager {

	private final IntegrationEntityPage page;
	private final HashMap<String, EntityPageSaveJob> registeredJobs;
	private final Set<EntityPageSaveJob> savedJobs;
	private final Set<EntityPageSaveJob> jobsToRevert;

	public EntityPageSaveJobManager(IntegrationEntityPage page) {
		assert page != null;
		this.page = page;
		registeredJobs = Maps.newHashMap();
		savedJobs = Sets.newHashSet();
		jobsToRevert = Sets.newHashSet();
	}

	public void add(EntityPageSaveJob job) {
		EntityPageSaveJob previousJob = registeredJobs.put(job.getId(), job);
		// Example: if A with id x was saved and B with id x is added, A moves to jobsToRevert; an
		// unsaved A is just dropped.
		if (previousJob != null && savedJobs.remove(previousJob)) {
			jobsToRevert.add(previousJob);
		}
		page.forceInputChangeEvent(this);
		page.undoableEditHappened(new UndoableEditEvent(this, new Edit(job, previousJob)));
	}

	public void doSave() {
		// Reverts run before saves, so a replaced job is undone before its successor is saved.
		for (EntityPageSaveJob job : jobsToRevert) {
			job.postSaveRevert();
		}

		try {
			for (EntityPageSaveJob job : registeredJobs.values()) {
				// The savedJobs check makes repeated doSave calls save each job only once.
				if (!jobsToRevert.contains(job) && !savedJobs.contains(job)) {
					job.save();
					savedJobs.add(job);
				}
			}
		}
		finally {
			// Cleared even if a save throws, so the reverts already done do not run again.
			jobsToRevert.clear();
		}
	}

	private class Edit extends AbstractUndoableEdit {

		private final EntityPageSaveJob newJob;
		private final EntityPageSaveJob replacedJob;

		public Edit(EntityPageSaveJob newJob, EntityPageSaveJob replacedJob) {
			this.newJob = newJob;
			this.replacedJob = replacedJob;
		}

		@Override
		public String getPresentationName() {
			return newJob.getDescription();
		}

		@Override
		public void redo() throws CannotRedoException {
			super.redo();
			registeredJobs.put(newJob.getId(), newJob);
			jobsToRevert.remove(newJob);
			newJob.redoWithoutSaving();

			// As in add, a replaced job that was saved is queued for revert again.
			if (replacedJob != null && savedJobs.remove(replacedJob)) {
				jobsToRevert.add(replacedJob);
			}
		}

		@Override
		public void undo() throws CannotUndoException {
			super.undo();
			String id = newJob.getId();
			registeredJobs.remove(id);
			newJob.undoWithoutSaving();

			// Undoing a job that was already saved queues it for revert on the next save.
			if (savedJobs.remove(newJob)) {
				jobsToRevert.add(newJob);
			}

			if (replacedJob != null) {
				// The restored job is absent from savedJobs, so the next doSave saves it again.
				registeredJobs.put(id, replacedJob);
				jobsToRevert.remove(replacedJob);
			}

		}
	}
}
