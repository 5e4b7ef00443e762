/*
 * Wizard page where the user builds or types a SOQL query for one object, backed by
 * QueryBuilderModel and a QueryBuilder panel. Continuing is allowed only while the query text is
 * not blank, through a binding on the model's soql property. When the user moves forward, the text
 * is processed against the supplied policy combined with a fixed-object policy, optionally
 * corrected for case against a schema provider, and the parsed result is kept for getParsedQuery.
 * Processing errors are shown as non-blocking alerts on the page.
 */
package com.alrania.integration.client.ui.sfdc.wizard.soql;

import com.google.common.base.Optional;
import com.alrania.integration.client.ui.sfdc.soql.test.QueryTester;
import com.alrania.integration.client.ui.sfdc.wizard.soql.relational.RelationalFieldSelector;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.ui.NonBlockingAlert;
import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.application.ui.wizard.AbstractWizardPage;
import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.ui.wizard.WizardPageLayout;
import org.alrania.integration.salesforce.parser.CaseCorrector;
import org.alrania.integration.salesforce.parser.CompoundSupportedQueryPolicy;
import org.alrania.integration.salesforce.parser.FixedObjectPolicy;
import org.alrania.integration.salesforce.parser.ParsedQuery;
import org.alrania.integration.salesforce.parser.SoqlErrorReporter;
import org.alrania.integration.salesforce.parser.SupportedQueryPolicy;
import org.alrania.integration.salesforce.wsdl.SObjectSchemaProvider;
import org.alrania.ui.action.ActionKeyBinding;
import org.alrania.ui.property.AbstractBinding;
import org.alrania.ui.util.KeyUtils;

public final class QueryBuilderPage extends AbstractWizardPage {

	private final QueryBuilderModel model;
	private final SupportedQueryPolicy supportedQueryPolicy;
	private final QueryBuilder ui;

	/**
	 * Written when moving forward and read through getParsedQuery; volatile, so a read from
	 * another thread sees the latest result.
	 */
	private volatile ParsedQuery parsedQuery;
	private Optional<SObjectSchemaProvider> schemaProvider = Optional.absent();

	public QueryBuilderPage(Wizard wizard, QueryBuilderModel model,
			SupportedQueryPolicy supportedQueryPolicy) {
		super(wizard, "Salesforce Query");
		this.model = model;
		this.supportedQueryPolicy = supportedQueryPolicy;
		ui = new QueryBuilder(model);
		bindCanContinue();
	}

	private void bindCanContinue() {
		// Synced once at construction so the page starts blocked when the model already holds a
		// blank query, and afterwards follows the soql property.
		new BlankQueryStringBinding(model).syncUi();
	}

	public void disableQueryAll(String toolTip) {
		ui.disableQueryAll(toolTip);
	}

	public void setQueryTester(QueryTester queryTester) {
		// The tester gets this page's wait service before the panel receives it.
		queryTester.setWaitService(getWaitService());
		ui.setQueryTester(queryTester);
	}

	public void setRelationalFieldSelector(RelationalFieldSelector selector) {
		ui.setRelationalFieldSelector(selector);
	}

	public void setSchemaProviderForQueryCorrection(SObjectSchemaProvider provider) {
		this.schemaProvider = Optional.of(provider);
	}

	public ParsedQuery getParsedQuery() {
		return parsedQuery;
	}

	public boolean prepareForForwardNavigation() {
		// Navigation proceeds only when the processed query is valid; the result is stored even
		// when it is not.
		parsedQuery = createSoqlProcessor().process(model.getQueryString());
		return parsedQuery.isValid();
	}

	private InputtedQueryStringProcessor createSoqlProcessor() {
		// Needs a chosen object: its name fixes the object the query may target, on top of the
		// caller's policy.
		CompoundSupportedQueryPolicy policy = new CompoundSupportedQueryPolicy(
				supportedQueryPolicy, new FixedObjectPolicy(model.getSObject()
						.getName()));
		InputtedQueryStringProcessor soqlProcessor = new InputtedQueryStringProcessor(
				policy);

		soqlProcessor.setErrorReporter(new SoqlErrorReporter() {
			@Override
			public void reportError(String message, String optionalDetails) {
				NonBlockingAlert.error(getMainPanel(), optionalDetails, message);
			}
		});

		// Case correction is added only after setSchemaProviderForQueryCorrection has been called.
		if (schemaProvider.isPresent()) {
			soqlProcessor.correctForCase(new CaseCorrector(model.getSObject()
					.getName(), schemaProvider.get()));
		}
		return soqlProcessor;
	}

	@Override
	public void requestFocus() {
		ui.requestFocus();
	}

	@Override
	protected JPanel layoutPage() {
		WizardPageLayout layout = WizardStyleSheet.emptyPageLayout("Build Your Salesforce Query");
		layout.add(ui, true, true);

		JPanel mainPanel = layout.asCenterBorderLayout();
		// Bound for the ancestor of the focused component, so the shortcut works while any control
		// inside the page has focus.
		ActionKeyBinding.install(new QuickSoqlAction(), mainPanel, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		return mainPanel;
	}

	private class QuickSoqlAction extends AbstractAction {
		// Ctrl+0 fills in a sample query
		public QuickSoqlAction() {
			putValue(ACCELERATOR_KEY, KeyUtils.getCtrlDown(KeyEvent.VK_0));
		}

		@Override
		public void actionPerformed(ActionEvent evt) {
			// Writes the model property directly, so the text area and the continue state follow
			// through their bindings.
			model.setQueryString("SELECT Id, Name FROM Account");
		}
	}

	private class BlankQueryStringBinding extends AbstractBinding<String> {
		public BlankQueryStringBinding(QueryBuilderModel model) {
			super(model, QueryBuilderModel.SOQL);
		}

		@Override
		protected void updateUiWithValue(String value) {
			// Blank means null, empty or whitespace only.
			setCanContinue(StringUtils.isNotBlank(value));
		}
	}
}
