/*
 * Static factories that build the Back, Next, Finish and Cancel button actions, each without an
 * icon; every action forwards its click to one wizard call.
 */
package org.alrania.application.ui.wizard;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public final class WizardActions {
	
	public static Action getPreviousPageAction(Wizard wizard) {
		return new WizardAction(wizard, "< Back", null) {
			public void actionPerformed(ActionEvent e) {
				getWizard().previousPageRequested();
			}
		};
	}
	
	public static Action getNextPageAction(Wizard wizard) {
		return new WizardAction(wizard, "Next >", null) {
			public void actionPerformed(ActionEvent e) {
				getWizard().nextPageRequested();
			}
		};
	}
	
	public static Action getSaveAction(Wizard wizard) {
		return new WizardAction(wizard, "Finish", null) {
			public void actionPerformed(ActionEvent e) {
				getWizard().saveRequested();
			}
		};
	}
	
	public static Action getCancelAction(Wizard wizard) {
		return new WizardAction(wizard, "Cancel", null) {
			public void actionPerformed(ActionEvent e) {
				// The boolean result is dropped; cancelWizard itself decides whether listeners are
				// told.
				getWizard().cancelWizard();
			}
		};
	}

	/**
	 * A private constructor, since the class only serves its static methods.
	 */
	private WizardActions() {
	}
}
