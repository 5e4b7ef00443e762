/*
 * Reads the header of a file and returns its column names joined by commas; it is meant to run as
 * a background Callable.
 */
package com.alrania.integration.client.ui.sfdc.bulkload.mapping;

import com.alrania.integration.client.ui.sfdc.wizard.file.SampleFile;

import java.io.File;
import java.nio.charset.Charset;
import java.util.concurrent.Callable;

import org.alrania.collections.Collections2;

final class SourceFileHeaderExtractor implements Callable<String> {

	private final File file;

	public SourceFileHeaderExtractor(File file) {
		this.file = file;
	}

	@Override
	public String call() throws Exception {
		// Uses the JVM default charset, so the result depends on the settings of the machine it
		// runs on.
		Charset charset = Charset.defaultCharset();
		SampleFile sampleFile = SampleFile.create(file, charset, 5);
		return Collections2.join(sampleFile.getHeader(), ",");
	}

}
