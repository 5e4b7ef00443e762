package org.alrania.integration.data.script;

import org.alrania.integration.data.script.de.GlobalDataElements;

/**
 * A {@link FunctionInserter} that might wish to know what {@link GlobalDataElements} are
 * currently available.
 * <br>
 * An example would be a function that inserts a list of the available global built-in data
 * elements.
 */
public interface DataElementAwareFunctionInserter extends FunctionInserter {

    /**
     * Informs the function inserter what {@link GlobalDataElements} are
     * currently available.
     * @param dataElements the available data elements
     */
    void setDataElements(GlobalDataElements dataElements);
}
