/*
 * An options-panel section titled "Operation Options" that lays out three rows in a two-column
 * panel: a chunking-settings button, an optional retry-policy editor and the SOAP header UIs. Its
 * editors are injected through setters after construction, typically forwarded by
 * SalesforceDeletePanel. setSoapHeaderEditor must be called before layoutIn, because the header
 * UIs are used without a null check, whereas a missing retry editor is simply skipped. apply and
 * requestFocus are empty, so this section writes nothing back itself.
 */
package com.alrania.integration.client.ui.sfdc.delete.page;

import com.alrania.integration.client.ui.sfdc.RetryPolicyEditor;
import com.alrania.integration.client.ui.sfdc.page.ChunkingOptionsAction;
import com.alrania.integration.client.ui.sfdc.page.ChunkingSettingsEditor;
import com.alrania.integration.client.ui.sfdc.page.OptionsPanelSection;
import com.alrania.integration.client.ui.sfdc.page.SoapHeaderEditor;
import com.alrania.integration.data.entity.SalesforceDelete;

import javax.swing.JLabel;

import org.alrania.integration.salesforce.soap.ui.SoapHeaderUiCollection;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.layout.TwoColumnLayout;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.panel.InvisiblePanel;

final class DeleteOperationOptions implements OptionsPanelSection {

	private final InputPanel parent;
	private final ChunkingOptionsAction chunkingOptionsAction;
	private RetryPolicyEditor retryPolicyEditor;
	private SoapHeaderUiCollection soapHeaderUis;

	public DeleteOperationOptions(SalesforceDelete deleteOperation,
			InputPanel parent) {
		this.parent = parent;
		// The action is created without an editor; setChunkingEditor attaches one later, and the
		// button built in layoutChunkingEditor uses whichever editor is attached.
		chunkingOptionsAction = new ChunkingOptionsAction();
	}

	public void setSoapHeaderEditor(SoapHeaderEditor soapHeaderEditor) {
		soapHeaderUis = SoapHeaderUiCollection.of(soapHeaderEditor
				.getEditors());
		// Registers the header UIs as change sources on the parent input panel, so the parent is
		// informed about header edits.
		soapHeaderUis.registerAsChangeSource(parent);
	}

	public void setChunkingEditor(ChunkingSettingsEditor editor) {
		chunkingOptionsAction.setEditor(editor);
	}

	public void setRetryPolicyEditor(RetryPolicyEditor editor) {
		this.retryPolicyEditor = editor;
	}

	@Override
	public String getTitle() {
		return "Operation Options";
	}

	@Override
	public void requestFocus() {
	}

	@Override
	public void apply() {
	}

	@Override
	public void layoutIn(TwoColumnPanel panel) {
		// Row order is fixed: chunking first, then retry policy when present, then SOAP headers.
		layoutChunkingEditor(panel);
		if (retryPolicyEditor != null) {
			retryPolicyEditor.layoutIn(panel);
		}
		soapHeaderUis.layoutIn(panel);
	}

	private void layoutChunkingEditor(TwoColumnLayout panel) {
		KongaButton button = new KongaButton(chunkingOptionsAction);
		// setText after construction replaces the text the button took from the action, so the row
		// always shows "Edit".
		button.setText("Edit");
		panel.addRow(new JLabel("Chunking settings"),
				InvisiblePanel.of(button));
	}
}
