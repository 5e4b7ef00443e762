/*
 * Offers two ways to enter a date filter: pick one of the field's predefined values from a combo
 * box, or type one or two dates. The radio buttons choose the mode, and setEnabledState enables
 * only the inputs of the active mode. It runs after construction, on every radio click through
 * StateHandler, and after setValue. constructValue turns whichever mode is selected into a
 * SearchFieldValueDate, and setValue restores the mode and the inputs from one.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.wizard.field;

import com.google.common.base.Strings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import org.alrania.integration.client.ui.connector.netsuite.search.definition.NetSuiteSearchOperator;
import org.alrania.integration.client.ui.connector.netsuite.search.record.field.SearchFieldDate;
import org.alrania.integration.client.ui.connector.netsuite.search.record.field.SearchFieldValue;
import org.alrania.integration.client.ui.connector.netsuite.search.record.field.SearchFieldValueDate;
import org.alrania.system.ArgCheck;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.layout.GridBagLayoutPanel;
import org.alrania.ui.layout.NColumnPanel;
import org.alrania.ui.layout.Vertical;
import org.alrania.ui.widget.button.ButtonUtils;
import org.alrania.ui.widget.button.KongaRadioButton;
import org.alrania.ui.widget.combobox.KongaComboBox;
import org.alrania.ui.widget.text.KongaTextField;

/**
 * Handles the entry of a NetSuite date filter. Date filters can either be
 * predefined values or they can be one or two model date/time values, as
 * modeled by the <code>SearchFieldValueDate</code> class.
 * 
 * @see SearchFieldValueDate
 */
public final class DateValueUi extends ValueUi {
	private final KongaRadioButton usePredefinedValue = new KongaRadioButton("Use predefined value");
	private final KongaRadioButton useManualValue = new KongaRadioButton("Enter date(s)");
	private final KongaComboBox predefinedValueSelector;
	private final KongaTextField searchBox1 = new KongaTextField(16);
	private final KongaTextField searchBox2 = new KongaTextField(16);
	
	public DateValueUi(SearchFieldDate fieldDef) {
		List<String> predefinedValues = fieldDef.getPredefinedSearchValues();
		predefinedValueSelector = new KongaComboBox(predefinedValues);
		// With no predefined values the combo box would be empty, so manual entry is preselected;
		// otherwise the first predefined value is preselected.
		if (predefinedValues.isEmpty()) {
			useManualValue.setSelected(true);
		} else {
			usePredefinedValue.setSelected(true);
			predefinedValueSelector.setSelectedIndex(0);
		}
		ButtonUtils.makeMutuallyExclusive(usePredefinedValue, useManualValue);
		// Whenever either radio is clicked, StateHandler moves focus to that mode's input and
		// refreshes the enabled states.
		ButtonUtils.addActionListener(new StateHandler(), usePredefinedValue, useManualValue);
		// Applies the initial mode chosen above to the inputs.
		setEnabledState();
	}
	
	private void setEnabledState() {
		// In manual mode the combo box is disabled and also non-editable. In predefined mode it
		// becomes editable, so it can take typed text as well as list items.
		if (useManualValue.isSelected()) {
			predefinedValueSelector.setEnabled(false);
			predefinedValueSelector.setEditable(false);
			searchBox1.setEnabled(true);
			searchBox2.setEnabled(true);
		} else {
			predefinedValueSelector.setEnabled(true);
			predefinedValueSelector.setEditable(true);
			searchBox1.setEnabled(false);
			searchBox2.setEnabled(false);
		}
	}
	
	/**
	 * Only the two date text boxes get the listener; the radios and the combo box are not wired to
	 * it.
	 */
	@Override
	public void addActionListener(ActionListener listener) {
		searchBox1.addActionListener(listener);
		searchBox2.addActionListener(listener);
	}
	
	@Override
	public void removeActionListener(ActionListener listener) {
		searchBox1.removeActionListener(listener);
		searchBox2.removeActionListener(listener);
	}
	
	@Override
	public void decorate(UiCanvas canvas) {
		// Three columns: the radios sit in the first column, and the other two share the extra
		// width equally. The combo box spans both weighted columns, the date boxes take one each,
		// and the format hint spans both under an empty first cell.
		NColumnPanel panel = new NColumnPanel(3);
		panel.setFills(GridBagLayoutPanel.Fill.NONE, GridBagLayoutPanel.Fill.HORIZONTAL,
			GridBagLayoutPanel.Fill.HORIZONTAL);
		panel.setXWeights(0, .5, .5);
		panel
			.add(usePredefinedValue)
			.add(predefinedValueSelector, 2)
			.addRow(useManualValue, searchBox1, searchBox2)
			.emptyColumn()
			.add("Datetime format: 2013-10-16T14:00:00-07:00 (optional time zone)", 2);
		
		Vertical.Anchor.north(panel).decorate(canvas);
	}
	
	@Override
	public void requestFocus() {
		if (usePredefinedValue.isSelected()) {
			predefinedValueSelector.requestFocusInWindow();
		} else {
			searchBox1.requestFocusInWindow();
		}
	}
	
	@Override
	protected SearchFieldValueDate constructValue(NetSuiteSearchOperator o) {
		if (usePredefinedValue.isSelected()) {
			// In predefined mode the combo's current item is passed through unchanged. Because the
			// combo is editable in this mode, the item may be text the user typed.
			String predefinedValue = (String)predefinedValueSelector.getSelectedItem();
			return new SearchFieldValueDate(o, predefinedValue);
		}
		// Both boxes are trimmed, and a blank second box becomes null. So entering only
		// "2013-10-16T14:00:00" gives one date and a null second date. The first value is passed
		// even when it is empty.
		String searchValue1 = searchBox1.getText().trim();
		String searchValue2 = searchBox2.getText().trim();
		return new SearchFieldValueDate(o, searchValue1, Strings.emptyToNull(searchValue2));
	}
	
	@Override
	public void setValue(SearchFieldValue value) {
		SearchFieldValueDate fieldValue =
			ArgCheck.checkInstance(value, SearchFieldValueDate.class);
		String predefinedSearchValue = fieldValue.getPredefinedSearchValue();
		// A null or empty predefined value means the stored filter used typed dates. Otherwise the
		// predefined mode is restored and that item is selected in the combo.
		if (Strings.isNullOrEmpty(predefinedSearchValue)) {
			useManualValue.setSelected(true);
			searchBox1.setText(fieldValue.getSearchValue());
			searchBox2.setText(fieldValue.getSearchValue2());
		} else {
			usePredefinedValue.setSelected(true);
			predefinedValueSelector.setSelectedItem(predefinedSearchValue);
		}
		setEnabledState();
	}
	
	private class StateHandler implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			// Focus follows the clicked radio. Any source other than the predefined radio is
			// treated as manual entry.
			if (e.getSource() == usePredefinedValue) {
				predefinedValueSelector.requestFocusInWindow();
			} else {
				searchBox1.requestFocusInWindow();
			}
			setEnabledState();
		}
	}
}
