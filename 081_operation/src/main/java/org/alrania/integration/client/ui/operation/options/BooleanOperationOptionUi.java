/*
 * Base class for operation options shown as a single check box created from the given title. The
 * check box is registered with the input panel, so its changes count as changes to the panel.
 * Subclasses read, set and enable it only through the protected final accessors.
 */
package org.alrania.integration.client.ui.operation.options;

import org.alrania.application.ui.widget.InputFieldFactory;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.input.CheckBoxInputField;
import org.alrania.ui.input.InputPanel;

abstract class BooleanOperationOptionUi implements OperationOptionUi {

	private final CheckBoxInputField checkBox;


	protected BooleanOperationOptionUi(String title) {
		checkBox = InputFieldFactory.getCheckBoxInputField(title, title);
	}


	@Override
	public final void registerAsChangeSource(InputPanel inputPanel) {
		inputPanel.addInputField(checkBox);
	}

	public final void decorate(UiCanvas canvas) {
		canvas.display(checkBox.getInputComponent());
	}

	public final void requestFocus() {
		checkBox.requestFocus();
	}

	protected final boolean isSelected() {
		return checkBox.isSelected();
	}

	protected final void setSelected(boolean selected) {
		checkBox.setSelected(selected);
	}

	protected final void setEnabled(boolean enabled) {
		checkBox.setEnabled(enabled);
	}
}
