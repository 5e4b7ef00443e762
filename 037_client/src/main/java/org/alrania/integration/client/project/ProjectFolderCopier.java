/*
 * Copies an integration project folder into a target folder, either on the calling thread or as
 * two parallel tasks. One task copies the top-level files and the Data folder while holding
 * IntegrationProjectLock; the other copies the remaining subfolders without the lock. In
 * multi-threaded mode, the cache folder's TransformationStructures subfolder is further split into
 * batches of ten files on eight threads. An IOException that reaches doCopy deletes the target
 * folder before being rethrown.
 */
package org.alrania.integration.client.project;

import com.google.common.collect.Lists;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.commons.io.FileUtils;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.data.project.IntegrationProjectLock;
import org.alrania.io.Folder;

public final class ProjectFolderCopier {

	private final File projectLocation;
	private final File target;
	/**
	 * Defaults to false; both doCopy and copyOtherProjectFiles read it, so it must be set before
	 * doCopy.
	 */
	private boolean multiThread;

	public ProjectFolderCopier(File projectLocation, File target) {
		this.projectLocation = projectLocation;
		this.target = target;
	}

	public void setMultiThread(boolean multiThread) {
		this.multiThread = multiThread;
	}

	public File doCopy() throws IOException
	{
		try
		{
			target.mkdirs();
			if (multiThread)
			{
				doMultiThreadedCopying();
			}
			else
			{
				copyProjectDefinitions();
				copyOtherProjectFiles();
			}
		}
		catch (IOException e)
		{
			// Only IOException triggers this cleanup; the exception is rethrown after the partial
			// target has been removed.
			deleteFolder();
			throw e;
		}

		return target;
	}

	private void doMultiThreadedCopying() throws IOException
	{
		// One thread for each of the two tasks submitted below.
		ExecutorService pool = Executors.newFixedThreadPool(2);
		try
		{
			Future<Void> future1 = pool.submit(new ProjectDefinitionsCopier());
			Future<Void> future2 = pool.submit(new OtherProjectFilesCopier());

			// Waits in submission order; if the first task fails, its exception leaves here and
			// the finally block interrupts the second task through shutdownNow.
			waitForCompletion(future1);
			waitForCompletion(future2);
		}
		finally
		{
			pool.shutdownNow();
		}
	}

	private void waitForCompletion(Future<Void> future) throws IOException, RuntimeException
	{
		try
		{
			future.get();
		}
		catch (InterruptedException e)
		{
			// On interruption the flag is restored and the method returns without throwing.
			Thread.currentThread().interrupt();
		}
		catch (ExecutionException e)
		{
			// IOException and RuntimeException are rethrown unwrapped, so doCopy's IOException
			// cleanup also covers failures from pool threads; other causes are wrapped.
			Throwable cause = e.getCause();
			if (cause instanceof IOException) throw (IOException)cause;
			if (cause instanceof RuntimeException) throw (RuntimeException)cause;
			throw new RuntimeException(cause);
		}
	}

	private void copyProjectDefinitions() throws IOException
	{
		Folder sourceFolder = new Folder(projectLocation);
		File[] files = sourceFolder.listNonFolders();
		Folder sourceDataFolder = ProjectFolders.getProjectDataFolder(sourceFolder.asJavaFile());
		Folder targetDataFolder = ProjectFolders.getProjectDataFolder(target);

		// The lock is held while both the top-level files and the Data folder are copied.
		IntegrationProjectLock.acquire();
		try
		{
			for (File file : files)
			{
				FileUtils.copyFileToDirectory(file, target);
			}

			if (sourceDataFolder.exists())
			{
				sourceDataFolder.copyTo(targetDataFolder);
			}
		}
		finally
		{
			IntegrationProjectLock.release();
		}
	}

	private void copyOtherProjectFiles() throws IOException
	{
		Folder sourceFolder = new Folder(projectLocation);
		Folder sourceDataFolder = ProjectFolders.getProjectDataFolder(sourceFolder.asJavaFile());
		for (Folder folder : sourceFolder.listSubFolders())
		{
			// Data is copied by copyProjectDefinitions in both modes, so it is skipped here.
			if (folder.equals(sourceDataFolder)) continue;

			if (folder.getName().equals(ProjectFolders.CACHE))
			{
				if (multiThread)
				{
					copyCacheFolderMultiThreaded(folder);
				}
				else
				{
					copyCacheFolderSingleThreaded(folder);
				}
			}
			else
			{
				folder.copyTo(new Folder(target, folder.getName()));
			}
		}
	}

	/**
	 * Copies only the TransformationStructures and WebServiceCallStructures subfolders; other
	 * cache subfolders, such as session, and loose cache files are left out in this mode.
	 */
	private void copyCacheFolderMultiThreaded(Folder sourceCacheFolder) throws IOException
	{
		Folder targetCacheFolder = new Folder(target, sourceCacheFolder.getName());
		Folder sourceTransformationStructures = sourceCacheFolder.subFolder("TransformationStructures");
		Folder sourceWebServiceCallStructures = sourceCacheFolder.subFolder("WebServiceCallStructures");

		targetCacheFolder.createOnDisk();

		ChunkedFolderCopier transformationStructuresCopier = new ChunkedFolderCopier(
			sourceTransformationStructures,
			targetCacheFolder.subFolder(sourceTransformationStructures.getName()));
		transformationStructuresCopier.copy();

		sourceWebServiceCallStructures.copyTo(targetCacheFolder.subFolder(sourceWebServiceCallStructures.getName()));
	}

	/**
	 * Not static, so it can use the outer waitForCompletion; its constructor creates the target
	 * folder on disk.
	 */
	private class ChunkedFolderCopier
	{
		private static final int CHUNK_SIZE = 10;

		private final Folder source;
		private final Folder target;

		public ChunkedFolderCopier(Folder source, Folder target)
		{
			this.source = source;
			this.target = target;
			target.createOnDisk();
		}

		public void copy() throws IOException
		{
			ExecutorService pool = Executors.newFixedThreadPool(8);
			try
			{
				List<Future<Void>> futures = Lists.newArrayList();

				List<File> files = Lists.newArrayList(source.listFiles());

				// Copy the files in batches of CHUNK_SIZE on the pool threads
				for (int offset = 0; offset < files.size(); offset += CHUNK_SIZE)
				{
					// A view of files, which is not changed after this point; 25 files give
					// batches 0–9, 10–19 and 20–24, so three tasks.
					List<File> subList = files.subList(
						offset,
						Math.min(files.size(), offset + CHUNK_SIZE));

					FileBatchCopier chunkCopier = new FileBatchCopier(target, subList);
					Future<Void> future = pool.submit(chunkCopier);
					futures.add(future);
				}

				// The first failed batch, in submission order, is rethrown, and the finally block
				// then interrupts the batches still running.
				for (Future<Void> future : futures)
				{
					waitForCompletion(future);
				}
			}
			finally
			{
				pool.shutdownNow();
			}
		}
	}

	/**
	 * Copies its files one at a time; the first failure ends the batch and reaches the caller
	 * through the Future.
	 */
	private static class FileBatchCopier implements Callable<Void>
	{
		private final Folder destination;
		private final List<File> files;

		public FileBatchCopier(Folder destination, List<File> files)
		{
			this.destination = destination;
			this.files = files;
		}

		@Override
		public Void call() throws Exception
		{
			for (File file : files)
			{
				FileUtils.copyFileToDirectory(file, destination.asJavaFile());
			}

			return null;
		}
	}

	/**
	 * Copies every subfolder except session, then the loose files directly inside the cache
	 * folder.
	 */
	private void copyCacheFolderSingleThreaded(Folder sourceCacheFolder) throws IOException
	{
		Folder targetCacheFolder = new Folder(target, sourceCacheFolder.getName());
		for (Folder folder : sourceCacheFolder.listSubFolders())
		{
			if (folder.getName().equals("session")) continue;
			folder.copyTo(
				targetCacheFolder.subFolder(folder.getName()));
		}

		File[] files = sourceCacheFolder.listNonFolders();
		for (File file : files)
		{
			targetCacheFolder.copyFileToThisFolder(file);
		}
	}

	/**
	 * Failures are logged rather than thrown, so the caller still receives the original
	 * IOException.
	 */
	private void deleteFolder()
	{
		try
		{
			org.alrania.io.FileUtils.deleteFilesRecursively(target);
			org.apache.commons.io.FileUtils.deleteDirectory(target);
		}
		catch (IOException e)
		{
			ErrorLog.internal(
				ProjectFolderCopier.class,
				"Failed to delete partial project copy",
				e);
		}
	}

	private class ProjectDefinitionsCopier implements Callable<Void>
	{
		@Override
		public Void call() throws Exception
		{
			copyProjectDefinitions();
			return null;
		}
	}

	private class OtherProjectFilesCopier implements Callable<Void>
	{
		@Override
		public Void call() throws Exception
		{
			copyOtherProjectFiles();
			return null;
		}
	}
}
