/*
 * Edits a call's optional restrictions: a minimum delay between calls and a maximum data size,
 * where the size is entered as a number plus a storage unit. Values are loaded from a call's
 * CallRestrictions by dividing the byte size by the unit. They are read back by multiplying the
 * entered number by the selected unit. A blank field means no limit, and when both fields are
 * blank no restrictions object is produced at all.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice.page;

import java.awt.FlowLayout;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.widget.InputFieldFactory;
import org.alrania.integration.data.CallRestrictions;
import org.alrania.integration.data.entity.WebServiceCall;
import org.alrania.ui.input.ComboBoxInputField;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.input.LongInputField;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.undo.UndoRedoInstaller;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.text.KongaTextField;
import org.alrania.util.StorageSizeUnit;

public final class WebServiceCallRestrictionsPanel extends InputPanel {

	private final LongInputField delayField;
	private final LongInputField dataLimitField;

	private final JComboBox sizeUnitCombo;

	public WebServiceCallRestrictionsPanel() {
		this(null);
	}

	/**
	 * Values are set before the fields are registered, so loading them does not count as an input
	 * change.
	 */
	public WebServiceCallRestrictionsPanel(WebServiceCall webServiceCall) {

		delayField = createDelayField();
		dataLimitField = createDataLimitField();
		sizeUnitCombo = new JComboBox(StorageSizeUnit.values());

		layoutComponents();

		if (webServiceCall != null) {
			setValues(webServiceCall);
		}

		addInputFields();
	}

	private static LongInputField createDelayField() {
		JLabel label = new JLabel(Strings.get("Page.Label.Delay"));
		// Optional, and limited to 0 through Integer.MAX_VALUE even though the value is held as a
		// long.
		LongInputField field = new LongInputField("Call Delay", new KongaTextField(10), 0L, (long) Integer.MAX_VALUE, label);
		field.setRequired(false);
		return field;
	}

	private static LongInputField createDataLimitField() {
		JLabel label = new JLabel(Strings.get("Page.Label.MaxSize"));
		LongInputField field = new LongInputField("Data Size", new KongaTextField(10), 0L, (long) Integer.MAX_VALUE, label);
		field.setRequired(false);
		return field;
	}

	private void layoutComponents() {
		TwoColumnPanel mainPanel = new TwoColumnPanel();
		String title = Strings.get("Page.Caption.Restrictions");

		// The caption row is skipped when the resource string is missing or empty.
		if ((title != null) && (title.length() > 0)) {
			mainPanel.addRow(TextStyles.InfoText.makeLabel(title));
		}

		mainPanel.addRow(InputFieldFactory.getCapsule(delayField), null);

		Box dataLimitLine = Box.createHorizontalBox();

		dataLimitLine.add(dataLimitField.getInputComponent());
		dataLimitLine.add(Box.createHorizontalStrut(10));
		dataLimitLine.add(sizeUnitCombo);

		// The size field and the unit combo share one row under a single label, spanning two
		// columns.
		mainPanel.addRow(InputFieldFactory.getLabeledComponent(
				dataLimitLine, dataLimitField.getLabel(), 2));

		setLayout(new FlowLayout(FlowLayout.LEFT));
		mainPanel.addToParent(getUi(), null);
		UiUtils.setOpaqueRecursivelySkipDefaults(getUi(), false);
	}

	private void addInputFields() {
		addInputField(delayField, delayField, delayField);
		addInputField(dataLimitField, dataLimitField, dataLimitField);
		addInputField(new ComboBoxInputField("Size", sizeUnitCombo));
	}

	public void installUndoRedo(UndoRedoInstaller installer) {
		installer.install(dataLimitField.getInputComponent());
		installer.install(delayField.getInputComponent());
		installer.install(sizeUnitCombo);
	}

	public void setValues(WebServiceCall webServiceCall) {

		CallRestrictions callRestrictions = webServiceCall.getCallRestrictions();

		// With no restrictions, both fields are left blank and the first unit is selected, which
		// getCallRestrictions later reads as no limits.
		if (callRestrictions == null) {
			dataLimitField.setValue("");
			delayField.setValue("");
			sizeUnitCombo.setSelectedIndex(0);
		} else {
			StorageSizeUnit sizeUnit = callRestrictions.getMaximumSizeUiUnit();
			if (sizeUnit == null) {
				dataLimitField.setValue(0);
			} else {
				// Integer division, so a unit of 1024 bytes turns 2048 bytes into 2, and 1500
				// bytes into 1.
				long uiValue = callRestrictions.getMaximumSizeInBytes() / sizeUnit.inBytes();
				dataLimitField.setValue(uiValue);
			}
			delayField.setValue(callRestrictions.getMinimumCallDelayInMilliSecs());
			sizeUnitCombo.setSelectedItem(sizeUnit);
		}
	}

	/**
	 * Builds a new CallRestrictions from the current field values rather than editing the call's
	 * existing one.
	 */
	public CallRestrictions getCallRestrictions(WebServiceCall call) throws IllegalStateException {

		Long callDelay = getCallDelay();
		StorageSizeUnit storageSizeUnit = (StorageSizeUnit) sizeUnitCombo.getSelectedItem();
		Long maxDataToPost = getMaxDataToPost(storageSizeUnit);

		// Do not create a CallRestrictions object if no restriction has been
		// set.
		CallRestrictions restrictions = null;

		if ((callDelay != null) || (maxDataToPost != null)) {

			restrictions = new CallRestrictions(call);

			if (callDelay != null) {
				restrictions.setMinimumCallDelayInMilliSecs(callDelay);
			}

			// The unit is stored next to the byte size so that setValues can show the same unit
			// again later.
			if (maxDataToPost != null) {
				restrictions.setMaximumSizeInBytes(maxDataToPost);
				restrictions.setMaximumSizeUiUnit(storageSizeUnit);
			}

		}
		return restrictions;
	}

	private Long getCallDelay() {
		Long callDelay = null;
		// A field holding only whitespace counts as blank, so no delay is set.
		if (delayField.getValue().trim().length() > 0) {
			callDelay = delayField.getLongValue();
		}
		return callDelay;
	}

	private Long getMaxDataToPost(StorageSizeUnit storageSizeUnit) {
		Long maxDataToPost = null;
		if (dataLimitField.getValue().length() > 0) {
			// Converts to bytes, for example 3 with a unit of 1024 bytes gives 3072.
			maxDataToPost = dataLimitField.getLongValue() * storageSizeUnit.inBytes();
		}
		return maxDataToPost;
	}

}
