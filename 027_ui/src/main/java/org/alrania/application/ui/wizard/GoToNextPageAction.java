package org.alrania.application.ui.wizard;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that only works when the associated page can continue.  When this
 * action is triggered, the wizard transitions to the next page.
 */
public final class GoToNextPageAction extends AbstractAction {

	private final AbstractWizardPage page;

	/**
	 * Creates an action for the given page.
	 *
	 * @param page the page owning the action
	 */
	public GoToNextPageAction(final AbstractWizardPage page) {
		super();
		this.page = page;
	}

	@Override
	public void actionPerformed(final ActionEvent event) {
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				next();
			}
		});
	}

	/**
	 * canContinue is checked when the deferred call runs, not when the action fires. This action
	 * only requests the next page and never finishes the wizard.
	 */
	private void next() {
		if (page.canContinue()) {
			page.getWizard().nextPageRequested();
		}
	}
}
