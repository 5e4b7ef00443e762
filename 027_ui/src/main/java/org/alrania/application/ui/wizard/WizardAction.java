/*
 * Base Swing action tied to one wizard, with its label and icon handed to AbstractAction.
 */
package org.alrania.application.ui.wizard;

import com.google.common.base.Preconditions;

import javax.swing.AbstractAction;
import javax.swing.Icon;

@SuppressWarnings("serial")
abstract class WizardAction extends AbstractAction {
	
	private final Wizard wizard;
	
	public WizardAction(Wizard wizard, String name, Icon icon) {
		super(name, icon);
		// A null wizard throws here, so getWizard never returns null.
		this.wizard = Preconditions.checkNotNull(wizard);
	}

	protected final Wizard getWizard() {
		return wizard;
	}
}
