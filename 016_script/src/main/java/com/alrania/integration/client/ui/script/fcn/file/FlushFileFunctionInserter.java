package com.alrania.integration.client.ui.script.fcn.file;

import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.script.Function;

/**
 * Inserter for a script function that flushes a file of a Target.
 */
public final class FlushFileFunctionInserter extends FileFunctionInserter<Target> {
	
	/**
	 * The Target type makes the alert and the wizard title say "Targets".
	 */
	public FlushFileFunctionInserter(Function function) {
		super(function, Target.class);
	}
}
