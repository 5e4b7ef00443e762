/*
 * Inserts a function whose arguments are described by argument descriptors, through an
 * ArgumentBasedFunctionWizard. The setters store collaborators, and each insertion or completion
 * builds a new wizard from them. The source tree comes from a supplier, because each wizard
 * disposes its tree after running. The parser and tester reach the wizard only while the inserter
 * is testable, which it is by default. Completion reuses the same wizard setup through a
 * CompletionTokenFactory subclass.
 */
package com.alrania.integration.client.ui.script.fcn;

import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableList;
import com.alrania.integration.client.ui.script.fcn.arg.ArgumentBasedFunctionWizard;

import java.util.List;

import javax.swing.text.JTextComponent;

import org.alrania.integration.client.ui.interchange.entity.transformation.tree.formula.FormulaBuilderSourceTree;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.formula.SourceTreeAwareFunctionInserter;
import org.alrania.integration.client.ui.script.builder.FunctionTester;
import org.alrania.integration.client.ui.script.builder.TestableFunctionInserter;
import org.alrania.integration.data.script.ArgumentDescriptor;
import org.alrania.integration.data.script.DataElementAwareFunctionInserter;
import org.alrania.integration.data.script.ExpressionParser;
import org.alrania.integration.data.script.Function;
import org.alrania.integration.data.script.FunctionInserter;
import org.alrania.integration.data.script.de.GlobalDataElements;
import org.alrania.ui.text.contentassist.CompletionToken;

public final class ArgumentBasedFunctionInserter implements FunctionInserter, DataElementAwareFunctionInserter, SourceTreeAwareFunctionInserter, TestableFunctionInserter {

	private final Function function;
	/**
	 * Copied into an immutable list, so later changes to the caller's list do not affect the
	 * wizards.
	 */
	private final ImmutableList<ArgumentDescriptor> argDescriptors;
	/**
	 * A supplier rather than a tree, because each wizard disposes the tree it is given when run
	 * ends.
	 */
	private Supplier<FormulaBuilderSourceTree> sourceTreeFactory;
	private GlobalDataElements globalVariables;
	private FunctionTester tester;
	private ExpressionParser parser;
	private boolean testable = true;
	private boolean questionLayout;

	public ArgumentBasedFunctionInserter(Function function, List<ArgumentDescriptor> argumentDescriptors) {
		this.function = function;
		this.argDescriptors = ImmutableList.copyOf(argumentDescriptors);
	}

	public void setSourceTree(Supplier<FormulaBuilderSourceTree> sourceTreeFactory) {
		this.sourceTreeFactory = sourceTreeFactory;
	}

	public void setDataElements(GlobalDataElements globalVariables) {
		this.globalVariables = globalVariables;
	}

	public void setFunctionTester(FunctionTester tester) {
		this.tester = tester;
	}

	public void setParser(ExpressionParser parser) {
		this.parser = parser;
	}

	public boolean isTestable() {
		return testable;
	}

	public void setTestable(boolean testable) {
		this.testable = testable;
	}

	public boolean isQuestionLayout() {
		return questionLayout;
	}

	public void setQuestionLayout(boolean questionLayout) {
		this.questionLayout = questionLayout;
	}

	public void insertFunction(JTextComponent textArea) {
		ArgumentBasedFunctionWizard wizard = createWizard();
		// run shows the dialog and returns null when it is not confirmed; in that case the text is
		// left unchanged.
		Expression expression = wizard.run();
		if (expression != null) {
			expression.insertInto(textArea);
		}
	}

	private ArgumentBasedFunctionWizard createWizard() {
		ArgumentBasedFunctionWizard wizard = new ArgumentBasedFunctionWizard(function, argDescriptors);
		wizard.setQuestionLayout(questionLayout);
		// Without a supplier, the wizard has no source tree, and its parser is never linked to
		// source data.
		if (sourceTreeFactory != null) {
			wizard.setSourceTree(sourceTreeFactory.get());
		}
		if (globalVariables != null) {
			wizard.setGlobalVariables(globalVariables);
		}
		// When not testable, the wizard gets neither parser nor tester, so it builds no test
		// controller, console or test section.
		if (testable) {
			// The parser and tester are passed on even if they are still null.
			wizard.setExpressionParser(parser);
			wizard.setFunctionTester(tester);
		}
		return wizard;
	}

	public CompletionToken getCompletionToken(int startPos, int cursorPos, JTextComponent textArea) {
		TokenFactoryImpl tokenFactory = new TokenFactoryImpl();
		return tokenFactory.getCompletionToken(startPos, cursorPos, textArea);
	}

	private class TokenFactoryImpl extends CompletionTokenFactory {

		public TokenFactoryImpl() {
			super(function);
		}

		@Override
		protected SimpleFunctionWizard createWizard() {
			// Completion builds its wizard through the same method, so it gets the same layout,
			// source tree, variables and test setup.
			return ArgumentBasedFunctionInserter.this.createWizard();
		}
	}
}
