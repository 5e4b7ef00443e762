package org.alrania.integration.client.ui.script.builder;

import java.util.concurrent.Future;

import org.alrania.integration.client.ui.script.builder.dataelement.ScriptDataElementsModel;
import org.alrania.integration.debug.serverapi.ServerTestCallback;

/**
 * Used when testing functions
 */
public interface FunctionTester {

	/**
	 * Used for testing a function
	 * 
	 * @param function the function
	 * @param callback the callback, is informed when test is complete
	 * @return a {@link Future}
	 */
	public Future<?> testFunction(String function, ScriptDataElementsModel dataElements,
			ServerTestCallback callback);

	/**
	 * Returns the model for the data elements
	 */
	public ScriptDataElementsModel getDataElements();

}
