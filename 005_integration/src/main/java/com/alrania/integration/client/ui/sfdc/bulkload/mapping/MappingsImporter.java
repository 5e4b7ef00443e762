/*
 * Loads mappings from a properties source into the model. The Reader reads and translates the
 * properties inside the computation's callable, resolving field names and source headers against
 * the model. The receiver then replaces the model's map list with the result.
 */
package com.alrania.integration.client.ui.sfdc.bulkload.mapping;

import com.google.common.io.InputSupplier;

import java.io.InputStream;
import java.util.List;
import java.util.concurrent.Callable;

import org.alrania.application.ui.job.Computation;
import org.alrania.integration.salesforce.bulkload.Mapping;
import org.alrania.system.callback.Receiver;
import org.alrania.util.properties.PropertiesReader;

final class MappingsImporter {

	private final InputSupplier<? extends InputStream> inputSupplier;
	private final HeaderMappingsModel model;

	public MappingsImporter(InputSupplier<? extends InputStream> inputSupplier, HeaderMappingsModel model) {
		this.inputSupplier = inputSupplier;
		this.model = model;
	}

	public Computation<List<Mapping>> getComputation() {
		return Computation.create(new Reader(), new Receiver<List<Mapping>>() {

			@Override
			public void handle(List<Mapping> result) {
				model.setMapList(result);
			}

		});
	}

	private class Reader implements Callable<List<Mapping>> {

		@Override
		public List<Mapping> call() throws Exception {
			// The model is consulted here, when the callable runs, so its source header and fields
			// at that moment decide which entries are kept.
			return MapListToPropertiesTranslator.toMapList(PropertiesReader.read(inputSupplier), model);
		}

	}

}
