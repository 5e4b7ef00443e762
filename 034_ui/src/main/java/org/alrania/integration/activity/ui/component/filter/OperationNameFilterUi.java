/*
 * Text field for an operation name. apply trims the text and builds an OperationNameFilter from
 * it, and getFilter applies on first use if no filter exists yet. reset restores the field and the
 * filter from the last applied value. isActive reads the field's current text rather than the
 * applied value, so typing makes the UI active before apply.
 */
package org.alrania.integration.activity.ui.component.filter;

import javax.swing.JTextField;

import org.alrania.application.ui.widget.InputFieldFactory;
import org.alrania.integration.activity.client.ActivityEntry;
import org.alrania.integration.activity.client.filter.OperationNameFilter;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.widget.text.KongaTextField;

public final class OperationNameFilterUi<T extends ActivityEntry> extends AbstractActivityEntryFilterUi<T> {
	private final JTextField inputField;
	private OperationNameFilter filter;
	private String value = "";

	public OperationNameFilterUi() {
		inputField = new KongaTextField(20);
	}

	@Override
	public void apply() {
		value = inputField.getText().trim();
		filter = new OperationNameFilter(value);
	}

	@Override
	public OperationNameFilter getFilter() {
		if (filter == null) {
			apply();
		}
		return filter;
	}

	@Override
	public String getFilterString() {
		// An empty applied value gives an empty string, which the composite leaves out of its
		// description.
		return (value.length() > 0)
			? PackageResources.NameFilter.getFilterString(value) : "";
	}

	@Override
	public boolean isActive() {
		// A field holding only spaces still counts as active, even though apply trims it to an
		// empty name.
		return inputField.getDocument().getLength() > 0;
	}

	@Override
	public void reset() {
		inputField.setText(value);
		filter = new OperationNameFilter(value);
	}

	@Override
	public void decorate(UiCanvas canvas) {
		canvas.display(InputFieldFactory.getLabeledComponent(inputField, PackageResources.NameFilter.LABEL, getCapsuleOrientation()));
	}

	@Override
	public void requestFocus() {
		inputField.requestFocus();
	}
}
