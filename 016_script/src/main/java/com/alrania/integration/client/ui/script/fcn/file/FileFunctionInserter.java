/*
 * Inserts a file-based script function into a text component, using a wizard when the project
 * offers usable items. The setters store collaborators, and they must be called before
 * insertFunction or getCompletionToken. Both paths go through createWizard. When no applicable
 * Locatable items exist, including when no project is set, it shows an info alert and returns
 * null, and the function is then inserted plainly at the caret. Otherwise the wizard's expression,
 * if any, is inserted.
 */
package com.alrania.integration.client.ui.script.fcn.file;

import com.google.common.base.Supplier;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.alrania.integration.client.ui.script.fcn.CompletionTokenFactory;
import com.alrania.integration.client.ui.script.fcn.Expression;
import com.alrania.integration.client.ui.script.fcn.SimpleFunctionWizard;

import java.util.List;

import javax.swing.text.JTextComponent;

import org.alrania.application.ui.Alert;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.formula.FormulaBuilderSourceTree;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.formula.SourceTreeAwareFunctionInserter;
import org.alrania.integration.client.ui.script.builder.FunctionTester;
import org.alrania.integration.client.ui.script.builder.TestableFunctionInserter;
import org.alrania.integration.client.ui.script.text.FunctionCompletionToken;
import org.alrania.integration.data.Locatable;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.script.DataElementAwareFunctionInserter;
import org.alrania.integration.data.script.ExpressionParser;
import org.alrania.integration.data.script.Function;
import org.alrania.integration.data.script.FunctionInserter;
import org.alrania.integration.data.script.ProjectItemFunction;
import org.alrania.integration.data.script.ProjectItemFunctionInserter;
import org.alrania.integration.data.script.de.GlobalDataElements;
import org.alrania.ui.text.contentassist.CompletionToken;

public class FileFunctionInserter<T extends IntegrationEntity> implements FunctionInserter,
		DataElementAwareFunctionInserter, SourceTreeAwareFunctionInserter,
		TestableFunctionInserter, ProjectItemFunctionInserter {
	private final Function function;
	/**
	 * Source or Target class, used to pick the alert wording and passed to the wizard as the
	 * entity type.
	 */
	private final Class<T> itemType;

	private IntegrationProject project;
	private Supplier<FormulaBuilderSourceTree> sourceTreeFactory;
	private GlobalDataElements globalVariables;
	private FunctionTester tester;
	private ExpressionParser parser;

	public FileFunctionInserter(Function function, Class<T> entityType) {
		this.function = function;
		this.itemType = entityType;
	}

	@Override
	public final void setProject(IntegrationProject project) {
		this.project = project;
	}

	@Override
	public final void setFunctionTester(FunctionTester tester) {
		this.tester = tester;
	}

	@Override
	public final void setParser(ExpressionParser parser) {
		this.parser = parser;
	}

	@Override
	public final void setSourceTree(Supplier<FormulaBuilderSourceTree> sourceTreeFactory) {
		this.sourceTreeFactory = sourceTreeFactory;
	}

	@Override
	public final void setDataElements(GlobalDataElements globalVariables) {
		this.globalVariables = globalVariables;
	}

	@Override
	public final void insertFunction(JTextComponent textComponent) {
		final FileFunctionWizard wizard = createWizard();
		// No wizard means the alert has already been shown, and the function is still inserted as
		// a plain completion token.
		if (wizard == null) {
			doDefaultInsertion(textComponent);
		} else {
			startWizard(textComponent, wizard);
		}
	}

	private FileFunctionWizard createWizard() {
		if (getAvailableLocations().isEmpty()) {
			showNoLocationsMessage();
			return null;
		}
		// Checked first, so a wizard is built only when at least one usable item exists.
		final FileFunctionWizard wizard = new FileFunctionWizard<T>(function, itemType, project);
		if (globalVariables != null) {
			wizard.setGlobalVariables(globalVariables);
		}
		if (sourceTreeFactory != null) {
			// Calls the supplier every time a wizard is built, so each wizard gets its own tree.
			wizard.setSourceTree((sourceTreeFactory.get()));
		}
		// The parser is handed over only along with the tester, so a parser set without a tester
		// is not used.
		if (tester != null) {
			wizard.setExpressionParser(parser);
			wizard.setFunctionTester(tester);
		}
		return wizard;
	}
	
	private List<Locatable> getAvailableLocations() {
		if (project != null) {
			final List<IntegrationEntity> projectItems =
				((ProjectItemFunction) function).getApplicableProjectItems(project);
			return translate(projectItems);
		} else {
			return Lists.newArrayList();
		}
	}
	
	private static List<Locatable> translate(List<IntegrationEntity> entities) {
		// Keeps only entities that implement Locatable, so the result can be shorter than the
		// input.
		return Lists.newArrayList(Iterables.filter(entities, Locatable.class));
	}
	
	private void showNoLocationsMessage() {
		// Any item type other than Source is described as "Targets".
		final String type = itemType.equals(Source.class) ? "Sources" : "Targets";
		Alert.info("The project has no " + type + " that can be used by this function.",
				"No " + type + " Available");
	}

	private void doDefaultInsertion(JTextComponent textComponent) {
		final int caretPosition = textComponent.getCaretPosition();
		// Uses an empty range at the caret, so completion inserts text there without replacing
		// any.
		FunctionCompletionToken token = new FunctionCompletionToken(function, caretPosition,
				caretPosition, textComponent);
		token.complete(textComponent.getDocument());
	}

	private void startWizard(JTextComponent textComponent, final FileFunctionWizard wizard) {
		final Expression expression = wizard.run();
		// A null expression leaves the text unchanged.
		if (expression != null) {
			expression.insertInto(textComponent);
		}
	}
	
	@Override
	public final CompletionToken getCompletionToken(int startIndex, int endIndex,
			JTextComponent textComponent) {
		// Uses a new factory on each call, and its wizard comes from the outer createWizard, so
		// completion shows the same alert and can get null in the same way.
		return new TokenFactoryImpl().getCompletionToken(startIndex, endIndex, textComponent);
	}
	
	private class TokenFactoryImpl extends CompletionTokenFactory {

		public TokenFactoryImpl() {
			super(function);
		}

		@Override
		protected SimpleFunctionWizard createWizard() {
			return FileFunctionInserter.this.createWizard();
		}
	}
}
