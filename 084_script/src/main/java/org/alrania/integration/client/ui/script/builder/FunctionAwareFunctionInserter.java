package org.alrania.integration.client.ui.script.builder;

/**
 * Allows taking the current {@link FunctionInserterLookup inserter lookup} into use
 */
public interface FunctionAwareFunctionInserter {

	/**
	 * Sets the source for obtaining a {@link FunctionInserter}
	 * 
	 * @param lookup the source
	 */
	public void setFunctionInserterLookup(FunctionInserterLookup lookup);

	/**
	 * 
	 * @param supports is instance resolving functions supported
	 */
	public void setSupportsInstanceResolvingFunctions(boolean supports);
}
