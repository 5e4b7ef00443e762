/*
 * Runs a node's operation with the contents of a user-chosen file as its source data. run first
 * checks that the pipeline has a source and that the source is file based, showing an error alert
 * when either check fails. It then asks for a file through a lazily created chooser backed by a
 * recent-file store in preferences, and passes a reader over that file to a runner from the
 * factory. When monitor APIs are present, the runner's callback takes the new instance id and
 * opens a monitor on the event dispatch thread.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import com.google.common.base.Optional;

import java.awt.EventQueue;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.Alert;
import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.widget.ApplicationFileChooserFactory;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.integration.activity.ui.monitor.OperationMonitor;
import org.alrania.integration.activity.ui.monitor.OperationMonitorApis;
import org.alrania.integration.activity.ui.monitor.OperationMonitorSite;
import org.alrania.integration.client.ui.entity.UiCompanion;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.client.ui.operation.OperationMonitorDialog;
import org.alrania.integration.client.ui.operation.runner.OperationRunner;
import org.alrania.integration.client.ui.operation.runner.OperationRunnerFactory;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipelineBrowser;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.util.file.DefaultFileChooser;
import org.alrania.ui.util.file.FileChooser;
import org.alrania.ui.util.file.PreferencesFileStore;
import org.alrania.ui.util.file.RecentFileStore;
import org.alrania.util.preference.PreferencesKey;

public final class OperationSourceDataRunner {

	private final OperationRunnerFactory runnerFactory;
	private final OperationWrapperNode opNode;
	private final RecentFileStore fileStore;
	private FileChooser fileChooser;
	private final Optional<OperationMonitorApis> monitorApis = Optional.absent();
	
	public OperationSourceDataRunner(OperationRunnerFactory runnerFactory, OperationWrapperNode opNode) {
		this.runnerFactory = runnerFactory;
		this.opNode = opNode;
		// Recent-file entries live in preferences under a key tied to
		// RunOperationWithSourceDataAction and the name File.
		this.fileStore = new PreferencesFileStore(new PreferencesKey(RunOperationWithSourceDataAction.class, "File"), 1);
	}

	public void run() {
		if (isApplicableOperation()) {
			askForFileAndSubmit();
		}
	}
	
	
	/**
	 * Returns true if this operation is applicable to the operation and its source.
	 * If a pop-up is shown it will contain the reason for why the operation is not applicable.
	 */
	public boolean isApplicableOperation() {
		// Looked up from the node's current pipeline on each call, not cached.
		Source source = getSource();
		if (source == null) {
			Alert.error("The operation does not have a source.", "No Source");
			return false;
		} else if (!source.getLocation().isFileBased()) {
			Alert.error("The operation source is not file based.", "Not File Based");
			return false;
		}
		return true;
	}
	
	private Source getSource() {
		return new OperationPipelineBrowser(opNode.getPipeline()).getSource();
	}
	
	private void askForFileAndSubmit() {
		File file = selectFile();
		if (file != null) {
			runOperation(file);
		}
	}
	
	private File selectFile() {
		// A null result leaves askForFileAndSubmit without running anything.
		return getFileChooser().getFileToOpen(ApplicationUi.getAppWinFrame(), null, fileStore);
	}

	private FileChooser getFileChooser() {
		// Created on first use only, so constructing the runner builds no chooser.
		if (fileChooser == null) {
			fileChooser = new DefaultFileChooser(ApplicationFileChooserFactory.getFactory());
		}
		return fileChooser;
	}
	
	/**
	 * Runs the associated operation with the contents of the given file as the source data.
	 */
	public void runOperation(File file) {
		// Being public, this skips isApplicableOperation; callers going through run get the source
		// checks first.
		try {
			// The file is stored as recent before the reader is opened, so it is remembered even
			// when opening fails.
			fileStore.update(file);
			OperationRunner runner = runnerFactory.newRunner();
			Receiver<Long> receiver = createCallback();
			runner.runWithSourceData(opNode.getDataObject().getActivity(), new FileReader(file), receiver);
		} catch (FileNotFoundException e) {
			// A missing or unreadable file is only logged; no run starts and no exception reaches
			// the caller.
			ErrorLog.attention(getClass(), "Failed to read the selected file.", e);
		}
	}
	
	private Receiver<Long> createCallback() {
		// Without monitor APIs the runner gets OperationRunner.NO_CALLBACK and no monitor opens.
		if (monitorApis.isPresent()) {
			OperationMonitor monitor = new OperationMonitor(monitorApis.get());
			return new MonitorLauncher(monitor);
		} else {
			return OperationRunner.NO_CALLBACK;
		}
	}
	
	/**
	 * Receives the operation instance id from the runner and shows its progress in an open monitor
	 * site or in a new dialog.
	 */
	private class MonitorLauncher implements Receiver<Long> {
		
		private final OperationMonitor monitor;
		
		public MonitorLauncher(OperationMonitor monitor) {
			this.monitor = monitor;
		}
		
		@Override
		public void handle(final Long opInstanceId) {
			// the receiver may be called from a different thread,
			// but we must do UI code on the event dispatch thread
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					openMonitor(opInstanceId);
				}
			});
		}
		
		private void openMonitor(long opInstanceId) {
			OperationMonitorSite monitorSite = getMonitorSite();
			if (monitorSite != null) {
				monitorSite.openActivityMonitor(opInstanceId);
			}
		}

		private OperationMonitorSite getMonitorSite() {
			Operation activity = opNode.getDataObject().getActivity();
			Editor editor = UiCompanion.of(activity).findOpenPage();
			// If the activity's open page is itself a monitor site, it is opened again through its
			// window's editor service and reused; otherwise a dialog on the application frame
			// wraps this launcher's OperationMonitor.
			if (editor instanceof OperationMonitorSite) {
				editor.getWindow().getEditorService().openEditor(editor);
				return (OperationMonitorSite) editor;
			} else {
				return new OperationMonitorDialog(activity, monitor, ApplicationUi.getAppWinFrame());
			}
		}
	}
}
