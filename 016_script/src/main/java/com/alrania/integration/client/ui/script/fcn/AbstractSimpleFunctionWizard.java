/*
 * Base for modal wizards that build a function call as an Expression, with optional testing
 * against sample data. Callers configure it through setters for global variables, source tree,
 * parser and tester, then call run once. run builds a test console only if a tester was set, lets
 * the subclass build the page, shows the dialog, and on confirmation merges scanned data elements
 * into the tester before building the expression. The parser and source tree are connected by
 * whichever setter runs second, so the setter order does not matter. Everything added to the
 * disposable collection is released when run ends.
 */
package com.alrania.integration.client.ui.script.fcn;

import com.google.common.base.Preconditions;

import java.util.Collection;

import org.alrania.integration.client.ui.interchange.entity.transformation.tree.SourceTreeDataElementContainer;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.formula.FormulaBuilderSourceTree;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.formula.SourceTreeCompletionContext;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.DataTreeListener;
import org.alrania.integration.client.ui.script.builder.FunctionTester;
import org.alrania.integration.client.ui.script.builder.dataelement.ScriptDataElementsModel;
import org.alrania.integration.client.ui.script.text.VariableFieldFactory;
import org.alrania.integration.data.script.ExpressionParser;
import org.alrania.integration.data.script.Function;
import org.alrania.integration.data.script.de.GlobalDataElements;
import org.alrania.system.Disposable;
import org.alrania.system.DisposableCollection;

public abstract class AbstractSimpleFunctionWizard implements SimpleFunctionWizard {

	private final Function function;
	private GlobalDataElements globalVariables;
	private FormulaBuilderSourceTree sourceTree;
	private final VariableFieldFactory fieldFactory;
	private SimpleFunctionWizardPage page;
	private FunctionTester tester;
	private TestConsole testConsole;
	private TestController testController;
	private final ScriptDataElementsModel deModel;
	private final ExpressionScanner scanner;
	private ExpressionParser parser;
	/**
	 * Holds the field factory, the source tree, the tree listener and the test console; all of
	 * them are disposed when run ends, whether it returns or throws.
	 */
	private final DisposableCollection disposables;

	public AbstractSimpleFunctionWizard(Function function) {
		Preconditions.checkNotNull(function, "function");
		this.function = function;
		fieldFactory = new VariableFieldFactory();
		disposables = new DisposableCollection(fieldFactory);
		deModel = new ScriptDataElementsModel();
		// The scanner receives this wizard and the data element model, and the source tree, parser
		// and tester are passed to it later by the setters.
		scanner = new ExpressionScanner(this, deModel);
	}

	public final void setGlobalVariables(GlobalDataElements globalVariables) {
		this.globalVariables = globalVariables;
		fieldFactory.setGlobalDataElements(globalVariables);
	}

	public final void setSourceTree(FormulaBuilderSourceTree sourceTree) {
		this.sourceTree = sourceTree;
		// The wizard takes ownership of the given tree and disposes it after run, so each wizard
		// needs its own tree.
		disposables.add(sourceTree);
		final SourceTreeCompletionContext sourceCompletionContext = createSourceCompletionContext(sourceTree);
		fieldFactory.setSourceDataElements(sourceCompletionContext);
		scanner.setSourceTree(sourceTree);
		// Connects the parser only if it was already set; otherwise setExpressionParser makes the
		// connection later.
		hookUpParserWithSourceTree();

		// Changes to the loaded source data trigger a rescan, and the listener removes itself from
		// the tree on disposal.
		final SourceDataTreeListener listener = new SourceDataTreeListener();
		sourceTree.getDataTree().addListener(listener);
		disposables.add(listener);
	}

	private SourceTreeCompletionContext createSourceCompletionContext(FormulaBuilderSourceTree sourceTree) {
		SourceTreeCompletionContext context = new SourceTreeCompletionContext(sourceTree);
		context.setRequiresTransTags(false);
		context.setIncludeTokenInfo(false);
		return context;
	}

	private void hookUpParserWithSourceTree() {
		if (parser != null && sourceTree != null) {
			parser.setSourceDataElementContainer(new SourceTreeDataElementContainer(sourceTree));
		}
	}

	public final void setExpressionParser(ExpressionParser parser) {
		this.parser = parser;
		hookUpParserWithSourceTree();
		scanner.setParser(parser);
		fieldFactory.setParser(parser);
	}

	public final void setFunctionTester(FunctionTester tester) {
		this.tester = tester;
		scanner.setTester(tester);
		// The test controller exists only after a tester is set, so runDialog skips wait-indicator
		// setup without one.
		testController = new TestController(tester, deModel);
	}

	public final Expression run() {
		try {
			return runDialog();
		} finally {
			disposables.dispose();
		}
	}

	/**
	 * The console is built before createPage, so a subclass can reach it through getTestConsole
	 * while building its page.
	 */
	private Expression runDialog() {
		testConsole = buildTestConsole();
		page = createPage(new VariableSelector(globalVariables, sourceTree));
		SimpleWizardDialogDisplayer dialog = new SimpleWizardDialogDisplayer(function, page);
		// Lets the user finish even when the input is not valid.
		dialog.setAllowFinishOnInvalidInput(true);
		if (testController != null) {
			configureTestController(dialog);
		}

		// If the dialog is not confirmed, run returns null and no data elements are merged.
		if (!dialog.show()) {
			return null;
		}

		// Scanned data elements are merged into the tester before the expression is built, and
		// only when a tester is set.
		mergeDataElements();
		return buildExpression();
	}

	private TestConsole buildTestConsole() {
		if (tester != null) {
			// The console's action is created with runningScan false.
			final TestAction testAction = createTestAction(false);
			final TestConsole testConsole = new TestConsole(deModel, testAction);
			disposables.add(testConsole);
			return testConsole;
		}
		return null;
	}
	
	protected abstract SimpleFunctionWizardPage createPage(VariableSelector variableSelector);

	/**
	 * Returns null when no tester is set, so callers must handle a missing action.
	 */
	protected final TestAction createTestAction(boolean runningScan) {
		if (tester == null) {
			return null;
		}
		return new TestAction(this, testController, scanner, parser, runningScan);
	}

	private void configureTestController(SimpleWizardDialogDisplayer dialog) {
		final TestWaitIndicator indicator = new TestWaitIndicator();
		dialog.setWaitIndicator(indicator);
		testController.setWaitService(dialog.getWaitService());
		testController.setTestWaitIndicator(indicator);
	}

	private void mergeDataElements() {
		if (tester != null) {
			final Collection dataElements = deModel.getDataElements();
			tester.getDataElements().addDataElementsScannedFromScript(dataElements, true);
		}
	}

	/**
	 * Works only after run has created the page; before that, page is null.
	 */
	public final void showTestSection() {
		page.showTestSection();
	}

	protected final Function getFunction() {
		return function;
	}

	protected final VariableFieldFactory getFieldFactory() {
		return fieldFactory;
	}

	protected final TestConsole getTestConsole() {
		return testConsole;
	}

	protected final ExpressionScanner getScanner() {
		return scanner;
	}

	protected final GlobalDataElements getGlobalVariables() {
		return globalVariables;
	}

	protected final FormulaBuilderSourceTree getSourceTree() {
		return sourceTree;
	}

	protected final SimpleFunctionWizardPage getPage() {
		return page;
	}

	// --- listener

	private class SourceDataTreeListener implements DataTreeListener, Disposable {

		public void dispose() {
			sourceTree.getDataTree().removeListener(this);
		}

		public void newDataLoaded() {
			updateDataElementModel();
		}

		public void dataRemoved() {
			updateDataElementModel();
		}

		public void newDataInstanceSelected(String newSelectedDataName) {
			updateDataElementModel();
		}

		private void updateDataElementModel() {
			// Each tree event (new data loaded, data removed, another instance selected) runs the
			// scanner again.
			scanner.run();
		}
	}
}
