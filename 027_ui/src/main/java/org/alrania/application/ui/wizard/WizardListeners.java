/*
 * Keeps the registered wizard listeners and, through createNotifier, supplies one listener that
 * relays each outcome, a completion with its result, a failure with its exception, or a
 * cancellation, to every listener that getListeners returns at that moment.
 */
package org.alrania.application.ui.wizard;

import org.alrania.util.event.AbstractListenerManager;

public class WizardListeners<T> extends AbstractListenerManager<WizardListener<T>> {

    @Override
    protected WizardListener<T> createNotifier() {
        return new WizardListener<T>() {
            @Override
            public void wizardCancelled() {
                for (WizardListener<T> listener : getListeners()) {
                    listener.wizardCancelled();
                }
            }

            @Override
            public void wizardCompleted(T result) {
                for (WizardListener<T> listener : getListeners()) {
                    listener.wizardCompleted(result);
                }
            }

            @Override
            public void wizardFailed(Throwable ex) {
                for (WizardListener<T> listener : getListeners()) {
                    listener.wizardFailed(ex);
                }
            }
        };
    }
}
