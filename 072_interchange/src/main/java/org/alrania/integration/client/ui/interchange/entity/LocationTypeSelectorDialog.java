package org.alrania.integration.client.ui.interchange.entity;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.awt.Component;
import java.awt.Window;
import java.util.Collection;

import javax.swing.JComponent;

import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.widget.WizardStyleDialog;
import org.alrania.integration.data.location.DataLocationType;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.dialog.KongaDialog;

/**
 * Dialog that lets the user pick one type from two or more location types.
 */
public final class LocationTypeSelectorDialog {

	private final ImmutableList<DataLocationType> choices;
	private Optional<Component> invoker;

	/**
	 * @param choices
	 *            at least two choices; if there are not at least two
	 *            candidates, there is nothing to select!
	 */
	public LocationTypeSelectorDialog(Collection<DataLocationType> choices) {
		this.invoker = Optional.absent();
		// Fewer than two choices throws IllegalArgumentException. Null elements would make copyOf
		// throw NullPointerException.
		Preconditions.checkArgument(choices.size() > 1, "At least two types must be provided, otherwise there is nothing to select!");
		this.choices = ImmutableList.copyOf(choices);
	}

	/**
	 * @param invoker
	 *            the component whose window ancestor is used as the parent
	 *            of the dialog
	 */
	public void setInvoker(Component invoker) {
		this.invoker = Optional.<Component> of(invoker);
	}

	/**
	 * Opens the dialog and waits for user input, which it returns
	 * 
	 * @return selected type, or absent if the dialog was canceled
	 */
	public Optional<DataLocationType> selectType() {
		final LocationTypeSelectorUi panel = new LocationTypeSelectorUi(choices);
		// The first choice is selected before createDialog installs the selection callback, so
		// this initial selection never passes through it.
		panel.selectFirst();
		final KongaDialog dialog = createDialog(panel);
		dialog.setVisible(true);

		// Cancelling returns absent even when a type is selected.
		return dialog.wasOkPressed() ? panel.getSelectedType() : Optional.<DataLocationType> absent();
	}

	private KongaDialog createDialog(final LocationTypeSelectorUi panel) {
		Window parent = ApplicationUi.getWindowAncestor(invoker);
		JComponent ui = WizardStyleDialog.wrapUi(panel);
		final WizardStyleDialog dialog = new WizardStyleDialog(parent, "Select Type", ui,
				KongaDialog.CONTINUE_CANCEL, true);

		panel.setSelectionCallback(new Receiver<DataLocationType>() {
			@Override
			public void handle(DataLocationType type) {
				// Continue stays disabled while no type is selected.
				dialog.getContinueButton().setEnabled(type != null);
			}
		});
		panel.installKeyNavigation(dialog.getRootPane());

		dialog.setResizable(false);
		dialog.manageLocation(LocationTypeSelectorDialog.class);
		dialog.setContinueButtonAsDefault();

		return dialog;
	}
}
