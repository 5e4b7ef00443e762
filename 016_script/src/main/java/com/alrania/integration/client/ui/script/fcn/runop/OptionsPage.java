/*
 * Wizard page that hosts the run-mode and error-handling controls and passes their state to the
 * page chain. The error options count as set only when the synchronous mode is chosen, so a box
 * left ticked while asynchronous is ignored.
 */
package com.alrania.integration.client.ui.script.fcn.runop;

import javax.swing.JPanel;

import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.application.ui.wizard.AbstractWizardPage;
import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.ui.wizard.WizardPageLayout;
import org.alrania.ui.widget.panel.InvisiblePanel;

final class OptionsPage extends AbstractWizardPage
{
    private final OptionsPageUi ui = new OptionsPageUi();

    public OptionsPage(Wizard wizard)
    {
        super(wizard, "Options");
        // Every option already has a value, so the user may continue without changing anything.
        setCanContinue(true);
    }

    public boolean isSynchronous()
    {
        return ui.isSynchronous();
    }

    public boolean raiseErrorOnFailure()
    {
        return isSynchronous() && ui.raiseErrorOnFailure();
    }

    public boolean cancelChainOnFailure()
    {
        return isSynchronous() && ui.cancelChainOnFailure();
    }

    @Override
    protected JPanel layoutPage()
    {
        WizardPageLayout page = WizardStyleSheet.emptyPageLayout("");
        page.add(InvisiblePanel.of(ui), true, true);
        JPanel component = page.asCenterBorderLayout();
        // Undo/redo is installed after the panel is built, so it covers the controls placed in it.
        getUndoRedoInstaller().installIntoComponentTree(component);
        return component;
    }

    @Override
    public void requestFocus()
    {
        ui.requestFocus();
    }
}
