package org.alrania.integration.client.ui.script.text;

import java.util.List;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.script.Function;

/**
 * Supplies project items that may be passed as arguments to a given function.
 */
public interface FunctionProjectItems {

    /**
     * Gets a list of applicable (or linked) arguments to given function.
     */
    List<IntegrationEntity> getApplicableProjectItemArguments(Function function);
}
