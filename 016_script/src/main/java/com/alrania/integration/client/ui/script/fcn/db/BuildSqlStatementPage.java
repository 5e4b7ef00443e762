/*
 * Wizard page where the user writes the SQL for a database function against one chosen database.
 * It owns a DbObjectsController built from the info provider and a BuildSqlStatementPageUi that
 * does the display. Every change to the SQL text re-checks whether the wizard may continue, which
 * requires non-empty SQL. The table download starts the first time the page is shown. Optional
 * test tools create a scanner, a test controller and a console that all share one parameters
 * model. They must be installed before the UI is laid out for the Test tab and the test button to
 * appear.
 */
package com.alrania.integration.client.ui.script.fcn.db;

import com.alrania.integration.client.ui.script.fcn.ExpressionScanner;
import com.alrania.integration.client.ui.script.fcn.FunctionWizard;
import com.alrania.integration.client.ui.script.fcn.TestAction;
import com.alrania.integration.client.ui.script.fcn.TestConsole;
import com.alrania.integration.client.ui.script.fcn.TestController;
import com.alrania.integration.client.ui.script.fcn.TestWaitIndicator;
import com.alrania.integration.client.ui.script.fcn.db.sql.Template;

import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;

import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.application.ui.wizard.AbstractWizardPage;
import org.alrania.application.ui.wizard.WizardPageLayout;
import org.alrania.integration.client.database.serverapi.DatabaseInfoProvider;
import org.alrania.integration.client.database.ui.sqlbuilder.DbObjectsController;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.SourceTreeDataElementContainer;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.formula.FormulaBuilderSourceTree;
import org.alrania.integration.client.ui.script.builder.FunctionTester;
import org.alrania.integration.client.ui.script.builder.dataelement.ScriptDataElementsModel;
import org.alrania.integration.data.Locatable;
import org.alrania.integration.data.script.ExpressionParser;
import org.alrania.integration.data.script.de.GlobalDataElements;
import org.alrania.integration.database.info.retriever.TableSearchFilter;
import org.alrania.ui.widget.DocumentContentChangeListener;

final class BuildSqlStatementPage extends AbstractWizardPage {

    private final DbObjectsController controller;
    private final BuildSqlStatementPageUi ui;
    private final FormulaBuilderSourceTree sourceTree;
    private TestConsole testConsole;

    public BuildSqlStatementPage(AbstractDbFunctionWizard wizard, Locatable database,
        GlobalDataElements deStore, FormulaBuilderSourceTree sourceTree, DatabaseInfoProvider infoProvider) {

        super(wizard, "Build the SQL Statement");
        this.sourceTree = sourceTree;
        this.controller = new DbObjectsController(infoProvider);
        ui = new BuildSqlStatementPageUi(database, deStore, sourceTree, controller);
        // Keeps the wizard's continue state in step with each edit of the SQL text.
        ui.addChangeListener(new DocumentContentChangeListener() {
            @Override
            public void contentChanged(DocumentEvent e) { updateNextPageEnabled(); }
        });

        // Sets the starting state, since no document event has fired yet.
        updateNextPageEnabled();
    }

    private void updateNextPageEnabled() {
        boolean isUserElementSelected = ui.isValid();
        setCanContinue(isUserElementSelected);
    }

    public void setTemplate (Template sql) {
        ui.setTemplate(sql);
    }

    public String getSql() {
        return ui.getSql();
    }

    public void installTestingTools(FunctionTester tester, ExpressionParser parser) {
        // Shared by the scanner, the test controller and the console, so parameters found in the
        // expression show up in the console.
        ScriptDataElementsModel parameters = new ScriptDataElementsModel();
        ExpressionScanner scanner = new ExpressionScanner((FunctionWizard)getWizard(), parameters);
        scanner.setParser(parser);
        scanner.setTester(tester);
        TestController c = new TestController(tester, parameters);
        
        TestWaitIndicator indicator = new TestWaitIndicator();

        c.setWaitService(getWaitService());
        c.setTestWaitIndicator(indicator);
        // The parser gets access to source data elements only when a source tree exists.
        if (sourceTree != null) {
            SourceTreeDataElementContainer container = 
                new SourceTreeDataElementContainer(sourceTree);
            parser.setSourceDataElementContainer(container);
        }
        // This action goes into the console, while the second one, built with the flag set to
        // true, is placed in the UI's control bar.
        TestAction expressionTestAction = 
            new TestAction((AbstractDbFunctionWizard)getWizard(), c, scanner, parser, false);

        testConsole =  new TestConsole(parameters, expressionTestAction);

        TestAction resultsTestAction =
            new TestAction((AbstractDbFunctionWizard)getWizard(), c, scanner, parser, true);

        // Registering the scanner as a change listener lets it see every edit of the SQL.
        ui.addChangeListener(scanner);
        ui.installTestConsole(testConsole, resultsTestAction);      

    }

    @Override
    protected void onFirstDisplay() {
        // Deferred to first display, so a page that is never shown never downloads tables and
        // views.
        controller.downloadTables(TableSearchFilter.TABLE_AND_VIEWS);
    }

    @Override
    protected JPanel layoutPage() {
        WizardPageLayout layout = WizardStyleSheet.emptyPageLayout("Build SQL Statement");
        layout.add(ui, true, true);
        JPanel panel = layout.asCenterBorderLayout();
        // Undo and redo are installed across the whole panel tree, including the SQL area.
        getUndoRedoInstaller().installIntoComponentTree(panel);
        return panel;
    }

    @Override
    public void requestFocus() {
        ui.requestFocus();
    }

    @Override
    protected void dispose() {
        // testConsole stays null when no testing tools were installed.
        if (testConsole != null) {
            testConsole.dispose();
        }
    }

    public final void showTestSection() {
        ui.showTestSection();
    }
}
