package org.alrania.integration.data;

import org.alrania.integration.data.validation.ValidationResult;

/**
 * Listener to listen for validation events on integration items.
 *
 */
public interface ValidationListener {

    /**
     * Callback that will be called when the validation has been completed.
     *
     * @param what Validated data.
     * @param result The result of the validation.
     */
    public void validationComplete(IntegrationData what, ValidationResult result);
}
