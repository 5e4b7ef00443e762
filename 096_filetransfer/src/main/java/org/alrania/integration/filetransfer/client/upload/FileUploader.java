/*
 * Drives a complete upload. It sends the first file, then keeps collecting and sending whatever
 * the server reports as needed, until nothing remains, the user cancels, an error occurs or the
 * client aborts. Each batch runs as a FileUploadJob made by the abstract createUploadJob, and
 * start blocks on that job. The job reports back through the synchronized fileWasUploaded,
 * cancelled and caught methods. These update maps keyed by bare file name and by parent server
 * file, and the start loop reads the maps to pick the next batch.
 */
package org.alrania.integration.filetransfer.client.upload;

import com.google.common.base.Preconditions;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.SetMultimap;
import com.google.common.collect.Sets;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import org.alrania.application.filestore.FileStore;
import org.alrania.application.filestore.FileStoreFile;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.filetransfer.client.ServerFile;
import org.alrania.integration.filetransfer.client.ServerFileUploadResult;
import org.alrania.integration.filetransfer.serverapi.FileUploadApi;

/**
 * Manages the upload of a file and all of its dependencies to the server.
 */
public abstract class FileUploader {

	private final FileUploadApi uploadApi;
	private final FileUploadClient client;

	/**
	 * Local path of the file that starts the run; its parent folder is where the search for
	 * dependencies starts.
	 */
	private final String firstFile;

	/**
	 * Keyed by bare file name, not by path, so same-named files from different folders share one
	 * entry.
	 */
	private final Map<String, ServerFile> uploadedFiles = Maps.newHashMap();
	/**
	 * Holds bare-name File objects with no folder, matching the lookups built in fileWasUploaded
	 * and registerIncludedOrMissingDependencies.
	 */
	private final Set<File> queuedFiles = Sets.newHashSet();

	/**
	 * For each parent server file, the bare-name files it still needs; an entry shrinks as uploads
	 * arrive and is removed once empty.
	 */
	private final Map<ServerFile, List<File>> dependencies = Maps.newHashMap();
	/**
	 * Server paths that were reported missing for a parent although a file of that name was
	 * already uploaded or queued; these are sent again from the client file store rather than
	 * asked of the user.
	 */
	private final SetMultimap<ServerFile, String> alreadyUploadedButServerNeedsMeAgain = HashMultimap.create();

	private volatile ServerInfo serverInfo;
	/**
	 * The default provider prompts the user; a null return is treated as cancellation of the whole
	 * run.
	 */
	private volatile RequiredFilesProvider reqFilesProvider = new RequiredFilesProvider() {
		@Override
		@Nullable
		public List<RequiredFiles> locateRequiredFiles(List<RequiredFiles> reqFiles, File startPath) {
			return RequiredFilesPrompter.getInput(reqFiles, startPath);
		}
	};
	private volatile boolean done;
	/**
	 * Starts true and is cleared only by cancelled or caught.
	 */
	private volatile boolean success = true;

	public FileUploader(FileUploadApi uploadApi, FileUploadClient client, String firstFile) {
		this.uploadApi = Preconditions.checkNotNull(uploadApi, "uploadApi");
		this.client = Preconditions.checkNotNull(client, "client");
		this.firstFile = Preconditions.checkNotNull(firstFile, "file");
	}

	public final FileUploadApi getUploadApi() {
		return uploadApi;
	}

	public final void setRequiredFilesProvider(RequiredFilesProvider provider) {
		this.reqFilesProvider = Preconditions.checkNotNull(provider);
	}

	protected abstract FileUploadJob createUploadJob(FileUploadApi uploadApi, ServerFile parentFile, ImmutableList<File> filesToUpload);

	public final void start() throws InterruptedException {
		uploadFirstFile();
		if (isDone()) {
			return;
		}
		// Starting folder offered to the provider when it locates required files.
		File baseFolder = new File(firstFile).getParentFile();
		while (!isDone() && moreFilesAreRequired()) {
			if (!getRemainingDependencies().isEmpty()) {
				// The list comes from a snapshot taken under the lock, so callbacks that arrive
				// during the prompt do not change it.
				List<RequiredFiles> filesToUpload = reqFilesProvider.locateRequiredFiles(getRemainingDependencies(), baseFolder);
				if (filesToUpload == null) {
					cancelled();
					break;
				}
				for (RequiredFiles requiredFiles : filesToUpload) {
					uploadNewBatch(requiredFiles);
					if (isDone()) {
						break;
					}
				}
			}
			if (!alreadyUploadedButServerNeedsMeAgain.isEmpty()) {
				// The keys are copied because each uploadNewBatch leads to fileWasUploaded, which
				// removes entries from the multimap while this loop runs.
				List<ServerFile> parents = Lists.newArrayList(alreadyUploadedButServerNeedsMeAgain.keySet());
				for (ServerFile parentFile : parents) {
					Set<String> missingPaths = alreadyUploadedButServerNeedsMeAgain.get(parentFile);
					if (missingPaths.isEmpty()) {
						continue;
					}
					List<File> toUploadFiles = Lists.newArrayList();
					for (String missingPath : missingPaths) {
						FileStore fileStore = client.getFileStore();
						FileStoreFile storeFile = fileStore.getFile(missingPath);
						// A missing store entry fails the run through caught, which sets done, so
						// the isDone check below skips the batch.
						if (storeFile == null) {
							String message = "An internal error occurred. Please contact Alrania support.\n\nThe path '" + missingPath + "' was not found in the client filestore, even though it was just uploaded to the server.";
							caught(new Exception(message));
							continue;
						}
						toUploadFiles.add(storeFile.getPhysicalRepresentation());
					}
					if (isDone()) {
						break;
					}
					uploadNewBatch(new RequiredFiles(parentFile, toUploadFiles));
				}
			}
		}
		// Reached on normal completion, after an error, and after a null answer from the provider;
		// success decides whether the client is told of completion.
		done = true;
		if (success) {
			notifyClientOnSuccess();
		}
	}

	public final synchronized void abort() {
		cancelled();
	}

	private void notifyClientOnSuccess() {
		String firstFileName = new File(firstFile).getName();
		// Looked up by bare name, as fileWasUploaded keys the map; for example, firstFile
		// /work/a.dat is found under a.dat.
		ServerFile firstFileUploaded = uploadedFiles.get(firstFileName);
		client.uploadComplete(serverInfo, firstFileUploaded, uploadedFiles.values().toArray(new ServerFile[uploadedFiles.size()]));
	}

	public final boolean isSuccess() {
		return isDone() && success;
	}
	
	final synchronized void cancelled() {
		done = true;
		success = false;
		client.uploadCancelled();
	}

	final synchronized void caught(Throwable caught) {
		done = true;
		success = false;
		client.handleError(caught);
	}

	/**
	 * Called from the job's callback; synchronized with the other methods that change the shared
	 * maps.
	 */
	final synchronized void fileWasUploaded(String filePath, ServerFileUploadResult result, ServerFile parentFile) {
		serverInfo = result.getServer();
		// Reduces the path to a bare name: /tmp/x/lib.dat becomes the File lib.dat, so the same
		// name from any folder matches.
		File file = new File(new File(filePath).getName());
		client.fileWasUploaded(filePath, parentFile, result);
		uploadedFiles.put(file.getName(), result.getServerFile());
		queuedFiles.remove(file);
		// The server path for this result is no longer owed to that parent.
		alreadyUploadedButServerNeedsMeAgain.remove(parentFile, result.getServerFile().getFilePath());
		List<File> allDependencies = dependencies.get(parentFile);
		if (allDependencies != null) {
			// Dependencies are stored as bare-name Files, so removal builds the same shape.
			allDependencies.remove(new File(file.getName()));
			if (allDependencies.isEmpty()) {
				dependencies.remove(parentFile);
			}
		}
		// The reply may name further needs of the file just uploaded; these become work for the
		// next round of the start loop.
		registerIncludedOrMissingDependencies(result);
	}

	private Set<File> getAllDependentFiles() {
		Set<File> allDependencies = Sets.newHashSet();
		for (Map.Entry<ServerFile, List<File>> entry : dependencies.entrySet()) {
			allDependencies.addAll(entry.getValue());
		}
		return allDependencies;
	}

	private Set<File> getDependentFiles(ServerFile serverFile) {
		List<File> files = dependencies.get(serverFile);
		if (files == null) {
			return Sets.newHashSet();
		}
		return Sets.newHashSet(files);
	}

	private void registerIncludedOrMissingDependencies(ServerFileUploadResult result) {
		// Starts from what this server file already needs, so new finds are merged into its list
		// rather than replacing it.
		Set<File> toUploadFiles = getDependentFiles(result.getServerFile());
		Set<File> allDependentFiles = getAllDependentFiles();
		List<ServerFile> existingFiles = result.getExistingDependencies();
		for (ServerFile existingDependency : existingFiles) {
			String filePath = existingDependency.getFilePath();
			File existingFile = new File(new File(filePath).getName());
			// An existing dependency is skipped when its name is already uploaded, already queued,
			// or already needed by any parent, so it is not asked for twice.
			if (uploadedFiles.containsKey(existingFile.getName())) {
				continue;
			}
			if (queuedFiles.contains(existingFile)) {
				continue;
			}
			if (allDependentFiles.contains(existingFile)) {
				continue;
			}
			toUploadFiles.add(existingFile);
		}
		List<String> missingFiles = result.getMissingFiles();
		for (String missingPath : missingFiles) {
			File mFile = new File(new File(missingPath).getName());
			if (uploadedFiles.containsKey(mFile.getName())) {
				// The server still wants this path for this parent although a file of that name
				// was already sent or queued, so it is recorded for re-upload from the file store.
				alreadyUploadedButServerNeedsMeAgain.put(result.getServerFile(), missingPath);
				continue;
			}
			if (queuedFiles.contains(mFile)) {
				alreadyUploadedButServerNeedsMeAgain.put(result.getServerFile(), missingPath);
				continue;
			}
			toUploadFiles.add(mFile);
		}
		// An empty result adds no entry, so moreFilesAreRequired can become false.
		if (toUploadFiles.size() > 0) {
			dependencies.put(result.getServerFile(), Lists.newArrayList(toUploadFiles));
		}
	}

	private void uploadFirstFile() throws InterruptedException {
		submitJob(null, queueFirstFile());
	}

	private void uploadNewBatch(RequiredFiles requiredFiles) throws InterruptedException {
		ImmutableList<File> filesToUpload = queueRequiredFiles(requiredFiles);
		submitJob(requiredFiles.getParentFile(), filesToUpload);
	}

	private ImmutableList<File> queueFirstFile() {
		File file = new File(firstFile);
		// Queued under its bare name, the same shape that fileWasUploaded later removes.
		queuedFiles.add(new File(file.getName()));
		return ImmutableList.of(file);
	}

	private ImmutableList<File> queueRequiredFiles(RequiredFiles requiredFiles) {
		ImmutableList<File> requiredFilesPaths = requiredFiles.getRequiredFiles();
		for (File requiredFile : requiredFilesPaths) {
			queuedFiles.add(new File(requiredFile.getName()));
		}
		return requiredFilesPaths;
	}

	/**
	 * Every file must be cleared by the client before anything is sent; a single refusal cancels
	 * the whole run.
	 */
	private void submitJob(ServerFile parentFile, ImmutableList<File> filesToUpload) throws InterruptedException {
		for (File fileToUpload : filesToUpload) {
			if (!client.isFileClearedForUpload(fileToUpload)) {
				cancelled();
				return;
			}
		}
		FileUploadJob job = createUploadJob(uploadApi, parentFile, filesToUpload);
		job.submit();
		// Blocks so that the start loop sees this batch's results before it decides what is still
		// required.
		job.waitUntilDone();
	}

	private synchronized boolean moreFilesAreRequired() {
		return !dependencies.isEmpty() || !alreadyUploadedButServerNeedsMeAgain.isEmpty();
	}

	/**
	 * Builds a snapshot under the lock; RequiredFiles copies each list, so later callbacks do not
	 * change what the provider sees.
	 */
	private synchronized List<RequiredFiles> getRemainingDependencies() {
		List<RequiredFiles> ret = Lists.newArrayList();
		for (Map.Entry<ServerFile, List<File>> entry : dependencies.entrySet()) {
			ret.add(new RequiredFiles(entry.getKey(), entry.getValue()));
		}
		return ret;
	}
	
	private boolean isDone() {
		// Also ends the run when the client reports an abort.
		return done || client.isAborted();
	}
}
