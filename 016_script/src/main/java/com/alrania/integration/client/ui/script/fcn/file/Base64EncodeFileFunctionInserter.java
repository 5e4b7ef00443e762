package com.alrania.integration.client.ui.script.fcn.file;

import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.script.Function;

/**
 * Inserter for a script function that Base64-encodes a file from a Source.
 */
public final class Base64EncodeFileFunctionInserter extends FileFunctionInserter<Source> {
	
	/**
	 * The Source type makes the alert and the wizard offer Sources.
	 */
	public Base64EncodeFileFunctionInserter(Function function) {
		super(function, Source.class);
	}
}
