/*
 * Builds runnable refresh jobs for connector functions. Each job wraps a RefreshFunctionJob in a
 * SwingWorker that logs errors at attention level and releases a wait lock when it finishes.
 * Subclasses supply only the schema generator, while the file store, upload API and structure
 * refresher are shared by every job this factory makes.
 */
package org.alrania.integration.client.ui.connector;

import java.util.concurrent.Callable;

import javax.swing.SwingWorker;

import org.alrania.application.errorlog.ErrorLevel;
import org.alrania.application.filestore.FileStore;
import org.alrania.application.ui.job.Computation;
import org.alrania.integration.client.connector.schema.DownloadedSchemasProcessor;
import org.alrania.integration.client.connector.serverapi.Schemas;
import org.alrania.integration.client.ui.interchange.entity.MappingStructureRefresher;
import org.alrania.integration.data.connector.AbstractConnectorCall;
import org.alrania.integration.data.connector.ConnectorCall;
import org.alrania.integration.filetransfer.serverapi.FileUploadApi;
import org.alrania.system.thread.Runnables;
import org.alrania.ui.wait.WaitLock;
import org.alrania.ui.wait.WaitService;

public abstract class RefreshFunctionJobFactory {
	private final FileStore fileStore;
	private final FileUploadApi fileUploadApi;
	private final MappingStructureRefresher txRefresher;

	/**
	 * Both default to no-ops; set them before createRefreshJob, because each job captures the
	 * current values when it is built.
	 */
	private WaitService waitService = WaitService.NONE;
	private Runnable pageRefresher = Runnables.NO_OP;

	public RefreshFunctionJobFactory(FileStore fileStore, FileUploadApi fileUploadApi,
			MappingStructureRefresher txRefresher) {

		this.fileStore = fileStore;
		this.fileUploadApi = fileUploadApi;
		this.txRefresher = txRefresher;
	}

	public final void setWaitService(WaitService waitService) {
		this.waitService = waitService;
	}

	public final void setPageRefresher(Runnable pageRefresher) {
		this.pageRefresher = pageRefresher;
	}

	public final Runnable createRefreshJob(ConnectorCall function) {
		Callable<Void> backgroundJob = backgroundJob(function);
		// The wait starts as soon as the job is created, not when the returned runnable runs, and
		// it ends in the worker's finished hook.
		final WaitLock waitLock = waitService.startWait();
		final SwingWorker<?, ?> sw = Computation.create(backgroundJob).swingWorkerBuilder()
				.withErrorLog(ErrorLevel.ATTENTION, getClass())
				.runWhenFinished(new Runnable() {
					@Override
					public void run() {
						waitLock.release();
					}
				})
				.build();
		// Running the returned runnable executes the worker; a SwingWorker runs its background
		// work at most once, so running it again starts nothing new.
		return new Runnable() {
			@Override
			public void run() {
				sw.execute();
			}
		};
	}

	private Callable<Void> backgroundJob(ConnectorCall function) {
		return getRefreshFunctionJob(function);
	}

	/**
	 * Protected, so subclasses can supply another RefreshFunctionJob; the schema processor is
	 * built per function from the shared store and upload API.
	 */
	protected RefreshFunctionJob getRefreshFunctionJob(ConnectorCall function) {
		Callable<Schemas> schemaGenerator = getSchemaGenerator(function);
		return new RefreshFunctionJob(function, schemaGenerator,
				new DownloadedSchemasProcessor((AbstractConnectorCall) function, fileStore, fileUploadApi),
				pageRefresher,
				txRefresher);
	}

	public abstract Callable<Schemas> getSchemaGenerator(ConnectorCall function);
}
