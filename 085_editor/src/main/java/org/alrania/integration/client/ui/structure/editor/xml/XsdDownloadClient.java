/*
 * Reports XSD download progress to a structure file selection model by toggling its busy flag. The
 * flag goes on when a download starts and off when it completes, is cancelled or fails, and
 * failures are also logged. Downloads go to the file store that backs the XSD file store.
 */
package org.alrania.integration.client.ui.structure.editor.xml;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.filestore.FileStore;
import org.alrania.integration.filetransfer.client.download.DownloadedFiles;
import org.alrania.integration.filetransfer.client.download.FileDownloadClient;
import org.alrania.integration.filetransfer.client.upload.xsd.XsdFileStore;

final class XsdDownloadClient implements FileDownloadClient {

	private final StructureFileSelectionModel model;
	private final XsdFileStore xsdFileStore;

	public XsdDownloadClient(StructureFileSelectionModel model,
			XsdFileStore xsdFileStore) {

		this.model = model;
		this.xsdFileStore = xsdFileStore;
	}

	public void downloadCancelled() {
		model.setBusy(false);
	}

	/**
	 * The downloaded files are not used here; only the busy state changes.
	 */
	public void downloadComplete(DownloadedFiles downloadedFiles) {
		model.setBusy(false);
	}

	public void downloadStarted() {
		model.setBusy(true);
	}

	public FileStore getFileStore() {
		return xsdFileStore.getBackingFileStore();
	}

	public void handleError(String message, Throwable cause) {
		model.setBusy(false);
		ErrorLog.attention(XsdDownloadClient.class, message, cause);
	}
}
