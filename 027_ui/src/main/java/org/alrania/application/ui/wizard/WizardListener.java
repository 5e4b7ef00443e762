/*
 * Receives a wizard's outcome: a completed result, a failure, or cancellation.
 */
package org.alrania.application.ui.wizard;

public interface WizardListener<T> {

    void wizardCompleted(T result);

    void wizardFailed(Throwable ex);

    void wizardCancelled();

}
