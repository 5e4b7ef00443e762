/*
 * Saves and restores a project's UI layout through its ProjectUiState. saveState clears the stored
 * state, records the entities of open IntegrationEntityPage editors and which one is active,
 * records expanded tree nodes as EntityDescriptors, then writes it via saveUiState. restoreState
 * reapplies the tree expansion, then opens the saved pages in a UiJob and, when the job ends,
 * queues marking the active editor's object active and calls whenDone. Failures to write the state
 * are posted as error messages rather than thrown.
 */
package org.alrania.integration.client.ui.interchange;

import com.google.common.collect.Lists;

import java.awt.EventQueue;
import java.util.Collections;
import java.util.List;

import javax.swing.Action;

import org.alrania.application.ui.job.JobStatusAdapter;
import org.alrania.application.ui.job.JobStatusChangedEvent;
import org.alrania.application.ui.job.UiJob;
import org.alrania.application.ui.window.ActiveObjectService;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.application.ui.window.editor.EditorService;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.project.ProjectUiState;
import org.alrania.integration.client.ui.entity.EntityPageDisplayer;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.content.ProjectContentViewer;
import org.alrania.integration.data.entity.EntityDescriptor;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.persist.InterchangeSavingException;
import org.alrania.ui.event.ApplicationMessageEvent;

public final class InterchangeUiState {

	public static void resetState(ManagedProject project) {
		// Writes the cleared state to disk, so a later restore finds no saved pages or expansion
		// to apply.
		project.getUiState().reset();
		saveStateToDisk(project);
	}

	public static void saveState(ManagedProject project,
			ProjectContentViewer contentViewer, EditorService editorService) {

		ProjectUiState projectUiState =
				project.getUiState();
		// Resetting first keeps entries from an earlier save from surviving next to the new ones.
		projectUiState.reset();
		processDisplayedEntities(projectUiState, editorService);
		processExpandedNodes(projectUiState, contentViewer);
		saveStateToDisk(project);
	}

	private static void processDisplayedEntities(
			ProjectUiState projectUiState, EditorService editorService) {

		Editor activeEditor = editorService.getActiveEditor();
		List<IntegrationEntity> entities = Lists.newArrayList();

		for (Editor editor : editorService.getOpenEditors()) {
			// Editors of other types are left out; if the active editor is one of them, no active
			// entity is recorded.
			if (editor instanceof IntegrationEntityPage) {
				IntegrationEntityPage page = (IntegrationEntityPage) editor;
				IntegrationEntity entity = page.getObject();
				entities.add(entity);
				// Reference comparison: only the exact active editor instance sets the start-up
				// active entity.
				if (editor == activeEditor) {
					projectUiState.setActiveEntityOnStartUp(entity);
				}
			}
		}

		projectUiState.setEntitiesToDisplayOnStartUp(entities);
	}

	private static void processExpandedNodes(
			ProjectUiState projectUiState, ProjectContentViewer contentViewer) {

		List<EntityDescriptor> descriptors = Lists.newArrayList();

		for (IntegrationEntity entity : contentViewer.getExpandedEntities()) {
			descriptors.add(new EntityDescriptor(entity));
		}

		projectUiState.setExpandedOnStartUp(descriptors);
	}

	private static void saveStateToDisk(ManagedProject project) {
		try {
			project.saveUiState();
		} catch (InterchangeSavingException e) {
			ApplicationMessageEvent.postErrorMessage(InterchangeUiState.class,
					PackageResources.UiState.getSaveFailed(e));
		}
	}

	public static void restoreState(ManagedProject project,
			ProjectContentViewer contentViewer, EditorService editorService,
			ActiveObjectService activeObjectService,
			EntityPageDisplayer entityPageDisplayer, Action dummyAction,
			Runnable whenDone) {

		ProjectUiState projectUiState =
				project.getUiState();
		setInitialTreeExpansionState(projectUiState, contentViewer);
		setInitiallyOpenedPages(projectUiState, editorService,
				activeObjectService, entityPageDisplayer, dummyAction, whenDone);
	}

	private static void setInitialTreeExpansionState(
			ProjectUiState projectUiState, ProjectContentViewer contentViewer) {

		List<IntegrationEntity> descriptors = projectUiState.getExpandedOnStartUp();
		// A null or empty list leaves the viewer's current expansion untouched.
		if (descriptors == null || descriptors.isEmpty()) {
			return;
		}

		contentViewer.setExpandedEntities(descriptors);
	}

	private static void setInitiallyOpenedPages(ProjectUiState projectUiState,
			final EditorService editorService,
			final ActiveObjectService activeObjectService,
			EntityPageDisplayer entityPageDisplayer, Action dummyAction,
			final Runnable whenDone) {

		// With no saved pages and no dummy action there is nothing to open, so whenDone runs at
		// once on the calling thread and no job is created.
		if (!projectUiState.hasEntitiesToDisplayOnStartup() &&
				dummyAction == null) {

			whenDone.run();
			return;
		}

		UiJob job = new RestoreInitialPagesJob(entityPageDisplayer,
				editorService, projectUiState, dummyAction);
		job.setUseProgressDialog(500);
		job.addJobStatusListener(new JobStatusAdapter() {

			@Override
			public void jobEnded(JobStatusChangedEvent event) {
				// setActiveObject only queues its work with invokeLater, so whenDone can run
				// before the active objects are set.
				setActiveObject(activeObjectService, editorService);
				whenDone.run();
			}
		});
		job.submit();
	}

	private static void setActiveObject(
			final ActiveObjectService activeObjectService,
			final EditorService editorService) {

		EventQueue.invokeLater(new Runnable() {

			@Override
			public void run() {
				Editor activeEditor = editorService.getActiveEditor();
				// If no editor is active after the restore, the active objects are left unchanged.
				if (activeEditor != null) {
					activeObjectService.setActiveObjects(editorService,
							Collections.singletonList(activeEditor.getObject()));
				}
			}
		});
	}

	/**
	 * Private constructor: the class only holds static methods and is never instantiated.
	 */
	private InterchangeUiState() {
	}
}
