/*
 * Modal wizard that collects an operation and run options and produces a script Expression. The
 * constructor installs a displayer with two sections, then builds the page chain against this
 * wizard, and start moves the dialog to the first section. On finish, ExpressionBuilder turns the
 * chain's current choices into the expression text.
 */
package com.alrania.integration.client.ui.script.fcn.runop;

import com.alrania.integration.client.ui.script.fcn.Expression;

import java.util.List;

import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.ui.wizard.WizardDialogDisplayer;
import org.alrania.application.ui.wizard.WizardPage;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.script.Function;

final class RunOperationWizard extends Wizard<Expression>
{
    public static final String OPERATION = "Operation";
    public static final String OPTIONS = "Options";

    private final Function runOpFunction;
    private final RunOperationPageChain pages;

    public RunOperationWizard(Function runOpFunction, List<Operation> ops)
    {
        this.runOpFunction = runOpFunction;
        setDisplayer(createDisplayer());
        pages = new RunOperationPageChain(this, ops);
        setPageChain(pages);
    }

    @Override
    public boolean canFinish()
    {
        WizardPage page = getCurrentPage();
        // The chain always agrees to finish, so the result depends only on the page. On the
        // selection page it needs an operation chosen, and on the options page it is always true.
        return page.canContinue() && pages.canFinish(page);
    }

    @Override
    protected Expression finishWizard()
    {
        ExpressionBuilder expressionFactory = new ExpressionBuilder(runOpFunction, pages);
        return new Expression(expressionFactory.buildExpression());
    }

    @Override
    protected boolean onWizardCancelled()
    {
        // No state needs discarding on cancel, so the cancel is always accepted.
        return true;
    }

    private WizardDialogDisplayer createDisplayer()
    {
        WizardDialogDisplayer displayer = new WizardDialogDisplayer();
        // These names must match the values getSectionForPage returns, so that each page maps to a
        // registered section.
        String[] wizardNames = {OPERATION, OPTIONS};
        displayer.setSections(wizardNames);
        displayer.setManageLocation(getClass());
        displayer.setModal(true);
        displayer.setWizard(this);
        return displayer;
    }

    @Override
    public void start()
    {
        super.start();
        // After the base start, the displayer is set to the operation section so the dialog opens
        // on the selection step.
        getDisplayer().setSection(OPERATION);
    }
}
