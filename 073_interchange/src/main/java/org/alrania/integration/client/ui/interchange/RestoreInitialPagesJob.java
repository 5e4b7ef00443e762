/*
 * Reopens the pages saved in the project UI state as a background UI job, reporting progress and
 * stopping at its cancellation checks. It opens the page of each remembered entity except the
 * active one, then opens the active one after the others. It may then open the Getting Started
 * page and finally schedules focus on a page. Each page is opened on the event thread while the
 * job waits, and a failure is logged instead of stopping the job.
 */
package org.alrania.integration.client.ui.interchange;

import java.awt.EventQueue;
import java.util.List;

import javax.swing.Action;

import org.alrania.application.ui.LoggingExceptionHandler;
import org.alrania.application.ui.ShowGettingStartedPagePreference;
import org.alrania.application.ui.job.UiJob;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.application.ui.window.editor.EditorService;
import org.alrania.integration.client.info.ClientInfo;
import org.alrania.integration.client.project.ProjectUiState;
import org.alrania.integration.client.ui.entity.EntityPageDisplayer;
import org.alrania.integration.client.ui.interchange.component.start.GettingStartedPage;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.ui.DelayedJob;
import org.alrania.ui.util.UiUtils;

final class RestoreInitialPagesJob extends UiJob {

	private final EntityPageDisplayer pageDisplayer;

	private final EditorService editorService;

	private final ProjectUiState state;

	private final Action openGettingStartedPageAction;

	public RestoreInitialPagesJob(
			EntityPageDisplayer pageDisplayer,
			EditorService editorService,
			ProjectUiState state,
			Action openGettingStartedPageAction) {

		super("Restore open pages");
		this.pageDisplayer = pageDisplayer;
		this.editorService = editorService;
		this.state = state;
		this.openGettingStartedPageAction = openGettingStartedPageAction;
	}

	@Override
	protected void runImpl() throws InterruptedException {
		setCompletionValue(0);

		List<IntegrationEntity> entitiesToDisplayOnStartUp =
			state.getEntitiesToDisplayOnStartUp();
		// n counts one step beyond the entities, so the loop never reports 100 itself. With three
		// entities and none of them active, n is 4 and progress goes 25, 50, 75, then 100 after
		// the loop.
		int n = entitiesToDisplayOnStartUp.size() + 1;
		int i = 0;
		IntegrationEntity activeEntityOnStartUp =
			state.getActiveEntityOnStartUp();

		for (IntegrationEntity entity : entitiesToDisplayOnStartUp) {
			if (isCancelled()) {
				return;
			}
			// The active entity is matched by identity, skipped here and opened after the loop.
			if (entity == activeEntityOnStartUp) {
				continue;
			}
			setMessage("Now opening the page for \"" + entity.getName() + "\"");
			openEditor(entity);
			i++;
			setCompletionValue(100 * i / n);
		}
		if (isCancelled()) {
			return;
		}
		if (activeEntityOnStartUp != null) {
			setMessage("Setting the active page");
			openEditor(activeEntityOnStartUp);
		}
		if (shouldShowGettingStartedPage()) {
			setMessage("Opening the Getting Started page");
			openGettingStartedPage();
		}
		// Set to 100 even when the active page or the Getting Started page was not opened.
		setCompletionValue(100);

		if (isCancelled()) {
			return;
		}
		setInitialFocus();
	}

	private boolean shouldShowGettingStartedPage() {
		// Without an action to run, the page is never shown.
		if (openGettingStartedPageAction == null) {
			return false;
		}
		if (isGettingStartedPageSuppressedBySystemProperty()) {
			return false;
		}
		// For the data loader client the page is shown whenever it is not suppressed, regardless
		// of the preference or whether it has been opened before.
		if (ClientInfo.isDataLoader()) {
			return true;
		}
		return ShowGettingStartedPagePreference.showPage()
				&& !GettingStartedPage.hasBeenOpened();
	}

	private boolean isGettingStartedPageSuppressedBySystemProperty() {
		// Boolean.getBoolean reads a JVM system property and is true only when its value is
		// "true", ignoring case.
		return Boolean.getBoolean("NoGettingStartedPage");
	}

	private void openGettingStartedPage() {
		UiUtils.runOnEventThreadAndWait(new Runnable() {

			@Override
			public void run() {
				// The action is run with a null event.
				openGettingStartedPageAction.actionPerformed(null);
			}
		}, new LoggingExceptionHandler(
			RestoreInitialPagesJob.class,
			"Failed to open the Getting Started page."));
	}

	private void openEditor(final IntegrationEntity entity) {
		UiUtils.runOnEventThreadAndWait(new Runnable() {

			@Override
			public void run() {
				pageDisplayer.openPage(entity);
			}
		}, new LoggingExceptionHandler(
			RestoreInitialPagesJob.class,
			"Failed to open the page for " + entity.getName()));

	}

	private void setInitialFocus() {
		EventQueue.invokeLater(new Runnable() {

			@Override
			public void run() {
				Editor page = getInitiallyFocusedPage();
				if (page != null) {
					giveFocusToPage(page);
				}
			}
		});
	}

	private Editor getInitiallyFocusedPage() {
		// The active editor is preferred, then the first open editor; with no editors open, focus
		// is left alone.
		Editor focused = editorService.getActiveEditor();
		if (focused != null) {
			return focused;
		}
		if (editorService.getNumberOfEditors() > 0) {
			return editorService.getOpenEditors()[0];
		}
		return null;
	}

	private void giveFocusToPage(final Editor page) {
		// Focus is requested through a delayed job rather than straight away.
		DelayedJob.createAndSchedule(500, new Runnable() {

			@Override
			public void run() {
				page.requestFocus();
			}
		});
	}
}
