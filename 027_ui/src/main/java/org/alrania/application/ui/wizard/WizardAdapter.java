package org.alrania.application.ui.wizard;

/**
 * Adapter class that provides default (empty) implementations of the
 * {@link WizardListener} interface.
 * 
 * Extend this class to listen to only the events you are interested in.
 *
 * @see WizardListener
 */
public abstract class WizardAdapter<T> implements WizardListener<T> {
	/**
	 * The result may be null, as fireWizardCompleted allows.
	 */
	public void wizardCompleted(T obj) {
	}
	
	public void wizardFailed(Throwable throwable) {
	}
	
	public void wizardCancelled() {
	}
}
