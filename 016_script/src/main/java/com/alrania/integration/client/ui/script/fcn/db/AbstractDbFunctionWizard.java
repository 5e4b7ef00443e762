/*
 * Base wizard for database functions. A subclass supplies the page chain and the section names,
 * and this class wires them into a modal dialog displayer. Starting the wizard selects the
 * "Database" section. Finishing builds the Expression from the function and the pages through
 * ExpressionBuilder. Test support is delegated to the page chain, and to the SQL page when it is
 * the current one.
 */
package com.alrania.integration.client.ui.script.fcn.db;

import com.alrania.integration.client.ui.script.fcn.Expression;
import com.alrania.integration.client.ui.script.fcn.FunctionWizard;

import java.awt.Dimension;
import java.util.List;

import javax.swing.ImageIcon;

import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.ui.wizard.WizardDialogDisplayer;
import org.alrania.application.ui.wizard.WizardPage;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.formula.FormulaBuilderSourceTree;
import org.alrania.integration.client.ui.script.builder.FunctionTester;
import org.alrania.integration.data.Locatable;
import org.alrania.integration.data.script.ExpressionParser;
import org.alrania.integration.data.script.Function;
import org.alrania.integration.data.script.de.GlobalDataElements;

abstract class AbstractDbFunctionWizard extends Wizard<Expression> implements FunctionWizard {

    /**
     * Despite its name, this holds the Function, which buildExpression hands to ExpressionBuilder.
     */
    private final Function wizard;
    private final DbWizardPageChain pages;

    protected AbstractDbFunctionWizard(
        Function function, List<Locatable> databases, GlobalDataElements deStore, 
            FormulaBuilderSourceTree sourceTree) {

        this.wizard = function;
        // createPages runs inside this constructor, so a subclass override executes before that
        // subclass's own field initializers have run.
        this.pages = createPages(databases, deStore, sourceTree);
        
        setPageChain(pages);
        setDisplayer(createDisplayer());
    }

    protected abstract DbWizardPageChain createPages(List<Locatable> databases, GlobalDataElements deStore,
        FormulaBuilderSourceTree sourceTree);

    private WizardDialogDisplayer createDisplayer() {
        WizardDialogDisplayer displayer = new WizardDialogDisplayer();
        displayer.setSections(getSections());
        displayer.setManageLocation(getClass());
        displayer.setMinimumSize(new Dimension(600, 400));

        // The dialog image is set only when the icon is an ImageIcon; otherwise none is set.
        if (ClientIcons.FORMULA_16 instanceof ImageIcon) {
        	displayer.setDialogImage(((ImageIcon) ClientIcons.FORMULA_16).getImage());
        }
        
        displayer.setModal(true);
        displayer.setWizard(this);
        return displayer;
    }

    protected abstract String[] getSections();

    @Override
    public final void start() {
        super.start();
        // Selected after super.start so the section change follows the wizard's own start-up.
        getDisplayer().setSection("Database");
    }

    @Override
    protected final Expression finishWizard() {
        return buildExpression();
    }

    @Override
    public final Expression buildExpression() {
        // A new builder is made on each call, so the expression reflects the pages' current state.
        return new ExpressionBuilder(wizard, pages).buildExpression();
    }

    @Override
    protected final boolean onWizardCancelled() {
        return true;
    }

    @Override
    public final void showTestSection() {
        WizardPage page = getCurrentPage();
        // Does nothing unless the SQL page is the one showing.
        if (page instanceof BuildSqlStatementPage)
            ((BuildSqlStatementPage)page).showTestSection();
    }

    /**
     * The cast relies on the chain being the DbWizardPageChain set in the constructor.
     */
    public final void installTestingTools(FunctionTester tester, ExpressionParser parser) {
        ((DbWizardPageChain) getPageChain()).installTestingTools(tester, parser);    
    }
}
