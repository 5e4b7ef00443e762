package com.alrania.integration.client.ui.script.fcn.file;

import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.script.Function;

/**
 * Inserter for a script function that reads a file from a Source.
 */
public final class ReadFileFunctionInserter extends FileFunctionInserter<Source> {
	
	/**
	 * The Source type limits the wizard to Sources.
	 */
	public ReadFileFunctionInserter(Function function) {
		super(function, Source.class);
	}
}
