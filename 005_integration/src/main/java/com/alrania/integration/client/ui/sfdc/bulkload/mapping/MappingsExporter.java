/*
 * Saves a snapshot of mappings as a properties file. getComputation pairs a background Writer,
 * which translates the snapshot and writes it through the output supplier, with a receiver that
 * shows a confirmation alert unless that alert has been switched off.
 */
package com.alrania.integration.client.ui.sfdc.bulkload.mapping;

import com.google.common.collect.ImmutableList;
import com.google.common.io.OutputSupplier;

import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.Callable;

import org.alrania.application.ui.Alert;
import org.alrania.application.ui.job.Computation;
import org.alrania.integration.salesforce.bulkload.Mapping;
import org.alrania.system.callback.Receiver;
import org.alrania.util.properties.PropertiesWriter;

final class MappingsExporter {

	private final OutputSupplier<? extends OutputStream> outputSupplier;
	private final ImmutableList<Mapping> mappings;

	/**
	 * Volatile so a change made on any thread is seen when the receiver reads it.
	 */
	private volatile boolean showSuccessMessage = true;

	public MappingsExporter(OutputSupplier<? extends OutputStream> outputSupplier, List<Mapping> mapList) {
		this.outputSupplier = outputSupplier;
		// Copied here so that later changes to the caller's list do not affect what the background
		// write sees.
		mappings = ImmutableList.copyOf(mapList);
	}

	public void setShowSuccessMessage(boolean showSuccessMessage) {
		this.showSuccessMessage = showSuccessMessage;
	}

	public Computation<Void> getComputation() {
		// Each call builds a new Writer, and every Writer writes the same snapshot.
		return Computation.create(new Writer(), new Receiver<Void>() {

			@Override
			public void handle(Void result) {
				if (showSuccessMessage) {
					Alert.info("The mappings have been saved.", "Mappings Saved");
				}
			}

		});
	}

	private class Writer implements Callable<Void> {

		@Override
		public Void call() throws Exception {
			PropertiesWriter.write(MapListToPropertiesTranslator.toProperties(mappings), outputSupplier);
			return null;
		}

	}

}
