package org.alrania.integration.loadsource.client;

import org.alrania.integration.loadsource.serverapi.LoadSourceDataInput;

/**
 * Provides the input for loading source data, such as the source file and the
 * pipeline positions of the plugins to apply.
 */
public interface LoadSourceDataInputProvider {

    /**
     * @return the input to load
     */
    LoadSourceDataInput getInput();
}
