/*
 * Unchecked exception signalling that removing an activity from a pipeline was refused.
 */
package org.alrania.integration.data.entity.operation.pipeline;

public final class RemoveActivityVetoException extends RuntimeException {
    public RemoveActivityVetoException(String msg) {
        super(msg);
    }
}
