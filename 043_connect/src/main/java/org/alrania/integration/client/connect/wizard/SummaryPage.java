/*
 * Wires SummaryPageUi into the wizard page framework: continuing is allowed only while the UI
 * reports a valid name. That check runs once at construction and again on every validation change
 * the UI reports. The chosen name and the automapper choice are exposed for whatever finishes the
 * wizard.
 */
package org.alrania.integration.client.connect.wizard;

import javax.swing.JPanel;

import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.application.ui.wizard.AbstractWizardPage;
import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.ui.wizard.WizardPageLayout;
import org.alrania.ui.input.InputChangeEvent;
import org.alrania.ui.input.InputChangeListener;

/**
 * The final page of the wizard, on which the user names the new objects and verifies the objects that will be created
 * once the wizard is finished.
 */
public final class SummaryPage extends AbstractWizardPage {

    private final SummaryPageUi ui;

    public SummaryPage(
            AbstractConnectWizard<?, ?> wizard,
            Folders folders) {

        // The wizard must also be a Wizard, or this cast throws a ClassCastException.
        super((Wizard) wizard, WizardSections.SUMMARY);

        ui = new SummaryPageUi(wizard.getOperation(), folders, wizard.getName());
        ui.addValidationListener(new InputChangeListener() {
            @Override
            public void inputChanged(InputChangeEvent event) {
                updateCanContinue();
            }
        });

        // Sets the initial state from the suggested name that the UI constructor has already
        // filled in, before any change event fires.
        updateCanContinue();
    }

    private void updateCanContinue() {
        setCanContinue(ui.isValid());
    }

    public String getWizardName() {
        return ui.getName();
    }

    public boolean isAutoMapSelected() {
        return ui.isAutoMapSelected();
    }

    @Override
    protected JPanel layoutPage() {
        WizardPageLayout layout = WizardStyleSheet.emptyPageLayout(null);
        layout.add(ui, true, true);

        JPanel panel = layout.asCenterBorderLayout();

        // Installed on the finished panel so the components inside it, including the name field,
        // get undo and redo.
        getUndoRedoInstaller().installIntoComponentTree(panel);

        return panel;
    }
}
