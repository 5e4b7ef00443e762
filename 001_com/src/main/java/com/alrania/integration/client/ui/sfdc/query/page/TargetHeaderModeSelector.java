/*
 * A drop-down for the query's TargetHeaderMode, registered with the given input panel on
 * construction and preselected with the query's current mode. Whether it is enabled is decided in
 * two steps: first from the query's isTargetHeaderSupported, and then, for supported queries only,
 * by the SoqlModel's headerAvailable property. getSelectedMode reads its value back, and it is
 * exposed as the target_header_mode bound property.
 */
package com.alrania.integration.client.ui.sfdc.query.page;

import com.alrania.integration.client.ui.sfdc.page.soql.SoqlModel;

import org.alrania.integration.data.binding.BoundProperty;
import org.alrania.integration.data.binding.ui.BoundPropertyFactory;
import org.alrania.integration.data.entity.SalesforceQuery;
import org.alrania.integration.data.entity.sfquery.TargetHeaderMode;
import org.alrania.ui.input.ComboBoxInputField;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.layout.TwoColumnLayout;
import org.alrania.ui.property.AbstractBinding;
import org.alrania.ui.widget.combobox.EnumComboBox;

final class TargetHeaderModeSelector {

	private final ComboBoxInputField dropdown;
	private final boolean applicable;

	/**
	 * The dropdown is always created, but only enabled if the query supports
	 * a target header.
	 */
	public TargetHeaderModeSelector(SalesforceQuery query,
									InputPanel inputPanel) {
		applicable = query.isTargetHeaderSupported();
		dropdown = createDropdown(query);
		dropdown.setEnabled(applicable);
		inputPanel.addInputField(dropdown);
	}

	private static ComboBoxInputField createDropdown(SalesforceQuery query) {
		EnumComboBox<TargetHeaderMode> dropdown = EnumComboBox.of(TargetHeaderMode.class);
		dropdown.setSelectedItem(query.getTargetHeaderMode());
		String name = "Target header";
		return new ComboBoxInputField(name, dropdown, name + ":");
	}

	public void layoutIn(TwoColumnLayout layout) {
		dropdown.layoutIn(layout);
	}

	public TargetHeaderMode getSelectedMode() {
		// The cast holds because the combo box was built as an EnumComboBox of TargetHeaderMode.
		return (TargetHeaderMode) dropdown.getSelectedItem();
	}

	public void bindToSoqlModel(SoqlModel soqlModel) {
		// Unsupported queries get no binding, so their dropdown stays disabled whatever the model
		// reports.
		if (!applicable) {
			return;
		}
		// The binding is not kept in a field, and syncUi is called on it once as soon as it is
		// created.
		new SoqlBinding(soqlModel).syncUi();
	}

	public BoundProperty asBoundProperty() {
		return BoundPropertyFactory.comboProperty("target_header_mode", dropdown);
	}

	private class SoqlBinding extends AbstractBinding<Boolean> {

		public SoqlBinding(SoqlModel model) {
			super(model, "headerAvailable");
		}

		@Override protected void updateUiWithValue(Boolean headerAvailable) {
			assert applicable : "The binding should not be installed if not applicable";
			// The enabled state follows headerAvailable, both true and false. The assert records
			// that this binding exists only for applicable queries.
			dropdown.setEnabled(headerAvailable);
		}
	}
}
