/*
 * Wizard for file functions whose first argument names a source or target and whose optional
 * second argument is a file name. It builds the page with a trimmed file-name field tied to the
 * wizard's scanner. It then turns the page's selections into call text. For a function named F, a
 * location tag string L and a file name n, it produces "F(L, n)". With a blank name it produces
 * "F(L)".
 */
package com.alrania.integration.client.ui.script.fcn.file;

import com.alrania.integration.client.ui.script.fcn.AbstractSimpleFunctionWizard;
import com.alrania.integration.client.ui.script.fcn.Expression;
import com.alrania.integration.client.ui.script.fcn.SimpleFunctionWizardPage;
import com.alrania.integration.client.ui.script.fcn.VariableSelector;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.script.Function;
import org.alrania.integration.data.script.ScriptConstants;
import org.alrania.ui.input.TextInputField2;

/**
 * Simple function wizard for a function whose first two parameters specify a
 * source or target, and file name or pattern, respectively.
 */
final class FileFunctionWizard<T extends IntegrationEntity> extends AbstractSimpleFunctionWizard {
	private final IntegrationProject project;
	private final Class<T> typeClass;

	public FileFunctionWizard(Function function, Class<T> sourceOrTarget,
			IntegrationProject project) {
		super(function);
		this.project = project;
		this.typeClass = sourceOrTarget;
	}

	@Override
	protected SimpleFunctionWizardPage createPage(VariableSelector variableSelector) {
		final TextInputField2 fileNameField = createFileNameField();
		return new FileFunctionWizardPage<T>(getFunction(), typeClass, project, fileNameField,
				variableSelector, getTestConsole());
	}

	private TextInputField2 createFileNameField() {
		// The second argument to asInputField is false here; the field is trimmed and its changes
		// go to the scanner, so edits are checked as they are typed.
		TextInputField2 field = getFieldFactory().newField().asInputField("File &name:", false);
		field.setAutoTrim(true);
		field.setSendInputChangeEvents(true);
		field.addInputChangeListener(getScanner());
		return field;
	}

	@Override
	public Expression buildExpression() {
		String expression = getFunction().getName() + "(";
		final FileFunctionWizardPage wizardPage = (FileFunctionWizardPage) getPage();
		// Turns the selected entity into the project item tag string for the first argument.
		final String locationField = ScriptConstants.getProjectItemTagString(
				wizardPage.getFileLocation());
		expression += locationField;
		final String fileName = wizardPage.getFileName();
		// A blank or null name leaves out the second argument. Otherwise the trimmed text is added
		// exactly as typed, with no quoting.
		if (StringUtils.isNotBlank(fileName)) {
			expression += ", " + fileName;
		}
		expression += ")";
		return new Expression(expression);
	}
}
