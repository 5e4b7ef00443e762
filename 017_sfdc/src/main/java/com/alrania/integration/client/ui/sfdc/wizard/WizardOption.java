/*
 * Contract for a wizard choice that owns a Swing component, can hold back navigation and must be
 * disposed.
 */
package com.alrania.integration.client.ui.sfdc.wizard;

import javax.swing.JComponent;

import org.alrania.system.Disposable;
import org.alrania.ui.input.InputPanel;

public interface WizardOption extends Disposable {
    boolean allowsNavigation();
    void registerWithParent(InputPanel parent);
    JComponent getUi();
}
