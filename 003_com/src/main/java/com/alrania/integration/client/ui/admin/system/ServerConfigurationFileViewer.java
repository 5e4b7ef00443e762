/*
 * Console part built around a monospaced text area for the server's configuration file. The first
 * activation runs the download action, which starts a worker that submits a blocking download job.
 * On success the worker updates the caption. If a file came back, it shows the text through
 * ServerVersion, turns on editing, upload and revert, and installs a fresh undo controller. Upload
 * converts the edited text back through that same ServerVersion before submitting an upload job,
 * and revert reloads the downloaded text. serverVersion and undoRedo are the shared state that
 * each download replaces.
 */
package com.alrania.integration.client.ui.admin.system;

import com.alrania.integration.client.admin.server.ServerAdministration;
import com.alrania.integration.client.admin.server.ServerConfigurationFile;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JLabel;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.ui.BusyWorker;
import org.alrania.application.ui.job.KongaSwingWorker;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.text.editor.SearchableTextComponent;
import org.alrania.application.ui.undo.UndoRedoControllers;
import org.alrania.integration.client.server.ServerConnectionEvent;
import org.alrania.integration.client.ui.admin.core.console.AdminConsolePart;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.action.ActionUtils;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.undo.UndoRedoController;
import org.alrania.ui.widget.overlay.KongaLayeredPane;
import org.alrania.ui.widget.popup.KongaPopupMenu;
import org.alrania.ui.widget.text.KongaTextArea;
import org.alrania.ui.widget.text.undo.TextUndoRedoControllerFactory;

/**
 * Console part for viewing, editing and uploading alrania.conf. The text stays read-only, and
 * upload and revert stay disabled, until a download succeeds.
 */
public final class ServerConfigurationFileViewer implements AdminConsolePart {
	
	private final ServerAdministration serverApi;
	
	private final KongaLayeredPane container;
	private final JLabel caption;
	private final Action downloadAction;
	private final Action uploadAction;
	private final Action revertAction;
	private final Action searchAction;
	private final KongaTextArea textArea;
	
	/**
	 * Replaced on each successful download; the old controller is disposed first, and the current
	 * one is disposed in dispose.
	 */
	private UndoRedoController undoRedo;
	/**
	 * Null until the first successful download; upload and revert are only enabled once it is set.
	 */
	private ServerVersion serverVersion;
	
	/**
	 * Limits the automatic download to the first activation, so later activations keep any edits;
	 * further downloads need the download action.
	 */
	private boolean hasBeenActivated;
	
	public ServerConfigurationFileViewer(ServerAdministration serverApi) {
		this.serverApi = serverApi;
		
		container = new KongaLayeredPane();
		
		textArea = new KongaTextArea();
		textArea.setLineWrap(false);
		textArea.setEditable(false);
		textArea.setFont(TextStyles.DefaultMonoSpaced.getFont());
		
		caption = TextStyles.DefaultBold.makeLabel("alrania.conf");
		caption.setEnabled(false);
		
		downloadAction = new DownloadAction();
		uploadAction = new UploadAction();
		revertAction = new RevertAction();
		searchAction = createSearchAction();
	}
	
	public String getId() {
		return "ServerConfigFileConsole";
	}
	
	public void serverConnectionChanged(ServerConnectionEvent event) {
	}
	
	public Icon getIcon() {
		return null;
	}
	
	public String getTitle() {
		return "alrania.conf";
	}
	
	public void populatePopupMenu(KongaPopupMenu menu) {
		menu.addActions(downloadAction, uploadAction, revertAction, null, searchAction);
	}
	
	public void setActive(boolean active) {
		if (active && !hasBeenActivated) {
			hasBeenActivated = true;
			ActionUtils.run(downloadAction, this, "download"); // NOI18N
		}
	}
	
	public void decorate(UiCanvas canvas) {
		BorderLayoutBuilder builder = new BorderLayoutBuilder();
		builder.north(createToolbar()).center(textArea.asUiProvider());
		container.setBaseComponent(builder.container());
		canvas.display(container);
	}
	
	private BoxBuilder createToolbar() {
		return Horizontal.box()
			.withBorder(Empty.border(5, 10, 5, 0))
			.add(caption)
			.glue()
			.addAllWithSpace(10, downloadAction, uploadAction, revertAction, searchAction);
	}
	
	public void requestFocus() {
		textArea.requestFocusInWindow();
	}
	
	public void dispose() {
		if (undoRedo != null) {
			undoRedo.dispose();
		}
	}
	
	private Action createSearchAction() {
		return new SearchableTextComponent(
			textArea,
			"Search in alrania.conf",
			true).getFindAction(); // NOI18N
	}
	
	private final class DownloadAction extends AbstractAction {
		
		public DownloadAction() {
			super("&Download alrania.conf");
		}
		
		public void actionPerformed(ActionEvent event) {
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					new Workflow().execute();
				}
			});
		}
	}
	
	private final class Workflow extends KongaSwingWorker<ServerConfigurationFile, Void> {
		
		@Override
		protected ServerConfigurationFile doInBackground() throws Exception {
			DownloadConfigurationFileJob job = new DownloadConfigurationFileJob(serverApi);
			job.submit(container, 0);
			// getFile waits for the job's latch, so this returns null when the download was
			// cancelled, failed or interrupted.
			return job.getFile();
		}
		
		@Override
		protected void onSuccess(ServerConfigurationFile file) {
			// The caption is updated even for a null file, which disables it and drops the server
			// name.
			updateCaption(file);
			if (file != null) {
				displayFile(file);
			}
		}
		
		private void updateCaption(ServerConfigurationFile file) {
			new CaptionUpdater(file).update();
		}
		
		private void displayFile(ServerConfigurationFile file) {
			new BusyWorker(container, new ContentsDisplayer(file)).run();
		}
	}
	
	private final class ContentsDisplayer implements Runnable {
		
		private final ServerConfigurationFile file;
		
		public ContentsDisplayer(ServerConfigurationFile file) {
			this.file = file;
		}
		
		public void run() {
			displayContent();
		}
		
		private void displayContent() {
			// Keeps this download's contents, so revert and upload use its text and line-break
			// style.
			serverVersion = new ServerVersion(file.getContents());
			textArea.setText(serverVersion.getTextToDisplay());
			textArea.setCaretPosition(0);
			updateActions();
			// Installed after setText, so loading the file is not recorded as an edit; editing is
			// only switched on afterwards.
			installUndoRedo();
			textArea.setEditable(true);
		}
		
		private void installUndoRedo() {
			if (undoRedo != null) {
				undoRedo.dispose();
			}
			TextUndoRedoControllerFactory factory = UndoRedoControllers.textFactory();
			undoRedo = factory.newController(textArea);
		}
		
		private void updateActions() {
			uploadAction.setEnabled(true);
			revertAction.setEnabled(true);
		}
	}
	
	private class CaptionUpdater {
		
		private final ServerConfigurationFile file;
		
		public CaptionUpdater(ServerConfigurationFile file) {
			this.file = file;
		}
		
		public void update() {
			String captionText = "alrania.conf";
			if (file != null) {
				captionText += " @ " + getServerName();
			}
			caption.setText(captionText);
			caption.setEnabled(file != null);
		}
		
		private String getServerName() {
			// Drops everything after the last colon, e.g. "host:8080" becomes "host"; a name
			// without a colon is kept whole.
			return StringUtils.substringBeforeLast(file.getServerInfo().getName(), ":"); // NOI18N
		}
	}
	
	private final class UploadAction extends AbstractAction {
		
		public UploadAction() {
			super("&Upload alrania.conf");
			setEnabled(false);
		}
		
		public void actionPerformed(ActionEvent event) {
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					submitJob();
				}
			});
		}
		private void submitJob() {
			// Restores the downloaded line-break style, e.g. "a\nb" becomes "a\r\nb" when the
			// server file used \r\n.
			String text = serverVersion.sanitizeUpload(textArea.getText());
			new UploadServerConfigurationFileJob(serverApi, text).submit(container, 0);
		}
	}
	
	private final class RevertAction extends AbstractAction {
		
		public RevertAction() {
			super("&Revert"); // NOI18N
			putValue(SHORT_DESCRIPTION, "Restore to the version that was downloaded from the server.");
			setEnabled(false);
		}
		
		public void actionPerformed(ActionEvent event) {
			// Discards all edits since the download and shows the downloaded text with \n breaks.
			textArea.setText(serverVersion.getTextToDisplay());
			textArea.setCaretPosition(0);
		}
	}
	
	/**
	 * Shows the downloaded contents with plain "\n" line breaks, and restores
	 * Windows line breaks on upload if the downloaded file used them.
	 */
	private static class ServerVersion {
		
		private final String contents;
		private final boolean windowsLineBreaks;
		
		public ServerVersion(String contents) {
			this.contents = contents;
			// A single \r\n anywhere marks the whole file as Windows style.
			windowsLineBreaks = contents.contains("\r\n"); // NOI18N
		}
		
		public String getTextToDisplay() {
			String text = windowsLineBreaks ?
				contents.replace("\r\n", "\n") : // NOI18N
				contents;
			assert !text.contains("\r\n"); // NOI18N
			return text;
		}
		
		public String sanitizeUpload(String text) {
			assert !text.contains("\r\n"); // NOI18N
			return windowsLineBreaks ?
				text.replace("\n", "\r\n") : // NOI18N
				text;
		}
	}
}
