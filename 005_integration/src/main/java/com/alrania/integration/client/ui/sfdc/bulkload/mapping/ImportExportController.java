/*
 * Runs import and export of mappings for the model. Each one asks the file provider for a file and
 * does nothing if the result is null. Otherwise it runs the importer or exporter as a background
 * computation, with error logging at ATTENTION level and the current wait service.
 */
package com.alrania.integration.client.ui.sfdc.bulkload.mapping;

import com.google.common.io.Files;

import java.io.File;
import java.util.List;

import org.alrania.application.errorlog.ErrorLevel;
import org.alrania.application.ui.job.Computation;
import org.alrania.integration.salesforce.bulkload.Mapping;
import org.alrania.ui.wait.WaitService;

final class ImportExportController {

	private final HeaderMappingsModel model;

	private final ImportExportFileProvider fileProvider = new ImportExportFileProvider();

	/**
	 * Defaults to WaitService.NONE, so import and export work before setWaitService is called; the
	 * field is read each time a computation starts.
	 */
	private WaitService waitService = WaitService.NONE;

	public ImportExportController(HeaderMappingsModel model) {
		this.model = model;
	}

	public void setWaitService(WaitService waitService) {
		this.waitService = waitService;
	}

	public void importMappings() {
		File importFile = fileProvider.getImportFile();
		if (importFile != null) {
			readFile(importFile);
		}
	}

	private void readFile(File importFile) {
		// The importer's receiver puts its result into the model as a replacement map list.
		Computation<List<Mapping>> computation = new MappingsImporter(Files.newInputStreamSupplier(importFile), model).getComputation();
		runComputation(computation);
	}

	private void runComputation(Computation<?> computation) {
		computation.swingWorkerBuilder().withErrorLog(ErrorLevel.ATTENTION, getClass()).withWaitService(waitService).buildAndExecute();
	}

	public void exportMappings() {
		File exportFile = fileProvider.getExportFile();
		if (exportFile != null) {
			saveToFile(exportFile);
		}
	}

	private void saveToFile(File exportFile) {
		// The map list is read now, on the calling thread, and the exporter copies it, so edits
		// made after this point do not change what is saved.
		Computation<Void> computation = new MappingsExporter(Files.newOutputStreamSupplier(exportFile),
				model.getMapList()).getComputation();
		runComputation(computation);
	}

}
