/*
 * Builds a function-call wizard whose page has one text field per argument descriptor, and turns
 * the field values into a call expression. createPage fills the fields list that buildExpression
 * reads, so it must run first. The layout flag is read inside createPage, so it must be set before
 * that call. Field changes are reported to the scanner from the base class.
 */
package com.alrania.integration.client.ui.script.fcn.arg;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.alrania.integration.client.ui.script.fcn.AbstractSimpleFunctionWizard;
import com.alrania.integration.client.ui.script.fcn.Expression;
import com.alrania.integration.client.ui.script.fcn.SimpleFunctionWizardPage;
import com.alrania.integration.client.ui.script.fcn.TestAction;
import com.alrania.integration.client.ui.script.fcn.VariableSelector;

import java.util.List;

import org.alrania.integration.client.ui.script.text.VariableField;
import org.alrania.integration.data.script.ArgumentDescriptor;
import org.alrania.integration.data.script.Function;

/**
 * Function wizard whose properties page is built from the given arg descriptors.
 * @see ArgumentDescriptor
 */
public final class ArgumentBasedFunctionWizard extends AbstractSimpleFunctionWizard {

	private final ImmutableList<ArgumentDescriptor> argDescriptors;

	/**
	 * Stays null until createPage runs, and each later createPage call replaces it with fresh
	 * fields.
	 */
	private List<ArgumentField> fields;

	private boolean questionLayout;

	/**
	 * @param function the function to build
	 * @param argDescriptors the descriptor of each argument in the function
	 */
	public ArgumentBasedFunctionWizard(
			Function function, List<ArgumentDescriptor> argDescriptors) {

		super(function);
		Preconditions.checkNotNull(function, "function");
		// At least one argument is required, because the fields panel focuses its first field.
		Preconditions.checkArgument(!argDescriptors.isEmpty(), "argDescriptors cannot be empty");

		this.argDescriptors = ImmutableList.copyOf(argDescriptors);
	}

	/**
	 * @param questionLayout <code>true</code> to use a question-answer layout rather than the default
	 *                       labels layout
	 */
	public void setQuestionLayout(boolean questionLayout) {
		this.questionLayout = questionLayout;
	}

	@Override
	protected SimpleFunctionWizardPage createPage(VariableSelector variableSelector) {
		createFields();
		ArgumentFieldsPanel fieldsPanel = createFieldsPanel();
		fieldsPanel.addChangeListener(getScanner());
		return new ArgumentBasedWizardsPage(getFunction(), fieldsPanel, variableSelector, getTestConsole());
	}

	private ArgumentFieldsPanel createFieldsPanel() {
		// The flag is read here, so setQuestionLayout affects only pages created after it is
		// called.
		ArgumentFieldLayout fieldLayout = questionLayout ? new QuestionLayout() : new LabelLayout();

		TestAction fieldTestAction = createTestAction(true);
		return new ArgumentFieldsPanel(fieldLayout, fields, fieldTestAction);
	}

	private void createFields() {
		fields = Lists.newArrayList();
		for (ArgumentDescriptor descriptor : argDescriptors) {
			VariableField field = getFieldFactory().newField();
			// Each field starts with its descriptor's default value.
			field.setText(descriptor.getDefaultValue());
			ArgumentField argField = new ArgumentField(field, descriptor);
			fields.add(argField);
		}
	}

	@Override
	public Expression buildExpression() {
		int cursorPos = -1;
		StringBuilder sb = new StringBuilder(getFunction().getName());
		sb.append("(");
		boolean first = true;
		for (ArgumentField field : fields) {
			String value = field.getValue();
			boolean blank = value.isEmpty();
			// A blank optional argument is left out completely, together with its separator.
			if (blank && field.isOptional()) {
				continue;
			}
			if (!first) {
				sb.append(", ");
			}
			// A required value is blank only when the field is empty and the default is null or
			// empty. The cursor goes where that value would appear, for example "f(" plus a blank
			// a, then ", 2" gives "f(, 2)" with the cursor at 2. The -1 check keeps the first such
			// spot.
			if (blank && cursorPos == -1 && !field.isOptional()) {
				cursorPos = sb.length();
			}
			sb.append(value);
			first = false;
		}
		sb.append(")");
		if (cursorPos == -1) {
			// With no blank required argument, the cursor lands after the closing parenthesis, for
			// example "f(1)" gives a cursor at 4.
			cursorPos = sb.length();
		}
		return new Expression(sb.toString(), cursorPos);
	}
}
