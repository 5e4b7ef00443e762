/*
 * Builds the download console: a server project tree limited to projects and operations, a
 * destination folder selector, a select-server action and a download button. An inner selection
 * source merges the tree selection and the chosen folder into one ProjectDownloadParams selection,
 * recomputed whenever either changes, and that selection drives the download action's enablement
 * and argument. A controller must be attached with setController before downloadProjectList runs,
 * before prepareForDisplay runs with automatic download on, and before any download. dispose
 * releases the controller and the binding of the model's talkingToServer state.
 */
package com.alrania.integration.client.ui.project.download.console;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.alrania.integration.client.admin.project.ProjectDownloaderCallback;
import com.alrania.integration.client.ui.project.download.ProjectDownloadParams;
import com.alrania.integration.client.ui.project.download.resources.ProjectDownloadResources;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

import org.apache.commons.lang.SystemUtils;
import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.application.ui.util.SingleLockWaitServiceBinding;
import org.alrania.application.ui.widget.FolderSelectorPanelBuilder;
import org.alrania.integration.client.project.ProjectLocation;
import org.alrania.integration.client.ui.project.info.FixedEntityTypeFilter;
import org.alrania.integration.client.ui.project.info.ProjectConsoleModel;
import org.alrania.integration.client.ui.project.info.ServerProjectsTree;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.system.Disposable;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.selection.AbstractSelectionAction;
import org.alrania.ui.selection.OrderedSelection;
import org.alrania.ui.selection.Selection;
import org.alrania.ui.selection.SelectionChangedEvent;
import org.alrania.ui.selection.SelectionFactory;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.selection.SelectionListeners;
import org.alrania.ui.selection.SelectionSource;
import org.alrania.ui.util.file.FileSelectionListener;
import org.alrania.ui.util.file.FileSelectorPanel;
import org.alrania.ui.wait.WaitService;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.panel.InvisiblePanel;
import org.alrania.util.preference.PreferencesKey;

public final class DownloadProjectConsole implements UiProvider, Disposable {

	private DownloadProjectController controller;
	private final SingleLockWaitServiceBinding waitHandler;
	private final ServerProjectsTree projectTree;
	private final FileSelectorPanel destinationSelector;
	private final SelectServerAction selectServerAction;
	private final DownloadProjectAction downloadProjectAction;
	private final SelectionSourceImpl selectionSource;
	private WaitService waitService = WaitService.NONE;
	private File defaultDownloadLocation;
	private boolean downloadAutomatically = true;

	public DownloadProjectConsole(ProjectConsoleModel model) {
		// Binds the model's talkingToServer state to the wait service that is set later through
		// setWaitService.
		waitHandler = new SingleLockWaitServiceBinding(model, "talkingToServer");
		// Assigned before createDestinationPanel, which reads it as the selector's default folder.
		defaultDownloadLocation = SystemUtils.getUserHome();
		projectTree = createProjectsTree(model);
		destinationSelector = createDestinationPanel();
		selectServerAction = new SelectServerAction();
		selectionSource = new SelectionSourceImpl();
		// Computes the initial selection before the action is created, so the action starts from
		// the current tree and folder state; both must already exist because updateSelection reads
		// them.
		selectionSource.updateSelection();
		downloadProjectAction = createDownloadProjectAction(selectionSource);
		projectTree.setDefaultAction(new DefaultAction());
		// Listeners are added last, once everything updateSelection touches has been built.
		listenToComponents();
	}

	private ServerProjectsTree createProjectsTree(ProjectConsoleModel model) {
		ServerProjectsTree projectTree = new ServerProjectsTree(model);
		projectTree.setTitle(ProjectDownloadResources.getString("Console.Tree.Title"));
		// Only projects and operations are shown, and of these only a selected IntegrationProject
		// yields a downloadable selection.
		projectTree.setFilterControl(new FixedEntityTypeFilter(
				ImmutableSet.of(EntityType.Project, EntityType.Operation)));
		projectTree.setToggleClickCount(-1);
		return projectTree;
	}

	private FileSelectorPanel createDestinationPanel() {
		FolderSelectorPanelBuilder builder = new FolderSelectorPanelBuilder();
		// This key is separate from the admin dialog's key, so the console remembers its own
		// destination.
		builder.setPreferenceKey(new PreferencesKey(DownloadProjectConsole.class, "Destination"));
		builder.setDefaultFolder(defaultDownloadLocation);
		return builder.buildPanel(null);
	}

	private DownloadProjectAction createDownloadProjectAction(SelectionSource selectionSource) {
		DownloadProjectAction action = new DownloadProjectAction();
		action.setSelectionSource(selectionSource);
		return action;
	}

	private void listenToComponents() {
		Listener l = new Listener();
		projectTree.getSelectionSource().addSelectionListener(l);
		destinationSelector.addFileSelectionListener(l);
	}

	public void setController(DownloadProjectController controller) {
		this.controller = controller;
		selectServerAction.setController(controller);
		downloadProjectAction.setController(controller);
		controller.addCallback(new ProjectDownloaderCallback.Adapter() {
			@Override
			public void downloadCompleted(ProjectLocation projectLocation) {
				destinationSelector.getSelectedFile();
			}
		});
	}

	@Override
	public void dispose() {
		// controller may be null if setController was never called; the wait binding is released
		// in either case.
		if (controller != null) {
			controller.dispose();
		}
		waitHandler.dispose();
	}

	public void setDownloadAutomatically(boolean downloadAutomatically) {
		this.downloadAutomatically = downloadAutomatically;
	}

	public void prepareForDisplay() {
		// When false, the list is loaded only by an explicit downloadProjectList call.
		if (downloadAutomatically) {
			downloadProjectList();
		}
	}

	public void downloadProjectList() {
		// Throws NullPointerException if no controller has been attached.
		controller.downloadProjectList();
	}

	@Override
	public void decorate(UiCanvas c) {
		new Layout().decorate(c);
	}

	@Override
	public void requestFocus() {
		projectTree.requestFocus();
	}

	public void setDefaultDownloadLocation(File file) {
		defaultDownloadLocation = file;
	}

	public void setWaitService(WaitService waitService) {
		// Null is rejected with NullPointerException, so WaitService.NONE must be used for no
		// waiting. The same service goes to the binding, so the binding and getWaitService refer
		// to the same service.
		this.waitService = Preconditions.checkNotNull(waitService);
		waitHandler.setWaitService(waitService);
	}

	public WaitService getWaitService() {
		return waitService;
	}

	public void setDownloadAvailable(boolean available) {
		downloadProjectAction.setDownloadAvailable(available);
	}

	public void setSelectServerActionEnabled(boolean enabled) {
		selectServerAction.setEnabled(enabled);
	}

	public void setDownloadProjectActionName(String name) {
		// Name is the standard Swing Action key, so this relabels the download button.
		downloadProjectAction.putValue("Name", name);
	}

	/**
	 * One listener serves both sources: a tree selection change or a new folder choice recomputes
	 * the combined selection.
	 */
	private final class Listener
	        implements SelectionListener, FileSelectionListener {

		@Override
		public void selectionChanged(SelectionChangedEvent e) {
			selectionSource.updateSelection();
		}

		@Override
		public void selectionChanged(File file) {
			selectionSource.updateSelection();
		}
	}

	private final class Layout {

		public void decorate(UiCanvas c) {
			// The control bar is on top, the tree in the middle and the download button at the
			// bottom.
			new BorderLayoutBuilder().northToSouth(controlPanel(),
					projectTree, southPanel()).deeplyNonOpaque().decorate(c);
		}

		private Object controlPanel() {
			return Horizontal.box().addAllWithSpace(20, selectServerAction,
					destinationPanel()).withBorder(Empty.border(0,  0, 10, 0));
		}

		private Object destinationPanel() {
			BoxBuilder panel = BoxBuilder.horizontal();
			panel.addAllWithSpace(5, "Save to:", destinationSelector);
			return panel;
		}

		private JComponent southPanel() {
			KongaButton downloadButton = new KongaButton(downloadProjectAction);
			WizardStyleSheet.SMALL_CAPTION_STYLE.makeOver(new AbstractButton[]{downloadButton});
			downloadButton.setUseMediumActionIcon(true);
			return InvisiblePanel.of(downloadButton);
		}
	}

	/**
	 * Exposes the selected project together with the chosen destination folder
	 * as a single {@link ProjectDownloadParams} selection.
	 */
	private final class SelectionSourceImpl implements SelectionSource {

		private final SelectionListeners listeners = new SelectionListeners();
		/**
		 * Starts empty and is replaced, not changed in place, by updateSelection.
		 */
		private Selection selection = OrderedSelection.EMPTY;

		@Override
		public Selection getSelection() {
			return selection;
		}

		@Override
		public void addSelectionListener(SelectionListener listener) {
			listeners.add(listener);
		}

		@Override
		public void removeSelectionListener(SelectionListener listener) {
			listeners.remove(listener);
		}

		public void updateSelection() {
			OrderedSelection newSelection = OrderedSelection.EMPTY;
			// The cast assumes the tree's selection source returns an OrderedSelection; any other
			// type throws ClassCastException.
			OrderedSelection selectedProjects = (OrderedSelection)
					projectTree.getSelectionSource().getSelection();
			// Params are produced only when exactly one item is selected, that item is an
			// IntegrationProject and a folder is chosen; several items, an operation node or no
			// folder all give EMPTY. For example, project Orders with folder /work gives
			// params(Orders, /work), and selecting a second node as well goes back to EMPTY.
			if (selectedProjects.size() == 1) {
				Object selectedItem = selectedProjects.head();
				if (selectedItem instanceof IntegrationProject) {
					File destinationFolder = destinationSelector.getSelectedFile();
					if (destinationFolder != null) {
						newSelection = SelectionFactory
								.newOrderedSelection(new ProjectDownloadParams(
										(IntegrationProject) selectedItem, destinationFolder));
					}
				}
			}
			// This is a reference comparison: no event fires when the old and new selections are
			// the same object, as when both are EMPTY, while a newly built selection counts as a
			// change.
			boolean changed = newSelection != selection;
			selection = newSelection;
			if (changed) {
				listeners.call().selectionChanged(
						new SelectionChangedEvent(this, newSelection));
			}
		}
	}

	private final class DefaultAction extends AbstractSelectionAction {

		@Override
		public void actionPerformed(final ActionEvent e) {
			// Runs on a later turn of the event queue and checks isEnabled then, so a default
			// action without a valid selection does nothing.
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					if (downloadProjectAction.isEnabled()) {
						downloadProjectAction.actionPerformed(e);
					}
				}
			});
		}
	}
}
