/*
 * Describes one wizard page: its title, help id, wizard, whether it can continue, and calls for
 * joining, leaving and navigating.
 */
package org.alrania.application.ui.wizard;

import org.alrania.ui.UiProvider;

public interface WizardPage extends UiProvider {

    String getTitle();

    void addToWizard();

    void removeFromWizard();

    Wizard getWizard();

    boolean canContinue();

    boolean prepareForForwardNavigation();

    boolean prepareForBackwardNavigation();

    String getHelpId();

}
