/*
 * Options section of the query page holding the include-deleted-rows check box and, when they are
 * supplied, the SOAP header and retry policy editors. Input fields are added to the parent
 * InputPanel as they are created, and layoutIn later places them in rows of a two-column panel.
 * The page reads the check box through isQueryAll, and getBoundProperties exposes it for binding
 * under the query_all property.
 */
package com.alrania.integration.client.ui.sfdc.query.page;

import com.google.common.collect.ImmutableList;
import com.alrania.integration.client.ui.sfdc.RetryPolicyEditor;
import com.alrania.integration.client.ui.sfdc.page.OptionsPanelSection;
import com.alrania.integration.client.ui.sfdc.page.SoapHeaderEditor;

import org.alrania.integration.data.binding.BoundProperty;
import org.alrania.integration.data.binding.ui.BoundPropertyFactory;
import org.alrania.integration.data.entity.SalesforceQuery;
import org.alrania.integration.salesforce.soap.ui.SoapHeaderUi;
import org.alrania.ui.input.CheckBoxInputField;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.widget.button.KongaCheckBox;

final class QueryOperationOptions implements OptionsPanelSection {

	private final InputPanel parent;
	private final CheckBoxInputField queryAllOption;
	private SoapHeaderEditor soapHeaderEditor;
	private RetryPolicyEditor retryPolicyEditor;

	public QueryOperationOptions(SalesforceQuery salesforceQuery, InputPanel parent) {
		this.parent = parent;
		queryAllOption = createQueryAllOption(salesforceQuery, parent);
	}

	private CheckBoxInputField createQueryAllOption(SalesforceQuery salesforceQuery, InputPanel parent) {
		String queryAllOptionLabel = "Include deleted rows";
		CheckBoxInputField queryAllOption = new CheckBoxInputField(queryAllOptionLabel,
			new KongaCheckBox(salesforceQuery.isQueryAll()), queryAllOptionLabel + ":");
		// The field is added to the parent here; layoutIn only places its label and component in a
		// row.
		parent.addInputField(queryAllOption);
		return queryAllOption;
	}
	
	public void setSoapHeaderEditor(SoapHeaderEditor soapHeaderEditor) {
		this.soapHeaderEditor = soapHeaderEditor;
		for (SoapHeaderUi editor : soapHeaderEditor.getEditors()) {
			editor.addToParent(parent);
		}
	}
	
	public void setRetryPolicyEditor(RetryPolicyEditor editor) {
		this.retryPolicyEditor = editor;
	}
	
	@Override
	public String getTitle() {
		return "Operation Options";
	}
	
	@Override
	public void apply() {
	}
	
	public boolean isQueryAll() {
		return queryAllOption.isSelected();
	}
	
	@Override
	public void layoutIn(TwoColumnPanel panel) {
		panel.addRow(queryAllOption.getLabel(), queryAllOption.getInputComponent());
		// soapHeaderEditor is not checked for null here, so setSoapHeaderEditor must be called
		// before layoutIn, while the retry policy editor is optional.
		for (SoapHeaderUi editor : soapHeaderEditor.getEditors()) {
			editor.layoutIn(panel);
		}
		if (retryPolicyEditor != null) {
			retryPolicyEditor.layoutIn(panel);
		}
	}

	@Override
	public void requestFocus() {
		queryAllOption.requestFocus();
	}
	
	public Iterable<BoundProperty> getBoundProperties() {
		// A new bound property is made on each call, tied to the same check box.
		BoundProperty queryAll = BoundPropertyFactory.toggleProperty("query_all", queryAllOption);
		return ImmutableList.of(queryAll);
	}
}
