/*
 * Orders the two wizard pages, operation selection first and then options, and gives the
 * expression builder one place to read their results. Each getter forwards to the page that owns
 * the value.
 */
package com.alrania.integration.client.ui.script.fcn.runop;

import java.util.List;

import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.ui.wizard.WizardPage;
import org.alrania.application.ui.wizard.WizardPageList;
import org.alrania.integration.data.entity.Operation;

final class RunOperationPageChain extends WizardPageList
{
    private final OperationSelectionPage opSelectionPage;
    private final OptionsPage optionsPage;

    public RunOperationPageChain(Wizard wizard, List<Operation> ops)
    {
        opSelectionPage = new OperationSelectionPage(wizard, ops);
        optionsPage = new OptionsPage(wizard);
        addPage(opSelectionPage);
        addPage(optionsPage);
    }

    @Override
    public boolean canFinish(WizardPage currentPage)
    {
        // can always click the Finish button
        return true;
    }

    @Override
    protected String getSectionForPage(WizardPage page)
    {
        if (page == opSelectionPage) {
            return RunOperationWizard.OPERATION;
        }
        else if (page == optionsPage) {
            return RunOperationWizard.OPTIONS;
        }
        else {
            return null;
        }
    }

    public Operation getSelectedOperation()
    {
        return opSelectionPage.getSelectedOperation();
    }

    public boolean isSynchronous()
    {
        return optionsPage.isSynchronous();
    }

    public boolean raiseErrorOnFailure()
    {
        return optionsPage.raiseErrorOnFailure();
    }

    public boolean cancelChainOnFailure()
    {
        return optionsPage.cancelChainOnFailure();
    }
}
