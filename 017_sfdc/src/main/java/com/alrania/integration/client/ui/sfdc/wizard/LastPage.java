/*
 * Presents the wizard's final summary page by wrapping a LastPageUi and passing the wizard's
 * setters through to it. Whether the wizard may continue mirrors the UI's validity: a validation
 * listener recomputes it on each input change, and the constructor computes it once more.
 * layoutPage places the UI in an empty page layout and adds undo and redo support to the resulting
 * component tree.
 */
package com.alrania.integration.client.ui.sfdc.wizard;

import com.alrania.integration.client.sfdc.data.ObjectSummary;

import java.awt.EventQueue;

import javax.swing.JPanel;

import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.application.ui.wizard.AbstractWizardPage;
import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.ui.wizard.WizardPageLayout;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.SalesforceWizardEntity;
import org.alrania.ui.input.InputChangeEvent;
import org.alrania.ui.input.InputChangeListener;

public final class LastPage<T extends IntegrationEntity & SalesforceWizardEntity>
        extends AbstractWizardPage {
    private final LastPageUi<T> ui;

    public LastPage(Wizard<T> wizard, T root, Folder integrationsFolder) {
        super(wizard, "Summary");
        ui = new LastPageUi<T>(root, integrationsFolder);
        ui.addValidationListener(new InputChangeListener() {
            @Override
            public void inputChanged(InputChangeEvent event) {
                updateCanContinue();
            }
        });
        // Sets the continue state from the starting name before any change event has arrived.
        updateCanContinue();
    }

    private void updateCanContinue() {
        setCanContinue(ui.isValid());
    }

    public void setWizardName(String name) {
        ui.setName(name);
    }

    public void setParent(Folder parent) {
        ui.setParent(parent);
    }

    public void setAutoMapperChoice(AutoMapperChoice choice) {
        ui.withAutoMaperChoice(choice);
    }

    public void setObjectSummary(ObjectSummary<T> summary) {
        ui.setObjectSummary(summary);
    }

    public boolean isAutoMapSelected() {
        return ui.isAutoMapSelected();
    }

    @Override
    protected JPanel layoutPage() {
        WizardPageLayout layout = WizardStyleSheet.emptyPageLayout(null);
        layout.add(ui, true, true);
        JPanel panel = layout.asCenterBorderLayout();
        // Undo and redo support is installed over the whole panel, so it must run after the UI has
        // been added to the layout.
        getUndoRedoInstaller().installIntoComponentTree(panel);
        return panel;
    }

    @Override
    public void requestFocus() {
        // invokeLater queues the focus request on the event dispatch thread, so it runs after
        // events already waiting there.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                ui.requestFocus();
            }
        });
    }
}
