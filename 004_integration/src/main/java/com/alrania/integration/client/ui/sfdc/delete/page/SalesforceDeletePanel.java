/*
 * The data panel for a delete operation. It builds an options panel with a "File Options" section
 * only when the operation reads from a file, followed by the "Operation Options" section. The SOAP
 * header, chunking and retry editors are passed through to DeleteOperationOptions. On apply, it
 * writes the chosen file encoding to the displayed object and then applies each section. The
 * layout order is links, schedule selector, actions and then the options panel.
 */
package com.alrania.integration.client.ui.sfdc.delete.page;

import com.google.common.collect.Lists;
import com.alrania.integration.client.ui.sfdc.RetryPolicyEditor;
import com.alrania.integration.client.ui.sfdc.page.AbstractSalesforceItemPanel;
import com.alrania.integration.client.ui.sfdc.page.ChunkingSettingsEditor;
import com.alrania.integration.client.ui.sfdc.page.OptionsPanel;
import com.alrania.integration.client.ui.sfdc.page.OptionsPanelSection;
import com.alrania.integration.client.ui.sfdc.page.SoapHeaderEditor;
import com.alrania.integration.data.entity.SalesforceDelete;

import java.util.List;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.interchange.component.page.panel.IntegrationDataPanelException;
import org.alrania.integration.data.entity.sfdc.WizardItemInfo;

public final class SalesforceDeletePanel extends
		AbstractSalesforceItemPanel<SalesforceDelete> {

	private final DeleteOperationOptions operationOptions;
	private final SourceFileOptions sourceFileOptions;

	public SalesforceDeletePanel(ApplicationWindow window,
			SalesforceDelete salesforceDelete,
			EntityExplorerSupport entityExplorerSupport) {
		super(window, salesforceDelete, entityExplorerSupport);
		operationOptions = new DeleteOperationOptions(salesforceDelete, this);
		// Null when the operation does not read from a file. Every later use checks for null.
		sourceFileOptions = createFileOptions(salesforceDelete);
	}

	private SourceFileOptions createFileOptions(SalesforceDelete operation) {
		if (new WizardItemInfo(operation).readsFromFile()) {
			// Shares the superclass's UTF-8 choice, so the file section shows and focuses the same
			// control the panel reads its encoding from.
			return new SourceFileOptions(operation, this, getUTF8Choice());
		}

		return null;
	}

	public void setSoapHeaderEditor(SoapHeaderEditor soapHeaderEditor) {
		operationOptions.setSoapHeaderEditor(soapHeaderEditor);
	}

	public void setChunkingEditor(ChunkingSettingsEditor editor) {
		operationOptions.setChunkingEditor(editor);
	}

	public void setRetryPolicyEditor(RetryPolicyEditor editor) {
		operationOptions.setRetryPolicyEditor(editor);
	}

	@Override
	protected void applyOtherPropertiesThanTheName()
			throws IntegrationDataPanelException {
		// The encoding is stored before the option sections are applied.
		String fileEncoding = getFileEncoding();
		getDisplayedObject()
				.setFileEncodingName(fileEncoding);
		applyOptions();
	}

	private void applyOptions() {
		operationOptions.apply();

		// No file section exists for operations that do not read from a file, so only the
		// operation options are applied.
		if (sourceFileOptions != null) {
			sourceFileOptions.apply();
		}
	}

	@Override
	protected void layoutComponents(Layout layout) {
		layout.layoutLinks();
		layout.layoutScheduleSelector();
		layout.layoutActions();
		layout.layoutOptionsPanel(createOptionsPanel());
	}

	private OptionsPanel createOptionsPanel() {
		// File options, when present, come before operation options in the panel.
		List<OptionsPanelSection> sections = Lists.newArrayList();
		if (sourceFileOptions != null) {
			sections.add(sourceFileOptions);
		}
		sections.add(operationOptions);

		return new OptionsPanel(sections);
	}
}
