/*
 * A Swing panel for editing a SalesforceQuery. It shows the SoqlModel's query string in a
 * read-only field, can add a row with a button that opens the SOQL editor, and groups file and
 * operation options into an options panel. SoqlModel is the shared state: the viewer and the
 * target-header selector are bound to it during construction. On apply, its current query string
 * is written back into the query together with the query-all flag from the operation options.
 * setSoqlEditor must be called before layoutComponents for the editor row to appear.
 */
package com.alrania.integration.client.ui.sfdc.query.page;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.alrania.integration.client.sfdc.data.SoqlObject;
import com.alrania.integration.client.ui.sfdc.RetryPolicyEditor;
import com.alrania.integration.client.ui.sfdc.page.AbstractSalesforceItemPanel;
import com.alrania.integration.client.ui.sfdc.page.OptionsPanel;
import com.alrania.integration.client.ui.sfdc.page.OptionsPanelSection;
import com.alrania.integration.client.ui.sfdc.page.SoapHeaderEditor;
import com.alrania.integration.client.ui.sfdc.page.soql.EditSoqlAction;
import com.alrania.integration.client.ui.sfdc.page.soql.EditSoqlController;
import com.alrania.integration.client.ui.sfdc.page.soql.SoqlEditor;
import com.alrania.integration.client.ui.sfdc.page.soql.SoqlModel;
import com.alrania.integration.client.ui.sfdc.page.soql.SoqlViewerBinding;

import java.util.List;

import javax.swing.Icon;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.interchange.component.page.panel.IntegrationDataPanelException;
import org.alrania.integration.data.binding.BoundProperty;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.SalesforceQuery;
import org.alrania.integration.data.entity.sfdc.WizardItemInfo;
import org.alrania.integration.uidelegate.entity.EntityIcons;
import org.alrania.ui.input.TextInputField;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.label.KongaLabel;
import org.alrania.ui.widget.text.KongaTextField;
import org.alrania.xml.ExpandedName;

final class SalesforceQueryPanel extends AbstractSalesforceItemPanel<SalesforceQuery> {

	private SoqlEditor soqlEditor;
	private EditSoqlController editSoqlController;
	private final KongaTextField soqlViewer;
	private final QueryOperationOptions operationOptions;
	private final TargetFileOptions targetFileOptions;
	private final SoqlModel soqlModel;

	public SalesforceQueryPanel(ApplicationWindow appWin,
								SalesforceQuery query,
								SoqlModel soqlModel,
								EntityExplorerSupport services) {
		super(appWin, query, services);
		this.soqlModel = soqlModel;
		// Order matters here. soqlViewer and targetFileOptions must both exist before
		// bindToSoqlModel, which uses both. Both option sections are given this panel, and the
		// target-header dropdown adds itself to it, so that field is registered before the Query
		// String field.
		soqlViewer = createSoqlViewer();
		operationOptions = new QueryOperationOptions(query, this);
		targetFileOptions = new TargetFileOptions(query, getUTF8Choice(), this);
		bindToSoqlModel();
		TextInputField soqlViewerField = new TextInputField("Query String", soqlViewer);
		addInputField(soqlViewerField);
	}

	private KongaTextField createSoqlViewer() {
		KongaTextField soqlViewer = new KongaTextField(20);
		soqlViewer.setCaretPosition(0);
		// The user cannot type here; the text comes from the SoqlModel binding installed in
		// bindToSoqlModel.
		soqlViewer.setEditable(false);
		return soqlViewer;
	}

	private void bindToSoqlModel() {
		SoqlViewerBinding.installAndSyncUi(soqlModel, soqlViewer);
		targetFileOptions.bindToSoqlModel(soqlModel);
	}

	/**
	 * If this is never called, soqlEditor stays null and layoutSoqlEditor adds no query row.
	 */
	public void setSoqlEditor(SoqlEditor soqlEditor,
					   EditSoqlController editSoqlController) {
		this.soqlEditor = soqlEditor;
		this.editSoqlController = editSoqlController;
	}

	public void setSoapHeaderEditor(SoapHeaderEditor soapHeaderEditor) {
		operationOptions.setSoapHeaderEditor(soapHeaderEditor);
	}

	public void setRetryPolicyEditor(RetryPolicyEditor retryPolicyEditor) {
		operationOptions.setRetryPolicyEditor(retryPolicyEditor);
	}

	protected void applyOtherPropertiesThanTheName() throws IntegrationDataPanelException {
		// File options are written first (encoding, then header mode), and the query object
		// second.
		applyTargetFileOptions();
		applyQueryString();
	}

	private void applyTargetFileOptions() {
		applyEncoding();
		targetFileOptions.apply();
	}

	private void applyEncoding() {
		String encodingName = getFileEncoding();
		getDisplayedObject().setFileEncodingName(encodingName);
	}

	private void applyQueryString() {
		SalesforceQuery query = getDisplayedObject();
		String queryString = soqlModel.getQueryString();
		// The target name is taken from the query as it stands, and queryAll from the operation
		// options. A new SoqlObject is built from these three values on every apply.
		ExpandedName targetName = query.getObject();
		boolean queryAll = isQueryAll();
		query.setQueryObject(new SoqlObject(queryString, targetName, queryAll));
	}

	protected void layoutComponents(Layout layout) {
		layoutSoqlEditor(layout);
		layout.layoutLinks();
		layout.layoutScheduleSelector();
		layout.layoutActions();
		layout.layoutOptionsPanel(createOptionsPanel());
	}

	private OptionsPanel createOptionsPanel() {
		List<OptionsPanelSection> sections = Lists.newArrayList();
		SalesforceQuery query = getDisplayedObject();
		WizardItemInfo itemInfo = new WizardItemInfo(query);
		// The file section is shown only for queries that write to a file, yet its dropdown was
		// still added to the input panel in the constructor. The operation section is always added
		// after it.
		if (itemInfo.writesToFile()) {
			sections.add(targetFileOptions);
		}
		sections.add(operationOptions);
		return new OptionsPanel(sections);
	}

	private void layoutSoqlEditor(Layout layout) {
		// soqlEditor stays null until setSoqlEditor is called. Returning here also avoids building
		// an EditSoqlAction from a null controller.
		if (soqlEditor == null) {
			return;
		}
		KongaButton editSoqlButton = new KongaButton(new EditSoqlAction(editSoqlController));
		KongaLabel soqlLabel = KongaLabel.withMnemonic("Salesforce &Query:");
		Icon entityIcon = EntityIcons.forType(EntityType.SalesforceQuery).getDefaultIcon(EntityIcons.Size.SMALL);
		soqlLabel.setIcon(entityIcon);
		soqlLabel.setLabelFor(soqlViewer);
		layout.addRow(soqlLabel, soqlViewer, editSoqlButton);
	}

	public boolean isQueryAll() {
		return operationOptions.isQueryAll();
	}

	public Iterable<BoundProperty> getBoundProperties() {
		// Operation option properties come first, then the single target_header_mode property from
		// the file options.
		return new ImmutableList.Builder<BoundProperty>()
				.addAll(operationOptions.getBoundProperties())
				.addAll(targetFileOptions.getBoundProperties())
				.build();
	}
}
