/*
 * Lets the user build a transfer-size condition from an operator (less than, equal or greater
 * than), a whole number and a storage unit, and turns it into a TransferSizeFilter. Edits stay in
 * the combos and the field until apply copies them into the three state fields, and reset copies
 * those fields back into the widgets. isActive, getFilter and getFilterString read only the
 * applied fields, never the widgets.
 */
package org.alrania.integration.activity.ui.component.filter;

import java.awt.Component;
import java.util.EnumSet;

import org.alrania.application.ui.widget.InputFieldFactory;
import org.alrania.integration.activity.client.ActivityEntry;
import org.alrania.integration.activity.client.filter.TransferSizeFilter;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.input.IntegerInputField;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.widget.combobox.EnumComboBox;
import org.alrania.util.StorageSizeUnit;
import org.alrania.util.arithmetic.ComparisonOperator;

public final class TransferSizeFilterUi<T extends ActivityEntry> extends AbstractActivityEntryFilterUi<T> {

	private static final EnumSet<ComparisonOperator> OPERATORS =
			EnumSet.of(ComparisonOperator.LT, ComparisonOperator.EQ, ComparisonOperator.GT);

	private final EnumComboBox<ComparisonOperator> operatorCombo;
	private final EnumComboBox<StorageSizeUnit> sizeUnitCombo;
	private final IntegerInputField valueField;
	
	private final String label;

	private ComparisonOperator comparisonOp;
	private StorageSizeUnit sizeUnit;
	private int value;

	public TransferSizeFilterUi(String label) {
		this.label = label;
		operatorCombo = new EnumComboBox<ComparisonOperator>(OPERATORS);
		sizeUnitCombo = new EnumComboBox<StorageSizeUnit>(StorageSizeUnit.class);
		valueField = InputFieldFactory.getIntegerInputField("", null, 0, Integer.MAX_VALUE, 5);
		valueField.setRequired(false);
	}
	
	@Override
	public void apply() {
		comparisonOp = operatorCombo.getSelectedItem();
		sizeUnit = sizeUnitCombo.getSelectedItem();
		// The -1 passed here is the "no size entered" marker. reset then clears the field, and
		// isActive and getFilterString treat the filter as off.
		value = valueField.getIntValue(-1);
	}

	@Override
	public void reset() {
		operatorCombo.setSelectedItem(comparisonOp);
		sizeUnitCombo.setSelectedItem(sizeUnit);
		if (value >= 0)
			valueField.setValue(value);
		else valueField.setValue("");
	}
	
	@Override
	public boolean isActive() {
		return comparisonOp != null && sizeUnit != null && value >= 0;
	}
	
	@Override
	public TransferSizeFilter getFilter() {
		// When no operator has been applied, GE is used. When no unit has been applied, the
		// threshold is -1 bytes. Otherwise the applied value goes through the unit's toBytes.
		return new TransferSizeFilter(
				comparisonOp == null ? ComparisonOperator.GE : comparisonOp,
				sizeUnit == null ? -1L : sizeUnit.toBytes(value));
	}

	@Override
	public void decorate(UiCanvas canvas) {
		BoxBuilder builder = BoxBuilder.horizontal();
		builder.addAllWithSpace(
				5,
				new Component[] {operatorCombo, valueField.getInputComponent(), sizeUnitCombo});
		canvas.display(InputFieldFactory.getLabeledComponent(
				builder.container(), label, getCapsuleOrientation()));
	}

	@Override
	public void requestFocus() {
		valueField.requestFocus();
	}

	@Override
	public String getFilterString() {
		// An inactive filter yields an empty string. The displayers compare this string before and
		// after apply, so going from inactive to active, or back, counts as a change.
		if (comparisonOp == null || sizeUnit == null || value < 0)
			return "";
		return PackageResources.TransferSizeFilter.getFilterString(label, comparisonOp.toString(), value, sizeUnit.toString());
	}
}
