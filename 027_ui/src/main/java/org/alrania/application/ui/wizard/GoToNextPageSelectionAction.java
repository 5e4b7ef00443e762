package org.alrania.application.ui.wizard;

import com.google.common.base.Preconditions;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import org.alrania.ui.selection.AbstractSelectionAction;

/**
 * Action that only works when the associated page can continue.  When this
 * action is triggered, the wizard transitions to the next page.
 */
public class GoToNextPageSelectionAction extends AbstractSelectionAction {

	private final AbstractWizardPage	page;

	/**
	 * Creates an action for the given page.
	 * 
	 * @param page		the page owning this action
	 */
	public GoToNextPageSelectionAction(final AbstractWizardPage page) {
		super();
		this.page = Preconditions.checkNotNull(page, "page");
	}

	public void actionPerformed(final ActionEvent e) {
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				next();
			}
		});
	}

	/**
	 * The page state at the moment the deferred call runs decides. A page that became invalid in
	 * between does not advance. This only requests the next page and never finishes.
	 */
	private void next() {
		if (page.canContinue()) {
			page.getWizard().nextPageRequested();
		}
	}

}
