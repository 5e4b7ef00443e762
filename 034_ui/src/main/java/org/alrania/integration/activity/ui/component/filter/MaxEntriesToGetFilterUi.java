/*
 * Integer input for a maximum entry count. The applied value is kept apart from the field: apply
 * reads the field into value, and reset writes value back to the field. getFilter and
 * getFilterString are built from value, so edits take effect only after apply.
 */
package org.alrania.integration.activity.ui.component.filter;

import com.google.common.base.Preconditions;

import org.alrania.application.ui.widget.InputFieldFactory;
import org.alrania.integration.activity.client.ActivityEntry;
import org.alrania.integration.activity.client.filter.MaxEntriesToGetFilter;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.input.IntegerInputField;

public final class MaxEntriesToGetFilterUi<T extends ActivityEntry> extends AbstractActivityEntryFilterUi<T> {
	private int value;
	private final IntegerInputField inputField;

	public MaxEntriesToGetFilterUi(int initialValue) {
		// Only the starting value is checked here; apply can later set value to -1.
		Preconditions.checkArgument(initialValue >= 0, "initialValue must be >= 0 (value was " + initialValue + ").");
		value = initialValue;
		String label = PackageResources.MaxEntriesFilter.LABEL;
		inputField = InputFieldFactory.getIntegerInputField(label, label, 1, 10000, 8);
		inputField.setValue(initialValue);
	}

	@Override
	public MaxEntriesToGetFilter getFilter() {
		return new MaxEntriesToGetFilter(value);
	}

	@Override
	public String getFilterString() {
		return PackageResources.MaxEntriesFilter.getFilterString(value);
	}

	@Override
	public void apply() {
		// A blank field gives -1, which makes isActive false. For example, clearing the field and
		// applying turns the limit off, and reset then shows an empty field.
		value = inputField.getIntValue(-1); // revert to -1 if blank
	}

	@Override
	public void reset() {
		// A negative value means no limit is applied, so the field is cleared rather than showing
		// -1.
		if (value < 0)
			inputField.setValue("");
		else
			inputField.setValue(value);
	}

	@Override
	public boolean isActive() {
		return value >= 0;
	}

	@Override
	public void decorate(UiCanvas canvas) {
		canvas.display(InputFieldFactory.getCapsule(inputField, getCapsuleOrientation()));
	}

	@Override
	public void requestFocus() {
		inputField.requestFocus();
	}
}
