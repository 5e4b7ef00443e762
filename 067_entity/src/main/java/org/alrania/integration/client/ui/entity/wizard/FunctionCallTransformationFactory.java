/*
 * Callers check isEnabledFor before using createTransformation on a function.
 */
package org.alrania.integration.client.ui.entity.wizard;

import org.alrania.integration.data.function.Function;

public interface FunctionCallTransformationFactory {

    boolean isEnabledFor(Function function);
    void createTransformation(Function function);
}
