/*
 * Refreshes a connector function once new schemas are generated. The processor updates the file
 * store, and only when the store changed are the page and the function's transformations
 * refreshed. If a request or response root name changed, the affected transformations first take
 * the function's current structures and are saved. Cancellation is the thread's interrupt flag,
 * checked between steps; when set, the job stops quietly and returns null.
 */
package org.alrania.integration.client.ui.connector;

import com.google.common.base.Predicate;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.concurrent.Callable;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.client.connector.schema.DownloadedSchemasProcessor;
import org.alrania.integration.client.connector.serverapi.Schemas;
import org.alrania.integration.client.ui.interchange.entity.MappingStructureRefresher;
import org.alrania.integration.data.connector.ConnectorCall;
import org.alrania.integration.data.connector.NetSuiteFunction;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.persist.InterchangeSavingException;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.ProjectUtils;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.data.structure.FunctionCallRequestStructure;
import org.alrania.integration.data.structure.FunctionCallResponseStructure;
import org.alrania.integration.data.structure.FunctionCallStructureFilter;
import org.alrania.integration.data.structure.FunctionCallTransformationFilter;
import org.alrania.integration.structure.mapping.MappingTreeStructureException;

public class RefreshFunctionJob implements Callable<Void> {
	private final ConnectorCall function;
	private final Callable<Schemas> schemaGenerator;
	private final DownloadedSchemasProcessor schemaProcessor;
	private final Runnable pageRefresher;
	private final MappingStructureRefresher txRefresher;
	private final FunctionCallStructureFilter structureFilter;

	/**
	 * The copy builds its own structure filter from the same function.
	 */
	public RefreshFunctionJob(RefreshFunctionJob src) {
		this(src.function, src.schemaGenerator, src.schemaProcessor, src.pageRefresher, src.txRefresher);
	}

	public RefreshFunctionJob(
			final ConnectorCall function,
			final Callable<Schemas> schemaGenerator,
			final DownloadedSchemasProcessor schemaProcessor,
			final Runnable pageRefresher,
			final MappingStructureRefresher txRefresher) {

		this.function = function;
		this.schemaGenerator = schemaGenerator;
		this.schemaProcessor = schemaProcessor;
		this.pageRefresher = pageRefresher;
		this.txRefresher = txRefresher;
		// Built from this function, it later selects which transformation structures get replaced.
		structureFilter = new FunctionCallStructureFilter(function);
	}

	@Override
	public Void call() throws Exception {
		Schemas schemas = schemaGenerator.call();
		// A null schema result ends the job before any processing.
		if (schemas == null || isCanceled()) return null;

		// Computed before process runs, comparing the new schemas with the function's structures
		// as they stand at that moment.
		boolean rootChanged = isRootChanged(schemas);
		DownloadedSchemasProcessor.Result result = schemaProcessor.process(schemas);
		if (isCanceled()) return null;

		// An unchanged file store skips every page and transformation refresh.
		if (result.wasFileStoreUpdated())
			refreshStructures(rootChanged);

		return null;
	}

	protected boolean save() throws InterchangeSavingException {
		return ((NetSuiteFunction) function).save();
	}

	/**
	 * Reads the interrupt flag without clearing it.
	 */
	private boolean isCanceled() {
		return Thread.currentThread().isInterrupted();
	}

	private void refreshStructures(boolean rootChanged) throws InterchangeSavingException {
		pageRefresher.run();
		if (!isCanceled()) refreshTransformations(rootChanged);
	}

	private void refreshTransformations(boolean rootChanged) throws InterchangeSavingException {
		List<Transformation> transformations = collectAffectedTransformations();

		// Structures are replaced only when a root name changed, but every affected transformation
		// is refreshed either way; a failure on one is logged and the loop moves on.
		if (rootChanged) updateAffectedTransformationStructures(transformations);

		for (Transformation transformation : transformations) {
			try {
				txRefresher.refreshInputAndOuputStructures(transformation);
			}
			catch (MappingTreeStructureException e) {
				ErrorLog.log(getClass(), null, e);
			}
			if (isCanceled()) return;
		}
	}

	private List<Transformation> collectAffectedTransformations() {
		IntegrationProject project = ProjectUtils.getProject((IntegrationEntity) function);
		// A function outside any project has no transformations to refresh.
		if (project == null) return ImmutableList.of();

		return project.getAllEntitiesOfClass(Transformation.class)
				.filter((Predicate) new FunctionCallTransformationFilter(function)).toImmutableList();
	}

	private boolean isRootChanged(Schemas schemas) {
		// Check schema's request root name against function's input structure root name
		if (function.getInputStructure() != null &&
				!isEqual(schemas.getRequestRootName(), function.getInputStructure().getRootName()))
			return true;

		// Check schema's response root name against function's output structure root name
		if (!isEqual(schemas.getResponseRootName(), function.getOutputStructure().getRootName()))
			return true;

		return false;
	}

	private static boolean isEqual(String rootNameA, String rootNameB) {
		// Null and empty names count as equal: null against "" gives true, "A" against null gives
		// false, and "A" against "A" gives true.
		return Strings.isNullOrEmpty(rootNameA) ? Strings.isNullOrEmpty(rootNameB) : rootNameA.equals(rootNameB);
	}

	private void updateAffectedTransformationStructures(List<Transformation> transformations) throws InterchangeSavingException {
		// This saves the function with the new schemas
		((IntegrationEntity) function).save();

		for (Transformation transformation : transformations) {
			// Both structures are swapped under the transformation's data lock, and the save
			// follows outside the lock.
			synchronized (transformation.getDataLock()) {
				updateTransformationStructureIfNeeded(transformation, true, transformation.getInputStructure());
				updateTransformationStructureIfNeeded(transformation, false, transformation.getOutputStructure());
			}
			transformation.save();
		}
	}

	/**
	 * Replaces the function call structure in a transformation with the current
	 * function's input/output structure.
	 *
	 * Dangerous code! Make sure to properly synchronize the use sites!
	 */
	private void updateTransformationStructureIfNeeded(Transformation transformation,
			boolean isInputStructure, DataStructure txStructure) {

		// Structures the filter rejects are left as they are.
		if (!structureFilter.apply(txStructure)) return;

		DataStructure newFunctionStructure = getNewFunctionStructure(txStructure);

		if (isInputStructure) transformation.setInputStructure(newFunctionStructure);
		else transformation.setOutputStructure(newFunctionStructure);
	}

	/**
	 * Gets the input or output structure of a function, based on the type of the
	 * structure given.
	 */
	private DataStructure getNewFunctionStructure(DataStructure txStructure) {
		// A request structure is replaced by the function's input structure, and a response
		// structure by its output structure.
		if (txStructure instanceof FunctionCallRequestStructure)
			return function.getInputStructure();
		if (txStructure instanceof FunctionCallResponseStructure)
			return function.getOutputStructure();

		return null;
	}
}
