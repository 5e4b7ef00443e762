/*
 * Builds an editor for a local file location from a required folder field, a shared file-location
 * subpanel without login controls, and a Browse action. The constructor loads the location into
 * the fields, fills an empty folder with a suggested parent, and registers the folder field, but
 * the visible layout is built only in display. apply writes the folder and file settings back to
 * the location and then updates the cache if one was set. Browse is enabled only while the current
 * server name contains "LOCALHOST", and a connection listener rechecks this. A browse selection
 * becomes one undoable edit covering both folder and file name.
 */
package org.alrania.integration.client.ui.interchange.location.local;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.UndoableEditEvent;
import javax.swing.filechooser.FileFilter;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.application.ui.widget.ApplicationFileChooser;
import org.alrania.application.ui.widget.InputFieldFactory;
import org.alrania.integration.client.datalocation.cache.LocalFileLocationCache;
import org.alrania.integration.client.server.ServerConnectionEvent;
import org.alrania.integration.client.server.ServerConnectionListener;
import org.alrania.integration.client.server.ServerConnectionService;
import org.alrania.integration.client.server.ServerManager;
import org.alrania.integration.client.ui.entity.LastLocalFile;
import org.alrania.integration.client.ui.interchange.component.page.panel.IntegrationDataPanelException;
import org.alrania.integration.client.ui.interchange.location.panel.DataLocationPanel;
import org.alrania.integration.client.ui.interchange.location.panel.FileLocationPanel;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.location.LocalFileLocation;
import org.alrania.ui.Size;
import org.alrania.ui.layout.GridBagLayoutPanel;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.util.file.FileChooser;
import org.alrania.ui.util.file.RecentFileStore;
import org.alrania.ui.widget.panel.InvisiblePanel;

/**
 * Edits a local file location.
 */
@SuppressWarnings("serial")
public final class LocalFileLocationPanel extends DataLocationPanel {
	private final FolderPathField parentFolderField;
	private final FileLocationPanel fileLocationPanel;
	private final BrowseAction browseAction;
	/**
	 * Note shown beside the Browse button; it is emptied whenever browsing is allowed.
	 */
	private final JLabel lblNote = new JLabel("");
	/**
	 * Stays null unless setCache is called, in which case apply skips the cache update.
	 */
	private LocalFileLocationCache cache;
	private ServerConnectionService serverConnectionService;
	private ServerConnectionListener serverConnectionListener;

	/**
	 * Must be called before display and dispose, since both use the service. The registered
	 * listener keeps the Browse state in step with connection changes.
	 */
	public void setServerManager(ServerManager serverConnectionService) {
		this.serverConnectionService = serverConnectionService;
		setupServerConnectionListener();
		this.serverConnectionService.addServerConnectionListener(serverConnectionListener);
	}

	private void setupServerConnectionListener() {
		this.serverConnectionListener = new ServerConnectionListener() {
			public void serverConnectionChanged(ServerConnectionEvent event) {
				setBrowseBasedOnConnection();
			}
		};
	}

	private void setBrowseBasedOnConnection() {
		String serverName = serverConnectionService.getCurrentServerName();
		// The check is a case-insensitive substring match, so "localhost:8080" enables Browse
		// while a null or remote name disables it.
		if (serverName != null && serverName.toUpperCase().contains("LOCALHOST")) {
			browseAction.setEnabled(true);
			lblNote.setText("");
		} else {
			browseAction.setEnabled(false);
			lblNote.setForeground(Color.RED);
			lblNote.setText("Browse is only enabled when you are connected to the "
					+ ApplicationConfiguration.getCompanyName() + " server installed on this machine.");
		}
	}

	public LocalFileLocationPanel(LocalFileLocation location, SourceTarget target) {
		super(location, target);
		// Column width shared by the folder field and the file subpanel.
		final int MAX_FIELD_WIDTH = 40;
		LastLocalFile lastLocalFile = LastLocalFile.forType(target);

		parentFolderField = createParentPathField(MAX_FIELD_WIDTH);

		fileLocationPanel = new FileLocationPanel(location, target, false, this, MAX_FIELD_WIDTH) {
			@Override
			protected boolean needsLoginControls() {
				return false;
			}
		};

		browseAction = new BrowseAction(lastLocalFile.getRecentFileStore(), target);

		// Must run after both fields exist because it writes into them. The suggestion step
		// follows it, so a folder already saved in the location wins over the suggestion.
		reset();
		ensureParentFolderHasValue(lastLocalFile);
		parentFolderField.addToParent(this);
	}

	private static FolderPathField createParentPathField(int width) {
		FolderPathField f = new FolderPathField("Folder",
				"&Folder - Local path on machine where "
						+ "Alrania Integration Server is installed",
				Size.columns(width));

		f.setAllowDriveLetter(true);
		f.setAllowFileshares(true);
		f.setRequired(true);
		return f;
	}

	private void ensureParentFolderHasValue(LastLocalFile lastLocalFile) {
		if (parentFolderField.isEmpty()) {
			// The suggested parent comes from the last-used-file record for this source or target
			// type.
			File parent = lastLocalFile.getSuggestedParent();
			parentFolderField.setValue(parent.getAbsolutePath());
		}
	}

	public void setCache(LocalFileLocationCache cache) {
		this.cache = cache;
		// Completion suggestions are read live from the cache's folder paths.
		parentFolderField.installAutoCompletion(new FolderPathHistory(cache));
	}

	@Override
	protected void reset() {
		LocalFileLocation loc = getDisplayedObject();
		parentFolderField.setValue(loc.getFolderPath());
		fileLocationPanel.reset(loc);
	}

	@Override
	public LocalFileLocation getDisplayedObject() {
		return (LocalFileLocation) super.getDisplayedObject();
	}

	@Override
	public void apply() throws IntegrationDataPanelException {
		LocalFileLocation loc = getDisplayedObject();
		// The stored value is the auto-trimmed folder text.
		loc.setFolderPath(parentFolderField.getValue());
		fileLocationPanel.apply(loc);
		// The cache is updated only after the location has been fully written.
		updateCache(loc);
	}

	private void updateCache(LocalFileLocation loc) {
		if (cache != null) {
			cache.update(loc);
		}
	}

	@Override
	public void display() {
		super.display();
		// The components are created afresh and wrapped on each call.
		doLayout();
	}

	private void doLayout() {
		TwoColumnPanel buttonPanel = new TwoColumnPanel();
		buttonPanel.container().setLayout(new FlowLayout(FlowLayout.LEFT));
		buttonPanel.addRow(InvisiblePanel.of(browseAction), lblNote);
		OneColumnPanel container = new OneColumnPanel();
		container.withInsets(3, 5, 10, 10);
		container.add((GridBagLayoutPanel) buttonPanel);
		container.add(InputFieldFactory.getCapsule(parentFolderField));

		JPanel filePanel = InvisiblePanel.newPanel();
		fileLocationPanel.layoutComponents(filePanel, null);
		container.add(filePanel);
		wrap(container);
		// Runs after layout so the button state and note reflect the current connection.
		setBrowseBasedOnConnection();
	}

	@Override
	public void setInitialFocus() {
		parentFolderField.requestFocus();
	}

	@Override
	public void dispose() {
		super.dispose();
		// Depends on setServerManager having been called earlier.
		serverConnectionService.removeServerConnectionListener(serverConnectionListener);
	}

	/**
	 * "Browse..." action.
	 */
	private class BrowseAction extends AbstractAction {
		private final RecentFileStore recentFileStore;
		private final SourceTarget target;

		public BrowseAction(RecentFileStore recentFileStore, SourceTarget target) {
			super(ApplicationResources.getString("Browse.Action"));
			this.recentFileStore = recentFileStore;
			this.target = target;
			putValue(SHORT_DESCRIPTION, "Open a file browser and select the file you want to use.");
		}

		public void actionPerformed(ActionEvent e) {
			// Deferred with invokeLater so the chooser opens after the current event has finished
			// processing.
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					browse();
				}
			});
		}

		private void browse() {
			File file = selectFile();
			if (file == null) {
				return;
			}
			String oldFolder = parentFolderField.getValue();
			// Captured so that choosing a directory keeps the current file name.
			String oldName = fileLocationPanel.getFileFilterString();

			BrowseEdit edit = new BrowseEdit(oldFolder, oldName, file);
			// No edit or event is produced when the selection matches the current values.
			if (edit.isChange()) {
				updateUi(edit);
			}
		}

		private File selectFile() {
			FileChooser fc = ApplicationFileChooser.getInstance(null);
			fc.setSelectionMode(FileChooser.SelectionMode.FILES_AND_DIRECTORIES);

			// Source opens a file for reading, and otherwise a save dialog is shown. Both dialogs
			// accept files or directories and are seeded with the recent-file store.
			if (target == SourceTarget.Source) {
				return fc.getFileToOpen(getUi(), (FileFilter) null, recentFileStore, "Select a source file");
			} else {
				return fc.getFileToSave(getUi(), (FileFilter) null, recentFileStore, "Select a target file");
			}
		}

		private void updateUi(BrowseEdit edit) {
			// Change events are suppressed while both values are set. One combined input-changed
			// event and one undoable edit are then fired, so a single undo restores both values.
			setSendInputChangeEvents(false);
			setSendInputChangeEvents(false);
			parentFolderField.setValue(edit.getNewFolder());
			fileLocationPanel.setFileFilterString(edit.getNewName());
			setSendInputChangeEvents(true);
			setSendInputChangeEvents(true);
			fireInputChanged(null, null);
			fireUndoableEditEvent(new UndoableEditEvent(this, edit));
		}
	}

	/**
	 * UndoableEdit for performing BrowseAction.
	 */
	private class BrowseEdit extends AbstractUndoableEdit {
		private final String oldFolder;
		private final String oldName;
		private final String newFolder;
		private final String newName;

		public BrowseEdit(String oldFolder, String oldName, File sel) {
			this.oldFolder = oldFolder;
			this.oldName = oldName;

			// Choosing directory /data/in keeps the old name. Choosing file /data/in/a.csv gives
			// folder /data/in and name a.csv.
			if (sel.isDirectory()) {
				newFolder = sel.getAbsolutePath();
				newName = oldName;
			} else {
				newFolder = sel.getParent();
				newName = sel.getName();
			}
		}

		public boolean isChange() {
			return !oldFolder.equals(newFolder) || !oldName.equals(newName);
		}

		public String getNewFolder() {
			return newFolder;
		}

		public String getNewName() {
			return newName;
		}

		@Override
		public void undo() throws CannotUndoException {
			// super.undo throws CannotUndoException when undo is not allowed, before any field
			// changes.
			super.undo();
			update(oldFolder, oldName);
		}

		private void update(String folder, String name) {
			// Undo events are off so restoring the values does not record a new edit.
			setSendUndoEvents(false);
			parentFolderField.setValue(folder);
			fileLocationPanel.setFileFilterString(name);
			setSendUndoEvents(true);
		}

		@Override
		public void redo() throws CannotRedoException {
			super.redo();
			update(newFolder, newName);
		}

		@Override
		public String getPresentationName() {
			// Shown by undo managers in undo and redo labels.
			return "Selected File";
		}
	}
}
