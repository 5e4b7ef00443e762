package org.alrania.integration.loadsource.client;

import org.alrania.integration.debug.client.file.SourceDataIdentifier;
import org.alrania.integration.loadsource.serverapi.LoadSourceDataInput;
import org.alrania.integration.loadsource.serverapi.LoadSourceDataResult;
import org.alrania.system.callback.CallbackResult;

/**
 * Source data service interface.
 * 
 */
public interface SourceDataService {

	/**
	 * Loads source data and reports the outcome to the given callback.
	 * @param result
	 */
	void loadSourceData(CallbackResult result);

	
	/**
	 * Like the one-argument form, but the caller supplies the data input to load.
	 */
	public void loadSourceData(LoadSourceDataInput dataFileInput, CallbackResult result);
	
	/**
	 * Stores the loaded source data.
	 * @param result
	 */
	void storeSourceData(LoadSourceDataResult result);
	
	/**
	 * Returns a token identifying the source data.
	 */
	SourceDataIdentifier getSourceDataToken();

}
