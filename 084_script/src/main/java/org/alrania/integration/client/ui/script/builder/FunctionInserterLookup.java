/*
 * Gives script builder code a way to obtain a FunctionInserter for a chosen function, with a
 * default that always builds a plain DefaultFunctionInserter.
 */
package org.alrania.integration.client.ui.script.builder;

import org.alrania.integration.client.ui.script.text.DefaultFunctionInserter;
import org.alrania.integration.data.script.Function;
import org.alrania.integration.data.script.FunctionInserter;

/**
 * Used for the instance handling
 */
public interface FunctionInserterLookup {
	/**
	 * Creates a new DefaultFunctionInserter on every call; nothing is cached or shared between
	 * functions.
	 */
	public FunctionInserterLookup DEFAULT = new FunctionInserterLookup() {
		public FunctionInserter getInserter(Function function) {
			return new DefaultFunctionInserter(function);
		}
	};
			
	public FunctionInserter getInserter(Function function);
}
