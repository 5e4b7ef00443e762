/*
 * Receives events from a file upload worker and records what was uploaded. For each uploaded file
 * it stores the local copy in the file store, replacing any existing one, links the file's
 * dependencies, and caches the file's bytes for the server. When the whole upload completes, it
 * puts every uploaded path into the server's WSDL list cache and reports the main file. Errors and
 * cancellation go to the same callback, and no file is ever held back or aborted.
 */
package org.alrania.integration.client.wsdl.upload;

import com.google.common.base.Function;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.alrania.application.Application;
import org.alrania.application.cache.DataCacheException;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.filestore.FileCollisionResolver;
import org.alrania.application.filestore.FileStore;
import org.alrania.application.filestore.FileStoreException;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.client.wsdl.cache.WsdlFileServerCache;
import org.alrania.integration.client.wsdl.cache.WsdlListCache;
import org.alrania.integration.data.entity.webservicecall.WsdlFile;
import org.alrania.integration.filetransfer.client.ServerFile;
import org.alrania.integration.filetransfer.client.ServerFileUploadResult;
import org.alrania.integration.filetransfer.client.upload.FileUploadClient;
import org.alrania.lang.Arrays2;
import org.alrania.lang.exception.ExceptionUtils;
import org.alrania.system.callback.CallbackResult;

public final class WsdlUploadClient implements FileUploadClient {

	private final FileStore fileStore;
	private final CallbackResult callback;

	public WsdlUploadClient(FileStore fileStore, CallbackResult callback) {
		this.fileStore = fileStore;
		this.callback = callback;
	}

	/**
	 * The steps run in this order. Failures in the first and last steps are caught inside them, so
	 * those failures do not stop the remaining steps.
	 */
	public void fileWasUploaded(String localFile, ServerFile scope, ServerFileUploadResult result) {
		storeFileInFileStore(localFile, scope);

		registerExistingDependencies(result);
		
		storeFileInCache(localFile, result);
	}

	private void storeFileInFileStore(String localFile, ServerFile scopeFile) {
		File f = new File(localFile);
		
		try {
			getFileStore().addFile(f, f.getName(), FileCollisionResolver.REPLACE_EXISTING);

			// A null scope means no parent file gets a dependency link, but the file itself is
			// still stored.
			if (scopeFile != null) {
				getFileStore().addDependency(scopeFile.getFilePath(), f.getName());
			}
		} catch (FileStoreException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Links the main file by name to each dependency the server reported as already existing. An
	 * empty list adds no links.
	 */
	private void registerExistingDependencies(ServerFileUploadResult result) {
		ServerFile mainFile = result.getServerFile();
		String mainFileName = mainFile.getName();
		
		List<ServerFile> existingDependencies = result.getExistingDependencies();
		for (ServerFile existingDependency : existingDependencies) {
			String depName = existingDependency.getName();
			getFileStore().addDependency(mainFileName, depName);
		}
	}
	
	/**
	 * Reads the whole local file into memory and caches it under the server and the file's name.
	 * I/O or cache failures are only logged, so the upload still reaches uploadComplete.
	 */
	private void storeFileInCache(String localFilePath, ServerFileUploadResult result) {
		try {
			WsdlFileServerCache cache = 
				Application.getCacheService().getCache(WsdlFileServerCache.class);
			
			File file = new File(localFilePath);
			byte[] bytes;
			
			bytes = Files.toByteArray(file);

			cache.cacheWsdlFile(result.getServer(), file.getName(), bytes);
		}
		catch (IOException e) {
			handleNonFatalError(e);
		}
		catch (DataCacheException e) {
			handleNonFatalError(e);
		}
	}
	
	/**
	 * The stack trace appears twice: in the message text and as the logged throwable.
	 */
	private void handleNonFatalError(Throwable t) {
		String message = 
			"Failed to cache uploaded WSDL file: " + 
				ExceptionUtils.getStackTrace(t);
		
		ErrorLog.log(getClass(), message, t);
	}

	public FileStore getFileStore() {
		return fileStore;
	}

	public void handleError(Throwable e) {
		callback.failed(e);
	}

	/**
	 * Always false, so this client never asks the worker to stop.
	 */
	public boolean isAborted() {
		return false;
	}

	/**
	 * Every file is accepted for upload.
	 */
	public boolean isFileClearedForUpload(File file) {
		return true;
	}

	public void uploadCancelled() {
		callback.cancelled(null);
	}

	/**
	 * Every uploaded file becomes a WsdlFile, not just the main one. For example, a WSDL plus two
	 * schemas gives three entries. The callback still receives only mainFile.
	 */
	public void uploadComplete(ServerInfo server, ServerFile mainFile, ServerFile[] allUploadedFiles) {
		WsdlFile[] wsdlFiles = Arrays2.transform(allUploadedFiles, WsdlFile.class, new Function<ServerFile, WsdlFile>() {
			@Override
			public WsdlFile apply(ServerFile fserverFile) {
				return new WsdlFile(fserverFile.getFilePath());
			}
		});
		
		// The list cache is keyed by the server's GUID.
		WsdlListCache.update(server.getGuid(), wsdlFiles);
		
		callback.succeeded(mainFile);
	}
}
