/*
 * Provides the Operation Options section of a bulk load page. It holds check boxes for serial mode
 * and compression, the batch settings row from a BatchParamsEditor, and an assignment rule editor
 * when the bulk load supports one. The check boxes start from the bulk load's stored flags and are
 * registered with the input panel at construction. apply copies their states back, plus the
 * assignment rule id when that editor exists.
 */
package com.alrania.integration.client.ui.sfdc.bulkload.page;

import com.google.common.base.Optional;
import com.alrania.integration.client.ui.sfdc.page.OptionsPanelSection;

import org.alrania.integration.data.entity.SalesforceBulkLoad;
import org.alrania.integration.salesforce.soap.header.AssignmentRuleHeader;
import org.alrania.integration.salesforce.soap.ui.AssignmentRuleHeaderUi;
import org.alrania.ui.input.CheckBoxInputField;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.widget.button.KongaCheckBox;

final class BulkLoadOperationOptions implements OptionsPanelSection {

	private final SalesforceBulkLoad bulkLoad;
	private final BatchParamsEditor batchParamsEditor;

	private final CheckBoxInputField serialMode;
	private final CheckBoxInputField compression;
	private final Optional<AssignmentRuleHeaderUi> assignmentRuleUi;

	public BulkLoadOperationOptions(SalesforceBulkLoad bulkLoad,
			InputPanel panel, BatchParamsEditor batchParamsEditor) {

		this.bulkLoad = bulkLoad;
		this.batchParamsEditor = batchParamsEditor;
		this.serialMode = new CheckBoxInputField("Serial mode",
				new KongaCheckBox(bulkLoad.isSerialMode()), "Ser&ial mode");
		this.compression = new CheckBoxInputField("Compress data",
				new KongaCheckBox(bulkLoad.isCompressionEnabled()), "&Compress data");
		// This runs before the two addInputField calls, so a supported assignment rule UI is added
		// to the panel ahead of the check boxes.
		this.assignmentRuleUi = createAssignmentRuleUi(bulkLoad, panel);
		
		panel.addInputField(serialMode);
		panel.addInputField(compression);
	}

	private Optional<AssignmentRuleHeaderUi> createAssignmentRuleUi(
			SalesforceBulkLoad bulkLoad, InputPanel panel) {

		if (bulkLoad.isAssignmentRuleSupported()) {
			AssignmentRuleHeader assignmentRuleHeader = new AssignmentRuleHeader(
					bulkLoad.getAssignmentRuleId(), false);

			AssignmentRuleHeaderUi ui = new AssignmentRuleHeaderUi(assignmentRuleHeader);
			ui.addToParent(panel);

			return Optional.of(ui);
		} else {
			// When rules are unsupported the Optional is absent, and both apply and layoutIn skip
			// the assignment rule.
			return Optional.absent();
		}
	}

	@Override
	public String getTitle() {
		return "Operation Options";
	}

	@Override
	public void apply() {
		bulkLoad.setSerialMode(serialMode.isSelected());
		bulkLoad.setCompressionEnabled(compression.isSelected());
		
		if (assignmentRuleUi.isPresent()) {
			applyAssignmentRule();
		}
	}

	private void applyAssignmentRule() {
		String assignmentRuleId =
				assignmentRuleUi.get().getAssignmentRuleId();

		bulkLoad.setAssignmentRuleId(assignmentRuleId);
	}

	@Override
	public void layoutIn(TwoColumnPanel panel) {
		// Rows appear in this order: batch settings, serial mode, compression, then the assignment
		// rule if present.
		batchParamsEditor.layoutIn(panel);
		serialMode.layoutIn(panel);
		compression.layoutIn(panel);
		
		if (assignmentRuleUi.isPresent())
			assignmentRuleUi.get().layoutIn(panel);
	}

	@Override
	public void requestFocus() {
	}

}
