package org.alrania.integration.client.ui.validation;

import org.alrania.integration.data.validation.EntityCollectionValidationResult;

/**
 * This interface represents an object which is capable of processing the validation result.
 * The processing could be anything: storing it for later, displaying it in a pop-up, logging it etc.
 */
public interface ValidationResultAcceptor {

    /**
     * Receives a finished collection result. The interface sets no rule on null results or on the
     * calling thread.
     */
    void accept(EntityCollectionValidationResult result);
}
