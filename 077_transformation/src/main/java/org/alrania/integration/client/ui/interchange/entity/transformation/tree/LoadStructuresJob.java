/*
 * Runs a UI job that gets the input and output mapping structures for the invoker's
 * transformation. It can reuse cached copies that are not out of date, fetches any still missing
 * from the factory, and writes fetched structures back to the cache. The invoker hears
 * jobHasBeenInitialized at construction, displayLoadedStructures once both steps pass, cancelled
 * when the factory returns null, and jobHasCompleted at the end or after an error. Cancellation is
 * checked before and after each step, so a cancelled run returns without displaying anything. The
 * two structure fields are read and written only through synchronized accessors.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree;

import org.alrania.application.cache.DataCacheException;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.LoggingExceptionHandler;
import org.alrania.application.ui.job.JobStatus;
import org.alrania.application.ui.job.UiJob;
import org.alrania.application.ui.job.UiJobMessages;
import org.alrania.integration.client.mapping.MappingStructureFactory;
import org.alrania.integration.client.structure.cache.CacheWriter;
import org.alrania.integration.client.structure.cache.InputAndOutputMappingTreeStructureCache;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.resources.TreeStrings;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.structure.mapping.MappingTreeStructure;
import org.alrania.integration.structure.mapping.MappingTreeStructureException;
import org.alrania.lang.exception.ExceptionHandler;

/**
 * A Job which loads input and output data structures and then lets a client know when done.
 */
public final class LoadStructuresJob extends UiJob implements ExceptionHandler<Throwable> {

	private final LoadStructureInvoker invoker;
	private final MappingStructureFactory structureFactory;
	private final InputAndOutputMappingTreeStructureCache cache;
	/**
	 * When false the cache is never read, but fetched structures are still written to it.
	 */
	private final boolean checkCacheFirst;

	private MappingTreeStructure inputJtr;
	private MappingTreeStructure outputJtr;

	public LoadStructuresJob(LoadStructureInvoker invoker,
			MappingStructureFactory structureFactory,
			InputAndOutputMappingTreeStructureCache cache,
			boolean checkCacheFirst) {
		super(TreeStrings.format("LoadStructures.Name", invoker.getTransformation().getName()));
		this.invoker = invoker;
		this.structureFactory = structureFactory;
		this.cache = cache;
		this.checkCacheFirst = checkCacheFirst;

		setUncaughtExceptionHandler(this);
		// Called from the constructor, so the invoker is told about the job before runImpl starts.
		invoker.jobHasBeenInitialized();
	}

	protected void runImpl() throws InterruptedException {
		if (isCancelled()) {
			return;
		}

		if (checkCacheFirst) {
			checkCache();
		}
		if (isCancelled()) {
			return;
		}

		try {
			// A structure already taken from the cache is not fetched again, and an unwanted
			// structure stays null when passed to displayLoadedStructures.
			if (getInputJtr() == null && invoker.isAskingForInputStructure()) {
				retrieveInputStructure();
			}
			if (isCancelled()) {
				return;
			}

			if (getOutputJtr() == null && invoker.isAskingForOutputStructure()) {
				retrieveOutputStructure();
			}
			if (isCancelled()) {
				return;
			}

			setMessage(UiJobMessages.UPDATE_UI);
			invoker.displayLoadedStructures(getInputJtr(), getOutputJtr());

		} catch (MappingTreeStructureException e) {
			// The error is recorded but does not skip the jobHasCompleted call below.
			handleError(e);
		}

		invoker.jobHasCompleted();
	}

	private void checkCache() {
		Transformation transformation = invoker.getTransformation();
		try {
			MappingTreeStructure inputStructure =
					cache.getInputStructure(transformation.getID()).orNull();
			MappingTreeStructure outputStructure =
					cache.getOutputStructure(transformation.getID()).orNull();

			// A cached structure is used only if present and not out of date; otherwise that side
			// stays null and is fetched later.
			if (inputStructure != null && !inputStructure.outOfDate()) {
				setInputJtr(inputStructure);
			}
			if (outputStructure != null && !outputStructure.outOfDate()) {
				setOutputJtr(outputStructure);
			}

		} catch (DataCacheException e) {
			// A cache read failure drops the whole cached entry for this transformation ID, and
			// both structures are then fetched from the factory.
			cache.delete(transformation.getID());
		}
	}

	private void retrieveInputStructure() throws MappingTreeStructureException, InterruptedException {
		setMessage(TreeStrings.get("LoadStructures.Input"));

		Transformation transformation = invoker.getTransformation();
		MappingTreeStructure inputStructure = structureFactory.getInputStructure(transformation);
		// A null from the factory is treated as a cancellation: the invoker is told, and the job
		// is cancelled so runImpl's next isCancelled check returns early.
		if (inputStructure == null) {
			invoker.cancelled();
			cancel();
		} else {
			setInputJtr(inputStructure);
			writeToCache(transformation, inputStructure, CacheWriter.newInputWriter());
		}
	}

	private void writeToCache(Transformation transformation, MappingTreeStructure structure, CacheWriter writer) {
		// Failures while writing to the cache go to a handler that logs them with the
		// transformation ID.
		writer.setErrorHandler(getCacheWriterErrorHandler());
		writer.addToCache(cache, transformation.getID(), structure);
	}

	private ExceptionHandler<? super Exception> getCacheWriterErrorHandler() {
		return new LoggingExceptionHandler(LoadStructuresJob.class,
				"Failed to update the mapping structure cache for the transformation " +
				"with ID = " + invoker.getTransformation().getID());
	}

	private void handleError(MappingTreeStructureException e) {
		// Ignored once the job is cancelled. Otherwise the job is marked ERROR and a message
		// naming the transformation is shown and logged.
		if (isCancelled()) {
			return;
		}

		setStatus(JobStatus.ERROR);
		String msg = TreeStrings.format("LoadStructures.Error.Message", invoker.getTransformation().getName());
		setMessage(msg);
		ErrorLog.attention(LoadStructuresJob.class, msg, e);
	}

	private void retrieveOutputStructure() throws MappingTreeStructureException, InterruptedException {
		setMessage(TreeStrings.get("LoadStructures.Output"));

		Transformation transformation = invoker.getTransformation();
		MappingTreeStructure outputStructure = structureFactory.getOutputStructure(transformation);
		if (outputStructure == null) {
			invoker.cancelled();
			cancel();
		} else {
			setOutputJtr(outputStructure);
			writeToCache(transformation, outputStructure, CacheWriter.newOutputWriter());
		}
	}

	/**
	 * Reports both cancellation and completion, so the invoker gets its final jobHasCompleted on
	 * this path too.
	 */
	protected void onJobCancelled() {
		invoker.cancelled();
		invoker.jobHasCompleted();
	}

	@Override
	public void caught(Throwable e) {
		if (isCancelled()) {
			return;
		}

		setMessage(UiJobMessages.ERROR);
		ErrorLog.attention(LoadStructuresJob.class, UiJobMessages.ERROR, e);
		invoker.jobHasCompleted();
	}

	/**
	 * These synchronized accessors, which lock on the job itself, are the only code that reads or
	 * writes the two structure fields.
	 */
	private synchronized void setInputJtr(MappingTreeStructure inputJtr) {
		this.inputJtr = inputJtr;
	}

	private synchronized void setOutputJtr(MappingTreeStructure outputJtr) {
		this.outputJtr = outputJtr;
	}

	private synchronized MappingTreeStructure getInputJtr() {
		return inputJtr;
	}

	private synchronized MappingTreeStructure getOutputJtr() {
		return outputJtr;
	}
}
